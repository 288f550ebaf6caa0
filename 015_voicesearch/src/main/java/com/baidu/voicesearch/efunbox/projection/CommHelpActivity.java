/*
 * Hosts a help screen that shows a CommHelpFragment, given the activity's initial arguments. The
 * static openActivity helpers build a native launch URL that carries imageUrl, and optionally
 * showHelp, and hand it to LaunchpadUtils, which starts the activity.
 */
package com.baidu.voicesearch.efunbox.projection;

import android.content.Context;
import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.efunbox.projection.fragment.CommHelpFragment;

public class CommHelpActivity extends BaseActivity {

    /**
     * launch.url
     */
    public static final String URL_HELP = "native://activity/com.baidu.voicesearch.efunbox.projection.CommHelpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommHelpFragment fragment = new CommHelpFragment();
        switchToFragment(fragment, initialArguments);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void openActivity(Context context, String imageUrl) {
        // The image URL is appended as is, without Uri.encode, so any query characters it contains
        // end up in this link's own query string.
        String linkUrl = URL_HELP + "?imageUrl=" + imageUrl;
        LaunchpadUtils.dealwithLaunchUrl(context, linkUrl);
    }

    public static void openActivity(Context context, String imageUrl, boolean showHelp) {
        // The boolean is written as text, so for example passing false gives a link ending in
        // "&showHelp=false".
        String linkUrl = URL_HELP + "?imageUrl=" + imageUrl + "&showHelp=" + showHelp;
        LaunchpadUtils.dealwithLaunchUrl(context, linkUrl);
    }

    public boolean isNeedLoadSelf() {
        return false;
    }
}
