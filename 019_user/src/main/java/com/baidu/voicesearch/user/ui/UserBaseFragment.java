/*
 * Abstract base fragment that calls stopTts on the Duer SDK both when a subclass is created and
 * when it is destroyed, and returns BuildConfigUtils' default Didp version.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.BuildConfigUtils;

public abstract class UserBaseFragment extends DuerBaseFragment {

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DuerSdkManager.getDuerSdk().stopTts();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().stopTts();
    }
}
