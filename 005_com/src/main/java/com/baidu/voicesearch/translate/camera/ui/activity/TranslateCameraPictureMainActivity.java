/*
 * Hosts the picture translation fragment: when the base activity calls onRealOnCreate it switches
 * to a new TranslateCameraPictureMainFragment. The two base hooks forward camera switching and
 * touch events to that fragment only when it is the one passed in.
 */
package com.baidu.voicesearch.translate.camera.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.core.camera.CameraBaseActivity;
import com.baidu.voicesearch.translate.camera.ui.fragment.TranslateCameraPictureMainFragment;

public class TranslateCameraPictureMainActivity extends CameraBaseActivity{

    @Override
    public void restartCamera(Fragment fragment) {
        if (fragment instanceof TranslateCameraPictureMainFragment) {
            TranslateCameraPictureMainFragment pictureFragment = (TranslateCameraPictureMainFragment) fragment;
            pictureFragment.onExchangeCamera();
        }
    }

    @Override
    public void handleDispatchTouchEvent(Fragment fragment,  MotionEvent ev){
        // Base handling runs first; each touch then pushes the fragment's delayed close-screen
        // task back by a fresh 30 seconds.
        super.handleDispatchTouchEvent(fragment, ev);
        if(fragment instanceof TranslateCameraPictureMainFragment){
            TranslateCameraPictureMainFragment pictureFragment = (TranslateCameraPictureMainFragment) fragment;
            pictureFragment.resetCloseScreenTimer(ev);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRealOnCreate() {
        switchToFragment(TranslateCameraPictureMainFragment.newInstance());
    }
}
