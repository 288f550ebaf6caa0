/*
 * Hosts the guess screen: after the base setup it shows a new FaceShowGuessFragment with the
 * activity's initial arguments, and returns true from isNeedLoadSelf.
 */
package com.baidu.voicesearch.faceshow;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.faceshow.fragment.FaceShowGuessFragment;

public class FaceShowGuessActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        switchToFragment(new FaceShowGuessFragment(),initialArguments);
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }
}
