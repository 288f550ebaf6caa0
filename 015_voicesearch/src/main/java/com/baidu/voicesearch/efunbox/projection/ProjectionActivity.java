/*
 * Opens the screen that starts casting. onCreate checks for Wi-Fi first. Without Wi-Fi it opens
 * CommHelpActivity with the no-Wi-Fi image, shows a toast and finishes. With Wi-Fi it shows a
 * ProjectionFragment with the activity's initial arguments. openActivity builds a launch URL
 * carrying the content link, title and icon, and routes it through LaunchpadUtils.
 */
package com.baidu.voicesearch.efunbox.projection;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.efunbox.projection.fragment.ProjectionFragment;

public class ProjectionActivity extends BaseActivity {

    /**
     * launch.url
     */
    public static final String URL_PROJECTION = "native://activity/com.baidu.voicesearch.efunbox.projection.ProjectionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Wi-Fi check runs before any fragment is attached, so without Wi-Fi no
        // ProjectionFragment is created. The help screen is opened with showHelp set to false.
        if (!NetWorkUtil.isWifi(this)) {
            CommHelpActivity.openActivity(this, Consts.PROJECTION_CONNECT_FAILED_NO_WIFI, false);
            SystemUtils.showToast(this, "请连接wifi");
            // finish comes after the help screen is started, so the user is left on the help
            // screen and not on an empty projection screen.
            finish();
        } else {
            ProjectionFragment fragment = new ProjectionFragment();
            switchToFragment(fragment, initialArguments);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void openActivity(Context context, String url, String title, String icon) {
        // Query parameters are appended in the order linkUrl, title, icon, each URL-encoded.
        String linkUrl = URL_PROJECTION + "?linkUrl=" + Uri.encode(url) + "&title=" + Uri.encode(title)
                + "&icon=" + Uri.encode(icon);
        LaunchpadUtils.dealwithLaunchUrl(context, linkUrl);
    }

    public boolean isNeedLoadSelf() {
        return false;
    }
}
