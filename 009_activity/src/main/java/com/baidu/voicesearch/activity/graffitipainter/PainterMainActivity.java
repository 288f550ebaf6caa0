/*
 * Shows PainterMainFragment with initialArguments; the fragment closes itself unless its arguments
 * hold a non-empty activityId.
 */
package com.baidu.voicesearch.activity.graffitipainter;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class PainterMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new PainterMainFragment(),
                initialArguments);
    }
}
