/*
 * Abstract fragment base whose subclasses all return CompositionConstant's DIDP version from
 * getDidpVersion unless they override it.
 */
package com.baidu.voicesearch.composition.ui;

import com.baidu.voicesearch.composition.CompositionConstant;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;

/**
 * 作文页面基类
 */

public abstract class CompositionBaseFragment extends DuerBaseFragment {
    @Override
    public String getDidpVersion() {
        // Shared constant, so changing it affects every subclass at once.
        return CompositionConstant.COMPOSITION_DIDP_VERSION;
    }
}
