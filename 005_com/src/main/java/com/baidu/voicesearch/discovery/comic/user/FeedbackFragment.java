/*
 * Feedback page with a single button that opens the user support activity through a native launch
 * URL and then calls finish().
 */
package com.baidu.voicesearch.discovery.comic.user;

import android.view.View;

import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.discovery.DiscoveryResources;
import com.baidu.voicesearch.discovery.comic.ComicBaseFragment;

public class FeedbackFragment extends ComicBaseFragment{
    @Override
    protected int getLayoutId() {
        return DiscoveryResources.LayoutRes.comic_user_feedback_layout;
    }

    @Override
    protected void initView(View view) {
        // The URL carries the target activity's full class name as a plain string, so renaming
        // that class needs this string updated too.
        view.findViewById(DiscoveryResources.IdRes.comic_cover_end_support).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到意见反馈页
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.user.UserSupportActivity");
                    finish();
                }
            });
    }
}
