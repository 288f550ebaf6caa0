/*
 * Feedback screen with a single support button. Tapping it hands a native launch URL for the user
 * support activity to LaunchpadUtils, then calls the base class finish() so this screen closes
 * straight after the launch request.
 */
package com.baidu.voicesearch.comic.user;

import android.view.View;

import com.baidu.voicesearch.comic.ComicBaseFragment;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;

public class FeedbackFragment extends ComicBaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.comic_user_feedback_layout;
    }

    @Override
    protected void initView(View rootView) {
        rootView.findViewById(R.id.comic_cover_end_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String SUPPORT_URL = "native://activity/com.baidu.voicesearch.user.UserSupportActivity";
                LaunchpadUtils.dealwithLaunchUrl(getContext(), SUPPORT_URL);
                FeedbackFragment.this.finish();
            }
        });
    }

}
