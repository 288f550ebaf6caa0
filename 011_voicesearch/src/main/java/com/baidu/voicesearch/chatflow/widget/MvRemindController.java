/*
 * Controls an overlay warning that an MV will use a lot of mobile data. It binds the overlay and
 * its two buttons from a given root view, shows the overlay with a spoken warning, and hides it.
 * Button clicks are debounced, record an event and are forwarded to the OnClickListener. Choosing
 * to ignore also sets the static ignoreMv flag and resets the product version used for HTTP
 * requests to the default.
 */
package com.baidu.voicesearch.chatflow.widget;

import android.view.View;

import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

public class MvRemindController {

    /**
     * The flag is static, so the choice to ignore is shared by every instance for the life of the
     * process; nothing in this class sets it back to false.
     */
    public static boolean ignoreMv = false;
    private View remindControllerRl;
    private View ignoreMvBtn;
    private View connWifiBtn;
    private OnClickListener listener;

    public MvRemindController(View rootView, OnClickListener listener) {
        // With a null root view every view field stays null, so show and hide then do nothing and
        // isShowing returns false.
        if (rootView != null) {
            remindControllerRl = rootView.findViewById(R.id.rl_mv_remind_root);
            ignoreMvBtn = rootView.findViewById(R.id.ignore_mv_tv);
            connWifiBtn = rootView.findViewById(R.id.conn_wifi_tv);
            this.listener = listener;
            ignoreMvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SystemUtils.isFastDoubleClick()) {
                        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "71514");
                        ignoreMv = true;
                        // Both the HTTP config value and the stored default are set to the default
                        // version, so later requests carry it.
                        HttpConfig.PRODUCT_VERSION = BuildConfigUtils.getDefaultDidpVersion();
                        BuildConfigUtils.setDefaultDidpVerion(BuildConfigUtils.getDefaultDidpVersion());
                        // The overlay is hidden before the listener is called, so the listener
                        // already sees it gone.
                        hide();
                        if (MvRemindController.this.listener != null) {
                            MvRemindController.this.listener.onIgnoreMvClick();
                        }
                    }
                }
            });
            connWifiBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SystemUtils.isFastDoubleClick()) {
                        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "71515");
                        if (MvRemindController.this.listener != null) {
                            MvRemindController.this.listener.onConnWifiClick();
                        }
                    }
                }
            });
        }
    }

    public boolean isShowing() {
        return remindControllerRl != null && remindControllerRl.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (remindControllerRl != null) {
            // The event and the spoken warning fire only on a change to visible, so repeated show
            // calls while the overlay is visible stay silent.
            if (remindControllerRl.getVisibility() != View.VISIBLE) {
                MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "71513");
                remindControllerRl.setVisibility(View.VISIBLE);
                // Speaks a warning that this song is an MV with high data use and that WiFi should
                // be connected to play it.
                DuerSdkManager.getDuerSdk().speakRequest("本首歌曲为MV，流量消耗较高，请连接WIFI进行播放");
            }
        }
    }

    public void hide() {
        if (remindControllerRl != null && remindControllerRl.getVisibility() != View.GONE) {
            remindControllerRl.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks for the two buttons; each one runs only after the fast-double-click check passes.
     */
    public interface OnClickListener {
        void onIgnoreMvClick();

        void onConnWifiClick();
    }

}
