/*
 * Shows the video cast list by placing a VideoCastListFragment, given the activity's initial
 * arguments, when the activity is created.
 */
package com.baidu.voicesearch.efunbox.projection;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.efunbox.projection.fragment.VideoCastListFragment;

public class VideoCastListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoCastListFragment fragment = new VideoCastListFragment();
        switchToFragment(fragment, initialArguments);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean isNeedLoadSelf() {
        return false;
    }
}
