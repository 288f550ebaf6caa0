/*
 * Shows PainterAwardFragment without arguments; that fragment reads its activity id from
 * PainterUtils.sActivityId instead.
 */
package com.baidu.voicesearch.activity.graffitipainter.award;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class PainterAwardActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        switchToFragment(new PainterAwardFragment());
    }
}
