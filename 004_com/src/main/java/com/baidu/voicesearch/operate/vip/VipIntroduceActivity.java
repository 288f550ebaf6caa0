/*
 * An activity version of the VIP intro page. It adds custom tab views and a main button whose
 * action depends on the user's VIP status. onCreate binds the views, configures the pager, and
 * requests the VIP status, which relabels the button and records the renewal flag and user info.
 * It then fetches the config and builds the pager and tabs. The selected tab is bold, 12 sp and
 * opaque, and the others are 11 sp at 0.7 alpha. The back key is swallowed, so only the back
 * button closes the screen.
 */
package com.baidu.voicesearch.operate.vip;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.operate.R;
import com.baidu.voicesearch.operate.ui.widget.VipTabLayout;
import com.baidu.voicesearch.vip.NewVipAdapter;
import com.baidu.voicesearch.vip.data.NewVipData;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class VipIntroduceActivity extends AppCompatActivity {

    private NewVipAdapter newVipAdapter;
    private ViewPager viewPager;
    private VipTabLayout vipTabLayout;
    private View loadingView;

    /**
     * These are written by the VIP status callback and read by the main button's click handler.
     * Until the callback runs, isRenewal is false and a tap takes the open-VIP path.
     */
    private boolean isVip;
    private boolean isRenewal;
    private String userName;
    private String userIconUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout is inflated with it.
        setTheme(R.style.VipIntroTheme);
        setContentView(R.layout.new_vip_introduce_main_layout);
        loadingView = findViewById(R.id.ll_loading_root);
        vipTabLayout = (VipTabLayout) findViewById(R.id.vip_tab_view);

        Button backBtn = (Button) findViewById(R.id.vip_back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final Button openVip = (Button) findViewById(R.id.vip_open_button);
        openVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the account auto-renews, the renewal manager opens with the user's name and
                // icon. Otherwise the main activity starts and the open-VIP flow follows.
                if (isRenewal) {
                    RenewalManagerFragment.startFragment(VipIntroduceActivity.this, userName, userIconUrl);
                } else {
                    StartupUtil.startMainActivity(VipIntroduceActivity.this);
                    EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
                    // The skill event and openRenewVip run 200 ms later on the main looper. The
                    // Handler is created here, so the Runnable still runs after finish() below.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                            VipManager.getInstance().openRenewVip("vip_introduce");
                        }
                    }, 200);
                    finish();
                }
            }
        });

        viewPager = (ViewPager) findViewById(R.id.vip_viewPager);
        // Up to 10 pages on each side of the current one are kept alive.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setPageMargin(ScreenUtil.dp2px(this, 5));
        // In the light version the pager is shrunk to 104 × 110 dp.
        if (BuildConfigUtils.isLightVersion()) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = ScreenUtil.dp2px(this, 110);
            params.width = ScreenUtil.dp2px(this, 104);
            viewPager.setLayoutParams(params);
        }
        viewPager.setPageTransformer(true, new NewVipTransformer());
        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean status) {
                // An exception, such as one from an empty vipStatusList at get(0), leaves
                // isRenewal false. In that case the button keeps the renew text set just above.
                try {
                    isVip = status.isVip;
                    if (isVip) {
                        openVip.setText("立即续费");
                        // With no user info, the name and avatar fall back to empty strings.
                        userName = status.userInfo != null ? status.userInfo.userName : "";
                        userIconUrl = status.userInfo != null ? status.userInfo.userAvatarUrl : "";
                        // Only the first status entry is checked, and only the value 1 means
                        // auto-renew.
                        isRenewal = status.vipStatusList.get(0).isRenewal == 1;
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
     * Builds a tab in its unselected style, 11 sp at 0.7 alpha. The new badge is shown only when
     * the item is flagged as new.
     */
    private View makeTabView(NewVipData.DeviceList.VipData vipData) {
        View view = LayoutInflater.from(this).inflate(R.layout.vip_tab_custom_layout, null);
        TextView tabTitle = (TextView) view.findViewById(R.id.vip_tab_title_view);
        ImageView tabNew = (ImageView) view.findViewById(R.id.vip_tab_new_view);
        tabNew.setVisibility(vipData.getIsNew() ? View.VISIBLE : View.GONE);
        tabTitle.setText(vipData.getName());
        tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tabTitle.setAlpha(0.7f);
        return view;
    }

    private void updateVipViewWithConfig(String content) {
        List<NewVipData.DeviceList.VipData> vipDataList = checkConfigWithDevice(content);
        // A null or empty list leaves the loading view up and builds no tabs.
        if (vipDataList == null || vipDataList.size() == 0) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        newVipAdapter = new NewVipAdapter(this, vipDataList);
        viewPager.setAdapter(newVipAdapter);
        vipTabLayout.setupWithViewPager(viewPager);

        // Custom views are set by index, which relies on setupWithViewPager having made one tab
        // per list item.
        for (int i = 0; i < vipDataList.size(); i++) {
            NewVipData.DeviceList.VipData vipData = vipDataList.get(i);
            View view = makeTabView(vipData);
            vipTabLayout.getTabAt(i).setCustomView(view);
        }

        // The first tab is styled as selected by hand, because the listener below is added after
        // setupWithViewPager has already selected it.
        View firstTab = vipTabLayout.getTabAt(0).getCustomView();
        TextView tx = (TextView)firstTab.findViewById(R.id.vip_tab_title_view);
        tx.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tx.setAlpha(1.0f);
        vipTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                View title = view.findViewById(R.id.vip_tab_title_view);
                title.setSelected(true);
                TextView tx = (TextView) view.findViewById(R.id.vip_tab_title_view);
                tx.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tx.setAlpha(1.0f);
                tx.invalidate();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                View title = view.findViewById(R.id.vip_tab_title_view);
                title.setSelected(false);
                TextView tx = (TextView) view.findViewById(R.id.vip_tab_title_view);
                tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                tx.setAlpha(0.7f);
                tx.invalidate();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 根据devices 获取对应的数据
     */
    private List<NewVipData.DeviceList.VipData> checkConfigWithDevice(String content) {
        try {
            NewVipData vipData = new Gson().fromJson(content, NewVipData.class);
            List<NewVipData.DeviceList> deviceLists = vipData.getDeviceList();
            if (deviceLists == null || deviceLists.size() <= 0)
                return vipData.getDefaultVipData();
            for (NewVipData.DeviceList deviceList : deviceLists) {
                String clientId = deviceList.getClientId();
                if (TextUtils.isEmpty(clientId)) continue;
                if (clientId.contains(BuildConfigUtils.getClientId()))
                    return deviceList.getVipDataList();
            }
            return vipData.getDefaultVipData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取config 信息
     */
    private void getVipConfig() {
        // This URL adds "watchconfig" before the type parameter, unlike the fragment's request.
        OkHttpUtils.get().url(NetworkConstants.OpenApi.GET_WATCH_CONFIG_URL + "watchconfig" + "&type=new_privilege3.5")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                updateVipViewWithConfig(response);
            }
        });
    }

    /**
     * super is not called, so the system back key never closes this activity.
     */
    @Override
    public void onBackPressed() {

    }
}
