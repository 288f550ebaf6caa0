/*
 * Presents the VIP benefits as a pager of images with a matching tab strip, and routes the action
 * button either to renewal management or to opening a membership. onCreate wires up the buttons
 * and the pager, then starts two independent requests. The VIP status request sets the button text
 * and the flags read on click. The remote config request supplies JSON that is matched to this
 * device's client id to pick the entries that build the adapter and the tabs. The loading view
 * stays visible until the config yields entries.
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

/**
 * vip权益介绍界面
 */
public class VipIntroduceActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private View loadingView;
    private VipTabLayout vipTabLayout;
    private NewVipAdapter newVipAdapter;
    private boolean isVip;
    /**
     * isRenewal stays false until the status callback sets it, so a click before then takes the
     * open-membership path.
     */
    private boolean isRenewal;
    private String userName;
    private String userIconUrl;
    public final static String OPEN_VIP_SOURCE_VIP_INTRODUCE = "vip_introduce";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks up its styles.
        setTheme(R.style.VipIntroTheme);
        setContentView(R.layout.vip_introduce_main_layout);
        loadingView = findViewById(R.id.ll_loading_root);
        vipTabLayout = (VipTabLayout) findViewById(R.id.vip_tab_view);

        //返回按钮
        Button backButton = (Button) findViewById(R.id.vip_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //立即开通，续费管理按钮
        final Button openVip = (Button) findViewById(R.id.vip_open_button);
        openVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Renewal users go to the management screen with the name and avatar taken from
                // the status callback; everyone else is sent to the home screen first.
                if (isRenewal) {
                    RenewalManagerFragment.startFragment(VipIntroduceActivity.this, userName, userIconUrl);
                } else {
                    //返回应用首页
                    StartupUtil.startMainActivity(VipIntroduceActivity.this);
                    //首页切到 dueros 界面
                    EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
                    //延迟200毫秒，等待回到首页完成再跳转
                    Handler handler = new Handler(Looper.getMainLooper());
                    // finish() below runs at once, so this runnable fires after the screen has
                    // closed and touches only EventBus and VipManager.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //发送跳转事件
                            EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                            VipManager.getInstance().openRenewVip(OPEN_VIP_SOURCE_VIP_INTRODUCE);
                        }
                    }, 200);
                    //关闭此界面
                    finish();
                }
            }
        });

        // The limit of 10 keeps up to ten pages on each side of the current one attached, so with
        // eleven or fewer entries every image view stays in the container.
        viewPager = (ViewPager) findViewById(R.id.vip_viewPager);
        //设置viewpager预加载的页数
        viewPager.setOffscreenPageLimit(10);
        //设置viewpager的page之间的间隔
        viewPager.setPageMargin(ScreenUtil.dp2px(this, 5));

        //方形屏幕下载，调整viewpager实际高宽
        if (BuildConfigUtils.isSquare()) {
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            // Square screens get a fixed 104 by 110 dp page area, converted to pixels for this
            // display.
            layoutParams.height = ScreenUtil.dp2px(this, 110);
            layoutParams.width = ScreenUtil.dp2px(this, 104);
            viewPager.setLayoutParams(layoutParams);
        }

        // Passing true makes ViewPager draw pages from last to first, and the transformer scales
        // each page by its offset from the centre.
        viewPager.setPageTransformer(true, new NewVipTransformer());
        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean userVipStatusBean) {
                try {
                    // A missing status list or an empty one throws and is caught here, so any
                    // steps already done stay applied and the rest are skipped.
                    isVip = userVipStatusBean.isVip;
                    if (isVip) {
                        openVip.setText("立即续费");
                        // A missing userInfo yields empty strings, which the renewal screen treats
                        // as absent and then fetches itself.
                        userName = (null != userVipStatusBean.userInfo) ? userVipStatusBean.userInfo.userName : "";
                        userIconUrl = (null != userVipStatusBean.userInfo) ? userVipStatusBean.userInfo.userAvatarUrl : "";
                        // Only the first status entry decides. A value of 1 marks a signed
                        // auto-renewal user and switches the button to management.
                        isRenewal = userVipStatusBean.vipStatusList.get(0).isRenewal == 1; //是否签约续费用户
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
     * 构建标签自定义view
     */
    private View makeTabView(NewVipData.DeviceList.VipData vipData) {
        // The view is inflated without a parent because TabLayout attaches it. The new badge shows
        // only for entries flagged as new, and the title starts in the unselected style of 11sp at
        // 70% opacity.
        View customView = LayoutInflater.from(this).inflate(R.layout.vip_tab_custom_layout, null);
        TextView title = customView.findViewById(R.id.vip_tab_title_view);
        ImageView newTable = customView.findViewById(R.id.vip_tab_new_view);
        newTable.setVisibility(vipData.getIsNew() ? View.VISIBLE : View.GONE);
        title.setText(vipData.getName());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setAlpha(0.7f);
        return customView;
    }

    /**
     * 根据配置刷新页面
     */
    private void updateVipViewWithConfig(String config) {
        // A null or empty result returns early, leaving the loading view up and the pager without
        // an adapter.
        List<NewVipData.DeviceList.VipData> vipDataList = checkConfigWithDevice(config);
        if (vipDataList == null || vipDataList.size() == 0) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        newVipAdapter = new NewVipAdapter(VipIntroduceActivity.this, vipDataList);
        viewPager.setAdapter(newVipAdapter);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(i) below exists for
        // every entry index.
        vipTabLayout.setupWithViewPager(viewPager);
        //设置内容
        for (int i = 0; i < vipDataList.size(); i++) {
            NewVipData.DeviceList.VipData vipData = vipDataList.get(i);
            vipTabLayout.getTabAt(i).setCustomView(makeTabView(vipData));
        }
        //第一个标签默认为选中样式
        TextView tabTextView = vipTabLayout.getTabAt(0).getCustomView().findViewById(R.id.vip_tab_title_view);
        tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tabTextView.setAlpha(1.0f);
        //监听标签切换
        vipTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selected tab gets bold 12sp text at full opacity; the unselected handler
                // restores 11sp text at 70% opacity.
                tab.getCustomView().findViewById(R.id.vip_tab_title_view).setSelected(true);
                TextView title = tab.getCustomView().findViewById(R.id.vip_tab_title_view);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                title.setAlpha(1.0f);
                title.invalidate();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.vip_tab_title_view).setSelected(false);
                TextView title = tab.getCustomView().findViewById(R.id.vip_tab_title_view);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                title.setAlpha(0.7f);
                title.invalidate();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 根据设备信息检查配置结果
     */
    private List<NewVipData.DeviceList.VipData> checkConfigWithDevice(String config) {
        try {
            // Invalid JSON throws here, and an empty body parses to null and fails on the next
            // line. Both cases land in the catch and return null.
            NewVipData newVipData = new Gson().fromJson(config, NewVipData.class);
            List<NewVipData.DeviceList> deviceLists = newVipData.getDeviceList();
            if (deviceLists != null && deviceLists.size() > 0) {
                for (NewVipData.DeviceList deviceList : deviceLists) {
                    String deviceIds = deviceList.getClientId();
                    if (TextUtils.isEmpty(deviceIds)) {
                        continue;
                    }
                    // This is a substring test, so a clientId field that lists several ids in one
                    // string matches when it contains this build's id. The first matching device
                    // list wins even if its entries are empty.
                    if (deviceIds.contains(BuildConfigUtils.getClientId())) {
                        return deviceList.getVipDataList();
                    }
                }
            }
            // With no device match, the default entries are used.
            return newVipData.getDefaultVipData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取配置
     */
    private void getVipConfig() {
        String url = NetworkConstants.OpenApi.GET_WATCH_CONFIG_URL + "watchconfig" + "&type=new_privilege3.5";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            // Failures are ignored, so the loading view stays shown.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                updateVipViewWithConfig(response);
            }
        });
    }

    //屏蔽系统返回键
    @Override
    public void onBackPressed() {
    }
}
