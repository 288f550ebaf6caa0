/*
 * Shows the about screen: an icon, a shortened version name and a feedback code, then wires click
 * handlers for a hidden debug entry, the personalized recommendation switch and several document
 * pages. The feedback code starts as a prefix of the standby device ID. Once the VIP status
 * arrives, the status is posted with the current skin ID to a debug endpoint, and a code from the
 * reply replaces the prefix before the label is made visible. The document links each open
 * UserConnectUsFragment with a url and a desc entry in a Bundle.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.duer.dcs.util.util.StandbyDeviceIdUtil;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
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
    /**
     * Preference key for the recommendation switch; a missing value reads as true, so the switch
     * starts checked.
     */
    private static final String SP_KEY_IS_PR_OPENED = "is_personalized_recommendation_opened";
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
    protected void initView(View view) {
        // icon
        AutoLoadImageView imageView = view.findViewById(R.id.about_icon);
        imageView.setCornerResource(R.drawable.user_ic_dumi);
        // 版本号
        TextView versionView = view.findViewById(R.id.about_version);
        String version = BuildConfigUtils.getVersionName();
        // substring(2, 9) keeps the seven characters at indexes 2 to 8, so a name like
        // "x.1234567.y" becomes "1234567"; a name shorter than nine characters throws, the catch
        // swallows it, and the full name is shown.
        try {
            version = version.substring(2, 9);
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionView.setText(String.format("Version %s", version));
        final TextView debugCodeTv = view.findViewById(R.id.about_debug_code);
        // Until the request below replaces it, the label shows the first seven characters of the
        // standby device ID.
        String deviceId = StandbyDeviceIdUtil.getStandbyDeviceId();
        debugCodeTv.setText(String.format("反馈码：%s", deviceId.substring(0, 7)));
        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean userVipStatusBean) {
                // With a null list, the vip[] parameter is sent as an empty string rather than
                // skipped.
                String vipList = "";
                if (userVipStatusBean.vipStatusList != null) {
                    vipList = userVipStatusBean.vipStatusList.toString();
                }
                Console.log.d(TAG, "userVipStatusBean.vipStatusList.toString() = " + vipList);
                // The POST carries the VIP list text and the current skin ID as a string; whatever
                // the outcome, the feedback label ends up visible.
                OkHttpUtils.post().url(NetworkConstants.OpenApi.DEBUG_URL)
                        .addParams("vip[]", vipList)
                        .addParams("skinId", SkinEngine.get().getSkinId() + "")
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the label keeps the device-ID prefix and is only made
                        // visible, on the UI thread.
                        SystemUtils.runInUiThreadSafely(new Runnable() {
                            @Override
                            public void run() {
                                debugCodeTv.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Console.log.d(TAG, "response = " + response);
                        try {
                            JSONObject result = new JSONObject(response);
                            // The reply is expected to hold a data object with a code field; an
                            // empty code leaves the device-ID prefix in place.
                            final JSONObject jsonObj = (JSONObject) result.opt("data");
                            String debugCode = jsonObj.optString("code");
                            if (!TextUtils.isEmpty(debugCode)){
                                debugCodeTv.setText(String.format("反馈码：%s", debugCode));
                            }
                        } catch (Exception e) {
                            // Any parse failure is logged and skipped, so the visibility step
                            // below still runs.
                            e.printStackTrace();
                        }
                        SystemUtils.runInUiThreadSafely(new Runnable() {
                            @Override
                            public void run() {
                                debugCodeTv.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        }, true);
        view.findViewById(R.id.debug_enter_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The debug activity opens through a launch URL only when ClickUtils reports a run
                // of rapid taps for the count 7.
                if (ClickUtils.isFastClickSomeTimes(7)) {
                    LaunchpadUtils.dealwithLaunchUrl(getActivity(),
                            "native://activity/com.baidu.voicesearch.debug.DebugActivity");
                }
            }
        });
        CheckBox switchBtn = view.findViewById(R.id.user_switch_btn);
        boolean isPersonalizedRecommendationOpened = SharePreferenceUtil.sp.getBoolean(SP_KEY_IS_PR_OPENED, true);
        switchBtn.setChecked(isPersonalizedRecommendationOpened);
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // 记录个性化推荐状态
                SharePreferenceUtil.put(SP_KEY_IS_PR_OPENED, isChecked);
                // After the new value is stored, a toast reports whether recommendations were
                // turned on or off, with the word chosen from isChecked.
                SystemUtils.showToast(getContext(), "已为您" + (isChecked ? "打开" : "关闭") + "个性化推荐");
            }
        });
        view.findViewById(R.id.privacy_policy_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy policy opens through a native launch URL rather than the document
                // fragment used by the handlers below.
                LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.PrivacyProtocolActivity");
            }
        });
        view.findViewById(R.id.terms_conditions_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The url and desc keys are what UserConnectUsFragment receives; the same pattern
                // repeats for the two handlers below.
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://assistant.example/law/child.html");
                bundle.putString("desc", "用户协议");
                UserConnectUsFragment.startWithFragment(getContext(), UserConnectUsFragment.class.getName(), bundle);
            }
        });
        view.findViewById(R.id.sharing_personal_information_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://kids.example/agreement/thirdparty_sdk.html");
                bundle.putString("desc", "接入三方SDK情况说明");
                UserConnectUsFragment.startWithFragment(getContext(), UserConnectUsFragment.class.getName(), bundle);
            }
        });
        view.findViewById(R.id.id_tv_ICPCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://beian.miit.gov.cn");
                bundle.putString("desc", "扫码查询");
                UserConnectUsFragment.startWithFragment(getContext(), UserConnectUsFragment.class.getName(), bundle);
            }
        });
    }

    /**
     * Runs a setprop command for the log.tag.watch property with the given value and returns the
     * first line of its output as an int; an IOException from starting or reading the process
     * gives 0.
     */
    private int setDebugProp(String value) {
        try {
            int result = 0;
            Process process = Runtime.getRuntime().exec("setprop log.tag.watch " + value);
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            // readLine returns null when there is no output, and parseInt throws
            // NumberFormatException for null or non-numeric text, which this method does not
            // catch.
            result = Integer.parseInt(input.readLine());
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Delegates to BuildConfigUtils.getDefaultDidpVersion and adds nothing of its own.
     */
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }
}
