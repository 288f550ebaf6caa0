/*
 * Hosts the show screen: after the base setup it shows a new FaceShowShowFragment with the
 * activity's initial arguments, and returns true from isNeedLoadSelf.
 */
package com.baidu.voicesearch.faceshow;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.faceshow.fragment.FaceShowShowFragment;

public class FaceShowMeActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        switchToFragment(new FaceShowShowFragment(), initialArguments);
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }
}
