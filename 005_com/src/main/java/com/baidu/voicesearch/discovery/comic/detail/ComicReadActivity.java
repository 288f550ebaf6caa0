/*
 * Hosts ComicDetailFragment, built from the activity's initial arguments. The back key is ignored
 * while ComicConstants.mBackMain is false, which is while the first-read guide is on screen.
 */
package com.baidu.voicesearch.discovery.comic.detail;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.discovery.comic.ComicConstants;

public class ComicReadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new ComicDetailFragment(), initialArguments);
    }

    @Override
    public void onBackPressed() {
        // While the flag is false the press is simply dropped, so neither the fragment nor the
        // activity reacts.
        if (ComicConstants.mBackMain) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }
}
