/*
 * Passes a native activity URL that names the recognition main activity to
 * LaunchpadUtils.dealwithLaunchUrl and does nothing else.
 */
package com.baidu.voicesearch;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;

public class RecognitionLauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LaunchpadUtils.dealwithLaunchUrl(this, "native://activity/com.baidu.voicesearch.recognition.ui.activity.RecognitionMainActivity");
    }
}
