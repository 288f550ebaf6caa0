/*
 * Abstract base fragment for discovery screens; subclasses inherit a version string that comes
 * from build config unless they override getDidpVersion.
 */
package com.baidu.voicesearch.discovery.base;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.BuildConfigUtils;

public abstract class DiscoveryBaseFragment extends DuerBaseFragment {

    /**
     * 默认为didp
     */
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }
}
