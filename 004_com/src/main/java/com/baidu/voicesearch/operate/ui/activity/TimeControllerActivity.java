/*
 * An activity with no behaviour of its own: creation goes straight to BaseActivity, and
 * isNeedLoadSelf always answers false.
 */
package com.baidu.voicesearch.operate.ui.activity;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class TimeControllerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isNeedLoadSelf() {
        return false;
    }


}
