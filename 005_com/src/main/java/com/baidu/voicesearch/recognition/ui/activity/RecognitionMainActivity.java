/*
 * Hosts the camera recognition screen. On real creation it shows RecognitionMainFragment when the
 * network is connected. Otherwise it shows a disconnect fragment built from a class name, or a
 * toast when that instantiation yields null. Camera restarts are passed on only when the
 * recognition fragment is the visible one.
 */
package com.baidu.voicesearch.recognition.ui.activity;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.core.camera.CameraBaseActivity;
import com.baidu.voicesearch.recognition.ui.fragment.RecognitionMainFragment;
import com.baidu.voicesearch.utils.NetWorkUtil;

public class RecognitionMainActivity extends CameraBaseActivity {

    @Override
    public void restartCamera(Fragment visibleFragment) {
        // Any other visible fragment is ignored, so no camera switch happens on it.
        if (visibleFragment instanceof RecognitionMainFragment) {
            ((RecognitionMainFragment) visibleFragment).onExchangeCamera();
        }
    }

    @Override
    public void onRealOnCreate() {
        if (NetWorkUtil.isNetworkConnected(this)) {
            switchToFragment(RecognitionMainFragment.newInstance());
        } else {
            // The fragment class is resolved from its name at runtime, so it has no compile-time
            // dependency here.
            Fragment disconnectFragment = Fragment.instantiate(this, "com.baidu.voicesearch.ui.fragment.DisconnectFragment");
            if (disconnectFragment != null){
                switchToFragment(disconnectFragment);
            }else{
                // The toast says the network is not connected and asks the user to connect and try
                // again.
                Toast.makeText(this,"网络未连接，请联网后再试",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
