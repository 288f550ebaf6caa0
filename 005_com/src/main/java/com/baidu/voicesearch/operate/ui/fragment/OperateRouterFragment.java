/*
 * Detail screen for one activity. onCreate reads the activity id and login flag from the
 * arguments, falls back to defaults, starts a QR login if needed and subscribes to time-control
 * callbacks. onViewCreated requests the data, and the answer arrives as an event on the main
 * thread. A bound activity whose type is empty or whitelisted gets the normal layout added to the
 * container, with its image and first link wired to a button. A time-control dismissal closes
 * every screen of the activity family, and onDestroy undoes the subscriptions.
 */
package com.baidu.voicesearch.operate.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.control.CommonTimeController;
import com.baidu.voicesearch.core.control.DisableTimeCallback;
import com.baidu.voicesearch.core.control.DisableTimeManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.core.utils.ActivityLifecycleManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.operate.ActivityTypeWhitelist;
import com.baidu.voicesearch.operate.R;
import com.baidu.voicesearch.operate.data.ActivityData;
import com.baidu.voicesearch.operate.event.OperateEvents.ActivityDetailEvent;
import com.baidu.voicesearch.operate.event.OperateEvents.ActivityListEvent;
import com.baidu.voicesearch.operate.manager.ActivityDataManager;
import com.baidu.voicesearch.operate.ui.activity.ActivityBaseActivity;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.utils.HttpUtils;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 一体机活动容器页
 */
public class OperateRouterFragment extends ActivityBaseFragment implements CommonTimeController.OnControlListener {


    /**
     * Read from the activityId argument. It is replaced by a fixed default when missing or empty,
     * so it is never empty after onCreate.
     */
    private String activityId; // 活动ID，为空取第一个
    private String isNeedLoginText; // 是否需要登录，文本
    /**
     * Defaults to true and stays true when the argument is absent or empty.
     */
    private boolean needLogin = true; // 是否需要登录
    /**
     * The last bound item; bindLinks reads it when the normal layout is built.
     */
    private ActivityData activityData;

    private RelativeLayout detailContainer;
    private View loadingView;
    private View normalView;
    private AutoLoadImageView imageView;
    private NestedScrollView scrollView;
    private Button button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        Bundle bundle = getArguments();
        if (bundle != null) {
            activityId = bundle.getString("activityId");
            isNeedLoginText = bundle.getString("isNeedLogin");
            if (TextUtils.isEmpty(isNeedLoginText)) {
                needLogin = true;
            } else {
                try {
                    // Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives
                    // true while "yes" or "1" gives false.
                    needLogin = Boolean.valueOf(isNeedLoginText);
                } catch (Exception e) {
                    e.printStackTrace();
                    needLogin = true;
                }
            }
        }
        if (TextUtils.isEmpty(activityId)) { // 默认活动ID
            activityId = "9";
        }

        // The QR login starts here, before the detail arrives, only when login is required and the
        // user is logged out. The fragment still goes on to load the detail.
        if (needLogin && !UserManager.isLogin()) {
            StartupUtil.startQr(getContext(), "", "微信扫码完成登录",
                    "qr_type_activity=" + activityId, "", "");
        }

