/*
 * A payment page for the mutual VIP tab, built on UserVipPayBaseFragment by overriding its hooks.
 * It picks the intro image URL from the user config with a built-in fallback, rewrites the QR URL
 * so that it points at the mutual VIP tab, sets a black background and posts a mutual VIP change
 * event.
 */
package com.baidu.voicesearch.user.ui;

import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.user.UserConfig;
import com.baidu.voicesearch.user.bean.UserConfigBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 级联和无痛支付
 */
public class UserVipFunPayFragment extends UserVipPayBaseFragment {

    private static final String TAG = "UserVipFunPayFragment";


    private static final String USER_MEMBERS_DETAILS_URL = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/user/user_funvip_introduce.png";


    @Override
    protected String getIntroUrl() {
        // The config value is preferred; the built-in URL is used when the config, its plugin bean
        // or the field is missing or empty.
        String urlStr = null;
        UserConfigBean userConfigBean = UserConfig.getUserConfigBean();
        if (userConfigBean != null && userConfigBean.getUserPluginBean() != null) {
            urlStr = userConfigBean.getUserPluginBean().funvipIntroduceImgUrl;
        }
        if (TextUtils.isEmpty(urlStr)) {
            urlStr = USER_MEMBERS_DETAILS_URL;
        }
        return urlStr;
    }

    @Override
    protected void adjustQrUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Each plain "tab=" value, up to the next "&", becomes the mutual VIP tab:
            // "p?tab=xiaodu_watch_vip&a=1" becomes "p?tab=xiaodu_watch_mutural_vip&a=1". The
            // encoded form is then replaced only for that exact value. An empty url leaves mQrUrl
            // unchanged.
            mQrUrl = url.replaceAll("(tab=[^&]*)",
                    "tab=xiaodu_watch_mutural_vip"
            );//tab=xxx -> tab=xiaodu_watch_mutural_vip
            mQrUrl = mQrUrl.replace(
                    "tab%3Dxiaodu_watch_vip", "tab%3Dxiaodu_watch_mutural_vip");
        }
    }

    @Override
    protected void setBackgroundColor() {
        mBgView.setBackgroundColor(Color.parseColor("#000000"));
    }

    @Override
    protected void sendVipChangeEvent() {
        // Posted on the default EventBus with true.
        EventBus.getDefault().post(new CommonEvent.MuturalVipChangeEvent(true));
    }
}
