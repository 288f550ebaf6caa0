package com.baidu.voicesearch.core.camera;

import android.Manifest;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.core.R;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.permission.PermissionCallback;
import com.baidu.voicesearch.core.permission.PermissionUtil;

/**
 * Base of the camera screens: asks for the camera first and builds the page ({@link #onRealOnCreate()}) once it
 * is granted; hands every touch and every camera switch to the page shown.
 */
public abstract class CameraBaseActivity extends BaseActivity {

    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    /**
     * Builds the page once the camera may be used.
     */
    public abstract void onRealOnCreate();

    /**
     * The device switched between its cameras.
     */
    public abstract void restartCamera(Fragment fragment);

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtil.checkAndRequestPermissions(this, CAMERA_PERMISSIONS, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                onRealOnCreate();
            }

            @Override
            public void onDenied(String[] permissions) {
                finish();
            }

            @Override
            public void showRationale(String[] permissions) {
                finish();
            }
        });
    }

    protected Fragment getVisibleFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    public void handleDispatchTouchEvent(Fragment fragment, MotionEvent ev) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        handleDispatchTouchEvent(getVisibleFragment(), ev);
        return super.dispatchTouchEvent(ev);
    }
}
