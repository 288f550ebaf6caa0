/*
 * Passes the "gradeUrl" extra to a LearningEnglishGradeDetailFragment hosted by this activity.
 * Each fragment gets the URL from getIntent() as it attaches. When a new Intent is delivered
 * through onNewIntent, only the first fragment in the support manager receives that Intent's URL.
 */
package com.baidu.voicesearch.recitewords.ui.activity;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.recitewords.ui.fragment.LearningEnglishGradeDetailFragment;

import java.util.List;

/**
 * 背单词课本内容页面
 */
public class LearningEnglishGradeDetailActivity extends BaseActivity {

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        Intent intent = getIntent();
        if(intent != null){
            handerGradeUrl(fragment,intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            Fragment fragment = fragments.get(0);
            handerGradeUrl(fragment,intent);
        }
    }

    private void handerGradeUrl(Fragment fragment, Intent intent){
        // Only the detail fragment accepts the URL; for any other fragment type the extra is left
        // unused.
        if (fragment instanceof LearningEnglishGradeDetailFragment) {
            String gradeUrl = intent.getStringExtra("gradeUrl");
            ((LearningEnglishGradeDetailFragment) fragment).sendGradeUrl(gradeUrl);
        }
    }

}
