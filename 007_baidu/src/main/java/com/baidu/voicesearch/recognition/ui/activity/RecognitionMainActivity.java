/*
 * Hosts the recognition camera screen on top of CameraBaseActivity, placing a new
 * RecognitionMainFragment when onRealOnCreate is called.
 */
package com.baidu.voicesearch.recognition.ui.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.core.camera.CameraBaseActivity;
import com.baidu.voicesearch.recognition.ui.fragment.RecognitionMainFragment;

public class RecognitionMainActivity extends CameraBaseActivity {

    /**
     * Any fragment that is not a RecognitionMainFragment is ignored, so the call does nothing for
     * it.
     */
    public void restartCamera(Fragment fragment) {
        if (fragment instanceof RecognitionMainFragment) {
            ((RecognitionMainFragment) fragment).onExchangeCamera();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onRealOnCreate() {
        switchToFragment(RecognitionMainFragment.getInstance());
    }

}