        // Paired with removeControlListener in onDestroy, so the shared controller stops calling
        // this fragment once it is destroyed.
        CommonTimeController.getInstance().addControlListener(this);
        Console.log.i("OperateRouterFragment", "mActivityId = " + activityId);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list branch binds the first returned item through onActivityCenterEvent. The detail
        // branch binds through onActivityDetailEvent.
        if (TextUtils.isEmpty(activityId)) {
            ActivityDataManager.getInstance().requestActivityList(0, 10);
        } else {
            ActivityDataManager.getInstance().requestActivityDetail(activityId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operate_fragment_activity_detail;
    }

    @Override
    protected void initView(View view) {
        detailContainer = view.findViewById(R.id.rl_activity_detail);
        loadingView = view.findViewById(R.id.id_custom_loading);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityCenterEvent(ActivityListEvent ev) {
        if (ev.success) {
            List<ActivityData> result = ev.data;
            // Only the first item of a successful list is bound. An empty list leaves the loading
            // view showing.
            if (result.size() > 0) {
                bindActivity(result.get(0));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityDetailEvent(ActivityDetailEvent ev) {
        // A failed detail answer binds nothing, so the loading view stays.
        if (ev.success) {
            bindActivity(ev.data);
        }
    }

    /**
     * Stores the item, then takes its type from the H5 block or, if that is absent, from the app
     * block. An empty or whitelisted type shows the normal layout; any other type leaves only the
     * loading view.
     */
    private void bindActivity(ActivityData activity) {
        this.activityData = activity;
        String h5Type = "";
        if (activity != null && activity.getExtBean() != null) {
            if (activity.getExtBean().watchH5Bean != null) {
                h5Type = activity.getExtBean().watchH5Bean.type;
            } else if (activity.getExtBean().watchAppBean != null) {
                h5Type = activity.getExtBean().watchAppBean.type;
            }
        }

        if (TextUtils.isEmpty(h5Type) || ActivityTypeWhitelist.SUPPORTED_TYPES.contains(h5Type)) {
            showNormalLayout();
        }
    }

    /**
     * Each call inflates a new normal layout and adds it to the container. The button, image and
     * scroll view are looked up before bindLinks uses them, and the loading view is hidden last.
     */
    private void showNormalLayout() {
        normalView = LayoutInflater.from(getContext()).inflate(R.layout.operate_layout_activity_normal, null, false);
        button = normalView.findViewById(R.id.id_btn_activity);
        imageView = normalView.findViewById(R.id.id_iv_ActivityImage);
        scrollView = normalView.findViewById(R.id.id_nsv_ActivityScrollView);
        detailContainer.addView(normalView);
        bindLinks(activityData);
        loadingView.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Cancels OkHttp requests that carry this fragment's tag, along with unregistering events
        // and the time-control listener.
        OkHttpUtils.getInstance().cancelTag("OperateRouterFragment");
        CommonTimeController.getInstance().removeControlListener(this);
    }

    /**
     * Only the first link is used. A button link shows the styled button and hides or shows it on
     * scroll. A none link hides it, and any other type leaves the button as inflated.
     */
    private void bindLinks(ActivityData data) {
        if (data != null) {
            imageView.setImageUrl(data.getImgUrl());
            final ActivityData.Link link = data.getLink().get(0);
            if ("button".equals(link.getType())) {
                button.setVisibility(View.VISIBLE);
                button.setText(link.getTitle());
                ((GradientDrawable) button.getBackground()).setColor(parseColorOrDefault(link.getBackgroundColor()));
                button.setTextColor(parseColorOrDefault(link.getColor()));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemUtils.isFastDoubleClick()) { // 快速点击不处理
                            return;
                        }
                        // An empty URL makes the tap do nothing. An HTTP URL is shown as a QR: a
                        // logged-in user gets a pay QR whose URL has deviceUuid and clientId
                        // added, and anyone else gets a login QR. Other URLs go to the launch
                        // handler, and this screen finishes.
                        if (!TextUtils.isEmpty(link.getUrl())) {
                            if (LaunchpadUtils.getLaunchType(link.getUrl()) == LaunchpadUtils.TYPE.HTTP) {
                                if (UserManager.isLogin()) {
                                    String url = HttpUtils.appendUrlParams(link.getUrl(), "deviceUuid", DeviceIdUtils.getStandbyDeviceId());
                                    url = HttpUtils.appendUrlParams(url, "clientId", BuildConfigUtils.getClientId());
                                    StartupUtil.startQr(getContext(), url, "", "qr_type_pay",
                                            "", "");
                                } else {
                                    StartupUtil.startQr(getContext(), "", "",
                                            "qr_type_login",
                                            "", "");
                                }
                            } else {
                                LaunchpadUtils.dealwithLaunchUrl(getContext(), link.getUrl());
                                finish();
                            }
                        }
                    }
                });

                scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Scrolling up shows the button. Scrolling down hides it only after a step
                        // of more than 5 pixels, so a move from 100 to 104 keeps it and a move
                        // from 100 to 110 hides it.
                        if (oldScrollY > scrollY) {
                            button.setVisibility(View.VISIBLE);
                        } else {
                            if (scrollY - oldScrollY > 5) {
                                button.setVisibility(View.GONE);
                            }
                        }
                    }
                });

            } else if ("none".equals(link.getType())) {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 解析颜色值
     */
    protected int parseColorOrDefault(String color) {
        try {
            Color.parseColor(color);
        } catch (Exception e) {
            color = "#FF5B56";
        }
        return Color.parseColor(color);
    }

    @Override
    public void controlShow(DisableTimeManager.BotIdType type) {
        // When the time control shows, any speech in progress is stopped.
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }

    @Override
    public void controlDismiss(DisableTimeManager.BotIdType type, DisableTimeCallback.EventType eventType) {
        // Any dismissal other than a timeout closes every open ActivityBaseActivity screen,
        // walking the stack from top to bottom.
        if (eventType != DisableTimeCallback.EventType.TIMEOUT) {
            ArrayList<Activity> activityStack = ActivityLifecycleManager.getInstance().getActivityStack();
            if (activityStack != null) {
                for (int i = activityStack.size() - 1; i >= 0; i--) {
                    if (activityStack.get(i) instanceof ActivityBaseActivity) {
                        activityStack.get(i).finish();
                    }
                }
            }
        }
    }

    @Override
    public void controlTimeout(DisableTimeManager.BotIdType type) {

    }
}
