/*
 * Shows the about screen: the app icon, a shortened version name and a feedback code. The label
 * first shows the first seven characters of the standby device id. It then asks VipManager for the
 * user's VIP status, and that callback posts the status list and the current skin id to the debug
 * URL. If the JSON response holds a non-empty data.code, that code replaces the device-id code.
 * The feedback label is made visible on the UI thread whether the request succeeds or fails.
 */
package com.baidu.voicesearch.user.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.dcs.util.util.StandbyDeviceIdUtil;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.network.NetworkConstants;

import okhttp3.Call;

import org.json.JSONObject;

public class AboutUsFragment extends DuerBaseFragment {

    @Override
    protected int getLayoutId() {
        return UserResourceIds.layout.user_fragment_about_us;
    }

    @Override
    protected void initView(View rootView) {
        AutoLoadImageView icon = (AutoLoadImageView) rootView.findViewById(UserResourceIds.id.about_icon);
        icon.setCornerResource(UserResourceIds.drawable.ic_dumi_icon);

        final TextView versionView = (TextView) rootView.findViewById(UserResourceIds.id.about_version);
        String versionName = BuildConfigUtils.getVersionName();
        try {
            // Keeps characters 2 to 8 of the version name, so "ab1234567cd" becomes "1234567". A
            // name shorter than 9 characters throws here; the exception is caught and the full
            // name is shown.
            versionName = versionName.substring(2, 9);
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionView.setText(String.format("Version %s", versionName));

        final TextView debugCodeView = (TextView) rootView.findViewById(UserResourceIds.id.about_debug_code);
        // This is only the initial code; the server response below may replace it.
        debugCodeView.setText(String.format("反馈码：%s", StandbyDeviceIdUtil.getStandbyDeviceId().substring(0, 7)));

        final VipManager vipManager = VipManager.getInstance();
        vipManager.getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(final UserVipStatusBean userVipStatusBean) {
                // A null status list is sent as an empty string rather than left out of the
                // request.
                String vipStatusListStr = "";
                if (userVipStatusBean.vipStatusList != null) {
                    vipStatusListStr = userVipStatusBean.vipStatusList.toString();
                }
                Console.log.d("AboutUsFragment", "userVipStatusBean.vipStatusList.toString() = " + vipStatusListStr);
                // The VIP list string and the skin id go to the server as form parameters of one
                // POST.
                OkHttpUtils.post().url(NetworkConstants.OpenApi.DEBUG_URL)
                        .addParams("vip[]", vipStatusListStr)
                        .addParams("skinId", SkinEngine.get().getSkinId() + "")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                Console.log.d("AboutUsFragment", "response = " + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A response that is not JSON or has no data object throws
                                    // into the catch below, and the device-id code stays on
                                    // screen.
                                    JSONObject data = (JSONObject) jsonObject.opt("data");
                                    String code = data.optString("code");
                                    if (!TextUtils.isEmpty(code)) {
                                        // The code is shown only when the server returns a
                                        // non-empty one.
                                        debugCodeView.setText(String.format("反馈码：%s", code));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Visibility is switched on the UI thread after parsing, whether
                                // or not the code was replaced.
                                SystemUtils.runInUiThreadSafely(new Runnable() {
                                    @Override
                                    public void run() {
                                        debugCodeView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A failed request still makes the label visible, showing the
                                // device-id code.
                                SystemUtils.runInUiThreadSafely(new Runnable() {
                                    @Override
                                    public void run() {
                                        debugCodeView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        });
            }
        }, true);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }
}
