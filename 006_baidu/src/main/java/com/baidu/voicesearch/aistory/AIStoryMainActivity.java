/*
 * Hosts AIStoryMainFragment, opened with the activity's initial arguments, and routes the back key
 * to it. While the fragment reports its times view as shown, back hides that view instead of
 * leaving the activity.
 */
package com.baidu.voicesearch.aistory;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.utils.ArrayUtils;

import java.util.List;

public class AIStoryMainActivity extends BaseActivity {
    public static final String TAG = "AIStoryMainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new AIStoryMainFragment(), initialArguments);
    }

    @Override
    public void onBackPressed() {
        AIStoryMainFragment fragment = getCurrentFragment();
        // Returning here consumes the back press, so the user needs a second press to actually
        // leave.
        if (fragment != null && fragment.isShowTimes()) {
            fragment.hideTimes();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Returns the first AIStoryMainFragment attached to the fragment manager, or null when there
     * is none.
     */
    private AIStoryMainFragment getCurrentFragment() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (ArrayUtils.isEmpty(fragmentList)) {
            return null;
        }

        for (Fragment fragment : fragmentList) {
            if (fragment instanceof AIStoryMainFragment) {
                return (AIStoryMainFragment) fragment;
            }
        }
        return null;
    }
}
