/*
 * Activity whose destruction runs the base teardown first, then stops text-to-speech on the SDK
 * returned by DuerSdkManager.
 */
package com.baidu.voicesearch.xueba;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;

import kotlin.Metadata;

@Metadata
public final class SubActivity extends BaseActivity {

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().stopTts();
    }
}
