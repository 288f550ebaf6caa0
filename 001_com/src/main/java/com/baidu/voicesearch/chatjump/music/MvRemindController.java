/*
 * Controls an overlay warning that the current song is a video with high data use, offering to
 * ignore the warning or to connect to Wi-Fi. Button taps are filtered against fast double clicks
 * and forwarded to the OnClickListener. show and hide toggle the overlay, and show speaks the
 * warning only when the overlay was not already visible.
 */
package com.baidu.voicesearch.chatjump.music;

import android.view.View;

import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.voicesearch.chatjump.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.SystemUtils;

/**
 * MV播放提示：MV时，提示用户，本首歌是MV，是否继续播放或关联到WIFI播放
 */
public class MvRemindController {
    //用户选择忽略MV提示
    public static boolean ignoreMv;
    /**
     * May be null; both click handlers check it before calling.
     */
    private OnClickListener listener;

    public interface OnClickListener {
        void onIgnoreMvClick();

        void onConnWifiClick();
    }

    private View remindControllerRl;

    private View ignoreMvBtn;

    private View connWifiBtn;

    public MvRemindController(View view, OnClickListener listener) {
        // With a null view no views are looked up and no listeners are set, so isShowing returns
        // false and show and hide do nothing.
        if (view == null) {
            return;
        }
        remindControllerRl = view.findViewById(R.id.rl_mv_remind_root);
        ignoreMvBtn = view.findViewById(R.id.ignore_mv_tv);
        connWifiBtn = view.findViewById(R.id.conn_wifi_tv);
        this.listener = listener;

        ignoreMvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // ignoreMv is static, so the choice is seen by every instance, not only this
                // overlay.
                ignoreMv = true;
                // The request product version is reset to the default didp version, both in
                // HttpConfig and in BuildConfigUtils, before the overlay hides and the listener
                // hears of the click.
                HttpConfig.PRODUCT_VERSION = BuildConfigUtils.getDefaultDidpVersion();
                BuildConfigUtils.setDefaultDidpVerion(BuildConfigUtils.getDefaultDidpVersion());
                hide();
                if (MvRemindController.this.listener != null) {
                    MvRemindController.this.listener.onIgnoreMvClick();
                }
            }
        });
        connWifiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                if (MvRemindController.this.listener != null) {
                    MvRemindController.this.listener.onConnWifiClick();
                }
            }
        });
    }


    public boolean isShowing() {
        return remindControllerRl != null && remindControllerRl.getVisibility() == View.VISIBLE;
    }

    public void show() {
        // The visibility check keeps repeated show calls from speaking the warning again.
        if (remindControllerRl != null && remindControllerRl.getVisibility() != View.VISIBLE) {
            remindControllerRl.setVisibility(View.VISIBLE);
            DuerSdkManager.getDuerSdk().speakRequest("本首歌曲为MV，流量消耗较高，请连接WIFI进行播放");
        }
    }

    public void hide() {
        if (remindControllerRl != null && remindControllerRl.getVisibility() != View.GONE) {
            remindControllerRl.setVisibility(View.GONE);
        }
    }
}
