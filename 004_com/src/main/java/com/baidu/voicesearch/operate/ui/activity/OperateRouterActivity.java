/*
 * Same shape as ActivityDetailActivity but hosting OperateRouterFragment: onCreate switches to a
 * new instance with initialArguments, and isNeedLoadSelf returns true.
 */
package com.baidu.voicesearch.operate.ui.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.operate.ui.fragment.OperateRouterFragment;

public class OperateRouterActivity extends ActivityBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new OperateRouterFragment(), initialArguments);
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }
}
