/*
 * Shows VipIntroduceFragment by placing it through BaseActivity.switchToFragment on creation, and
 * answers true to isNeedLoadSelf.
 */
package com.baidu.voicesearch;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.vip.VipIntroduceFragment;

public class VipIntroduceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new VipIntroduceFragment());
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }
}
