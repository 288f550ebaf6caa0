/*
 * This is the concrete VIP payment page. It takes its intro image from user config, with a fixed
 * fallback, and forces the link's tab parameter to one value. It shows black text on a white
 * background and posts a VIP change event after payment.
 */
package com.baidu.voicesearch.user.ui;

import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.user.UserConfig;
import com.baidu.voicesearch.user.bean.UserConfigBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户支付二维码的页面
 */

public class UserVipPayFragment extends UserVipPayBaseFragment {
    private static final String TAG = "UserVipPayFragment";
    private static final String USER_MEMBERS_DETAILS_URL = "https://cdn.example/imgs/user/user_vip_introduce.png";

    @Override
    protected String getIntroUrl() {
        UserConfigBean bean = UserConfig.getUserConfigBean();
        String url = null;
        // Falls back to the built-in image when the config, its plugin part or its URL is missing
        // or empty.
        if (bean != null && bean.getUserPluginBean() != null) {
            url = bean.getUserPluginBean().vipIntroduceImgUrl;
        }
        if (TextUtils.isEmpty(url)) {
            url = USER_MEMBERS_DETAILS_URL;
        }
        return url;
    }

    @Override
    protected void adjustQrUrl(String qrUrl) {
        if (!TextUtils.isEmpty(qrUrl)) {
            // Replaces every tab value up to the next "&"; for example "?tab=abc&x=1" becomes
            // "?tab=xiaodu_watch_vip&x=1".
            mQrUrl = qrUrl.replaceAll("(" + "tab" + "=[^&]*)", "tab" + "=" + "xiaodu_watch_vip");
            // Handles a tab inside a URL-encoded parameter, where "=" appears as %3D and the regex
            // above does not match.
            mQrUrl = mQrUrl.replace("tab%3Dxiaodu_watch_mutural_vip", "tab%3Dxiaodu_watch_vip");
        }
    }

    @Override
    protected void setBackgroundColor() {
        mTopDescView.setTextColor(Color.parseColor("#000000"));
        mBgView.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void sendVipChangeEvent() {
        // VIP数据需重新拉取
        EventBus.getDefault().post(new CommonEvent.VipChangeEvent(true));
    }
}
