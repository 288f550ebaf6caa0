/*
 * Shows the about screen: a rounded app icon, a trimmed version string, a feedback code and a
 * hidden entry to a debug activity. The feedback code first shows the first seven characters of
 * the standby device id. Once the VIP status arrives, that status and the current skin id are
 * posted as a form to a debug endpoint, and a non-empty code in the response replaces the label
 * text. The label is made visible through the UI thread whether the post fails or succeeds. A
 * separate helper sets a system log property with a shell command and parses its output as a
 * number.
 */
package com.baidu.voicesearch.user.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.dcs.util.util.StandbyDeviceIdUtil;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.builder.PostFormBuilder;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.utils.ClickUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import okhttp3.Call;

import org.json.JSONObject;

public class AboutUsFragment extends DuerBaseFragment {

    private static final String TAG = "AboutUsFragment";

    private int clickCount = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_about_us;
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    protected void initView(View rootView) {
        AutoLoadImageView iconView = rootView.findViewById(R.id.about_icon);
        iconView.setCornerResource(R.drawable.user_ic_dumi);
        TextView versionView = rootView.findViewById(R.id.about_version);
        String versionName = BuildConfigUtils.getVersionName();
        try {
            // Keeps the characters at indices 2 to 8, seven in all, so "ab1234567cd" becomes
            // "1234567"; a name shorter than nine characters throws, the trace is printed and the
            // full name is shown instead.
            versionName = versionName.substring(2, 9);
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionView.setText(String.format("Version %s", versionName));

        final TextView debugCodeTv = (TextView) rootView.findViewById(R.id.about_debug_code);
        // The first code shown is the first seven characters of the standby device id; it stays
        // unless the debug response below supplies a non-empty code.
        debugCodeTv.setText(String.format("反馈码：%s", StandbyDeviceIdUtil.getStandbyDeviceId().substring(0, 7)));

        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean userVipStatusBean) {
                String vipStrList = "";
                // A null status list is sent as an empty string in the vip[] field; the field is
                // never left out.
                if (null != userVipStatusBean.vipStatusList) {
                    vipStrList = userVipStatusBean.vipStatusList.toString();
                }
                Console.log.d(TAG,"userVipStatusBean.vipStatusList.toString() = " + vipStrList);
                PostFormBuilder postFormBuilder = OkHttpUtils.post().url(NetworkConstants.OpenApi.DEBUG_URL);
                postFormBuilder.addParams("vip[]",vipStrList);
                // The second form field carries the current skin id, turned into text by
                // concatenation with an empty string.
                postFormBuilder
                        .addParams("skinId",""+ SkinEngine.get().getSkinId())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On a network failure the label is still made visible, showing
                                // the code built from the device id.
                                SystemUtils.runInUiThreadSafely(new Runnable() {
                                    @Override
                                    public void run() {
                                        debugCodeTv.setVisibility(View.VISIBLE);
                                    }
                                });
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Console.log.d(TAG,"response = " + response);
                                try {
                                    JSONObject root = new JSONObject(response);
                                    // The code is read from data.code; a missing or non-object
                                    // data field ends in the catch below, which keeps the earlier
                                    // text.
                                    JSONObject data = (JSONObject) root.opt("data");
                                    final String code = data.optString("code");
                                    if (!TextUtils.isEmpty(code)) {
                                        debugCodeTv.setText(String.format("反馈码：%s", code));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // This runs after the try block, so the label is shown even when
                                // parsing the response failed.
                                SystemUtils.runInUiThreadSafely(new Runnable() {
                                    @Override
                                    public void run() {
                                        debugCodeTv.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        });
            }
        },true);

        // 连续快速点击进入隐藏debug页面
        View view = rootView.findViewById(R.id.debug_enter_view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (ClickUtils.isFastClickSomeTimes(7)) {
                    LaunchpadUtils.dealwithLaunchUrl(getActivity(), "native://activity/com.baidu.voicesearch.debug.DebugActivity");
                }
            }
        });
    }

    /**
     * 修改系统属性
     */
    private int setDebugProp(String value) {
        // This value is returned unchanged when starting the process or reading its output throws
        // an IOException.
        int logDebugMode = 0;
        try {
            // Runs setprop for log.tag.watch with the given value, then reads the first line of
            // the process output and parses it as an int. Only IOException is caught, so a missing
            // or non-numeric line is not turned into 0.
            Process process = Runtime.getRuntime().exec("setprop log.tag.watch " + value);
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line =  bufferedReader.readLine();
            logDebugMode = Integer.parseInt(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logDebugMode;
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }
}
