/*
 * Shows a VIP introduction screen: it picks a theme for the device, asks VipManager for the user's
 * VIP status to label the open button, and downloads a config that fills a ViewPager with linked
 * custom tabs. The status callback writes isVip, isRenewal, userName and userIconUrl, and the open
 * button's click handler reads them. Until that callback arrives, isRenewal stays false, so a
 * click takes the open-VIP path. The config response is parsed with Gson, and one list of pages is
 * chosen by matching this build's client id, with a fallback to the default list.
 */
package com.baidu.voicesearch.vip;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.vip.data.NewVipData;
import com.baidu.voicesearch.vip.widget.VipTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class VipIntroduceActivity extends AppCompatActivity {
    /**
     * Source tag passed to openRenewVip so the VIP flow can tell it was started from this screen.
     */
    public static final String OPEN_VIP_SOURCE_VIP_INTRODUCE = "vip_introduce";

    private boolean isVip;
    /**
     * True only when the user is VIP and the first entry of the status list has isRenewal equal to
     * 1; it picks which branch the open button takes.
     */
    private boolean isRenewal;
    private String userName;
    private String userIconUrl;
    private NewVipAdapter newVipAdapter;
    private VipTabLayout vipTabLayout;
    private View loadingView;
    private ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it; only the "HW"
        // device value gets the swipe-to-dismiss theme.
        if (TextUtils.equals(BuildConfigUtils.getDevice(), "HW")) {
            setTheme(R.style.VipIntroSwipeToDismissTheme);
        } else {
            setTheme(R.style.VipIntroTheme);
        }
        setContentView(R.layout.vip_introduce_main_layout);
        loadingView = findViewById(R.id.ll_loading_root);
        vipTabLayout = findViewById(R.id.vip_tab_view);
        Button backButton = findViewById(R.id.vip_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipIntroduceActivity.this.finish();
            }
        });
        final Button openVip = findViewById(R.id.vip_open_button);
        openVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A renewing user gets the renewal management fragment, filled with the name and
                // avatar from the status callback.
                if (isRenewal) {
                    RenewalManagerFragment.startFragment(VipIntroduceActivity.this, userName, userIconUrl);
                } else {
                    // Returns to the main activity, posts a ViewPagerEvent for page 0, and
                    // finishes this screen at once. The skill event and openRenewVip run 200 ms
                    // later on the main looper, using only singletons, so they still run after
                    // this activity has finished.
                    StartupUtil.startMainActivity(VipIntroduceActivity.this);
                    EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                            VipManager.getInstance().openRenewVip(OPEN_VIP_SOURCE_VIP_INTRODUCE);
                        }
                    }, 200);
                    VipIntroduceActivity.this.finish();
                }
            }
        });
        viewPager = findViewById(R.id.vip_viewPager);
        // Keeps up to ten pages on each side of the current one attached, so swiping back does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setPageMargin(ScreenUtil.dp2px(this, 5));
        //如果是方形手表
        if (BuildConfigUtils.isSquare()) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = ScreenUtil.dp2px(this, 110);
            params.width = ScreenUtil.dp2px(this, 104);
            viewPager.setLayoutParams(params);
        }
        viewPager.setPageTransformer(true, new NewVipTransformer());
        // The status and the config are requested one after the other without waiting, so either
        // result can arrive first.
        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean userVipStatusBean) {
                try {
                    isVip = userVipStatusBean.isVip;
                    if (isVip) {
                        openVip.setText("立即续费");
                        userName = userVipStatusBean.userInfo != null ? userVipStatusBean.userInfo.userName : "";
                        userIconUrl = userVipStatusBean.userInfo != null ? userVipStatusBean.userInfo.userAvatarUrl : "";
                        // An empty or null status list throws here. The catch logs it and leaves
                        // isRenewal false, so the button keeps the open path.
                        isRenewal = userVipStatusBean.vipStatusList.get(0).isRenewal == 1;
                        if (isRenewal) {
                            openVip.setText("续费管理");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false);
        getVipConfig();
    }

    /**
     * Builds one tab's view in the unselected style of 11 sp at 0.7 alpha. The selected style of
     * bold, 12 sp and full alpha is applied by the code in updateVipViewWithConfig.
     */
    private View makeTabView(NewVipData.DeviceList.VipData vipData) {
        View view = LayoutInflater.from(this).inflate(R.layout.vip_tab_custom_layout, null);
        TextView title = view.findViewById(R.id.vip_tab_title_view);
        ImageView mark = view.findViewById(R.id.vip_tab_new_view);
        mark.setVisibility(vipData.getIsNew() ? View.VISIBLE : View.GONE);
        title.setText(vipData.getName());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setAlpha(0.7f);
        return view;
    }

    private void updateVipViewWithConfig(String configContent) {
        List<NewVipData.DeviceList.VipData> vipDataList = checkConfigWithDevice(configContent);
        // On null or empty data nothing is built and the loading view stays shown.
        if (vipDataList != null && vipDataList.size() != 0) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            newVipAdapter = new NewVipAdapter(this, vipDataList);
            viewPager.setAdapter(newVipAdapter);
            // setupWithViewPager creates one tab per adapter page, so tab index i lines up with
            // vipDataList index i. The custom views are set after this call because it rebuilds
            // the tabs.
            vipTabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < vipDataList.size(); i++) {
                NewVipData.DeviceList.VipData vipData = vipDataList.get(i);
                vipTabLayout.getTabAt(i).setCustomView(makeTabView(vipData));
            }
            // Tab 0 starts out selected, but the listener is added only afterwards, so the
            // selected style is applied to it here by hand.
            TextView defaultTab = vipTabLayout.getTabAt(0).getCustomView().findViewById(R.id.vip_tab_title_view);
            Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            defaultTab.setTypeface(typeface);
            defaultTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            defaultTab.setAlpha(1f);
            vipTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    tab.getCustomView().findViewById(R.id.vip_tab_title_view).setSelected(true);
                    TextView textView = tab.getCustomView().findViewById(R.id.vip_tab_title_view);
                    Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                    textView.setTypeface(typeface);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    textView.setAlpha(1f);
                    textView.invalidate();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    tab.getCustomView().findViewById(R.id.vip_tab_title_view).setSelected(false);
                    TextView textView = tab.getCustomView().findViewById(R.id.vip_tab_title_view);
                    // Puts size and alpha back to the unselected values set in makeTabView.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    textView.setAlpha(0.7f);
                    textView.invalidate();
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * Returns the list of the first device entry whose clientId contains this build's client id.
     * The match is a substring test, so an entry "a,b" matches a device id "b". If no entry
     * matches, the default list is returned. A parse failure is logged and gives null, which
     * updateVipViewWithConfig treats like an empty list.
     */
    private List<NewVipData.DeviceList.VipData> checkConfigWithDevice(String configContent) {
        try {
            NewVipData newVipData = new Gson().fromJson(configContent, NewVipData.class);
            List<NewVipData.DeviceList> configListForDevice = newVipData.getDeviceList();
            if (configListForDevice != null && configListForDevice.size() > 0) {
                for (NewVipData.DeviceList deviceList : configListForDevice) {
                    String clientId = deviceList.getClientId();
                    if (!TextUtils.isEmpty(clientId) && clientId.contains(BuildConfigUtils.getClientId())) {
                        return deviceList.getVipDataList();
                    }
                }
            }
            return newVipData.getDefaultVipData();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void getVipConfig() {
        // The query suffix selects the watch config of type new_privilege3.5 from the open-API
        // base URL.
        String url = NetworkConstants.OpenApi.GET_WATCH_CONFIG_URL + "watchconfig&type=new_privilege3.5";
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    // A failed request is ignored, so the loading view stays on screen and no
                    // pages are shown.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The raw response body goes straight to parsing and view building.
                        updateVipViewWithConfig(response);
                    }
                });
    }

    // The back key is ignored on this screen.
    @Override
    public void onBackPressed() {
    }
}
