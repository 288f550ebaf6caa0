/*
 * Hosts ComicDetailFragment with the activity's initial arguments. It ignores back presses while
 * ComicConstants.mBackMain is false, which ComicGuideHelper sets during its first-run guide.
 */
package com.baidu.voicesearch.comic.detail;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.comic.ComicConstants;
import com.baidu.voicesearch.core.activity.BaseActivity;

public class ComicReadActivity  extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        switchToFragment(new ComicDetailFragment(), initialArguments);
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until the guide's last step sets mBackMain to true again.
        if(!ComicConstants.mBackMain){
            return;
        }
        super.onBackPressed();
    }
}
