/*
 * Shows a two-column grid of discovery items that stays behind a loading view until an EventBus
 * OperaConfigEvent supplies the item list. Attaching to a window registers on the default
 * EventBus, requests fresh config and schedules a 5-second fallback. The fallback replays locally
 * stored config if no list has arrived by then. Item, child and banner clicks are routed by item
 * type to fragments, activities or launch URLs, or to a page-switch event followed 200 ms later by
 * a skill event and SDK calls. Detaching cancels the fallback, releases the HTTP helper and
 * unregisters from the bus.
 */
package com.baidu.voicesearch.discovery.ui.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.voicesearch.common.ui.adapter.OnMultiItemClickListeners;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.control.DisableTimeManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ActivityLifecycleManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.discovery.DiscoveryStart;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.adapter.DiscoveryAdapter;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
import com.baidu.voicesearch.discovery.event.DiscoveryEvent;
import com.baidu.voicesearch.discovery.http.DiscoveryConfigHttp;
import com.baidu.voicesearch.discovery.ui.activity.FavoriteActivity;
import com.baidu.voicesearch.discovery.ui.fragment.AggregationFragment;
import com.baidu.voicesearch.discovery.ui.fragment.MoreSkillFragment;
import com.baidu.voicesearch.discovery.ui.fragment.PurchasedFragment;
import com.baidu.voicesearch.discovery.ui.fragment.VipDiscoveryFragment;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryRootView extends FrameLayout implements DiscoveryAdapter.OnItemChildClickListener{
    private static final String TAG = "DiscoveryRootView";
    private static final String FAVORITE = "favorite";
    private static final String PURCHASED = "purchased";

    /**
     * Item view types returned by the adapter. The click switch compares against these constants,
     * while the span lookup in initView repeats the same numbers as literals, so a type value that
     * changes here must also change there.
     */
    public static final int TITLE_FLAG = 1;
    public static final int SKILL_FLAG = 2;
    public static final int RESOURCE_FLAG = 3;
    public static final int AGGREGATION_FLAG = 4;
    public static final int HOT_BROADCAST_FLAG = 5;
    public static final int FAVORITE_PURCHASED = 6;
    public static final int RESOURCE_VIP = 7;
    public static final int MORE_FLAG = 8;
    public static final int RESOURCE_LOGIN = 10;
    public static final int RESOURCE_BANNER = 11;

    private RecyclerView moreSkillRcv;
    private GridLayoutManager gridLayoutManager;
    private View loadingView;
    private DiscoveryAdapter discoveryAdapter;
    /**
     * Static, so only the first instance created in the process adds the app-state listener in
     * initView; later instances skip it.
     */
    private static boolean isAddAppStateChangeListener = false;
    /**
     * Stays null until the first OperaConfigEvent arrives. The cache fallback and the item click
     * guard both depend on that null check.
     */
    private List<DiscoveryBaseBean> mBeanList;
    /**
     * More-skill list from the same config event; it is handed to MoreSkillFragment when the
     * MORE_FLAG item is clicked.
     */
    private List<DiscoveryBaseBean> mMoreSkillBeanList;
    /**
     * Created when the view is constructed, so every delayed runnable posted here runs on that
     * thread's looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Posted 5 seconds after attach. It does nothing if a config event has already filled
     * mBeanList; otherwise it passes the locally stored config to sendDuerSkillEvent.
     */
    private Runnable mCacheDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBeanList == null) {
                DiscoveryConfigHttp.getHttp().sendDuerSkillEvent(DiscoveryConfigHttp.getHttp().getNewConfigFromLocal());
            }
        }
    };
    /**
     * For a login-required banner with no user logged in, opens the QR activity URL. Otherwise an
     * aggregation banner opens AggregationFragment and a native resource URL is launched directly.
     * Any other banner switches the pager to page 0 and, 200 ms later, posts the skill event,
     * stops the speaker and reports the link click.
     */
    private DiscoveryAdapter.OnBannerItemClickListener mOnBannerItemClickListener = new DiscoveryAdapter.OnBannerItemClickListener() {
        @Override
        public void bannerItemClick(int position, final DiscoveryBaseBean bean) {
            if (!AccountManager.getInstance().isLogin() && bean.isNeedLogin()) {
                LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.user.QrActivity");
            } else {
                MtjSdk.sendEvent(getContext(), "71009", "点击内容", bean.getName());
                if (bean.isAggregation()) {
                    AggregationFragment.startFragment(getContext(), String.valueOf(bean.getAggregationId()), bean.getName(), bean.isVip());
                } else {
                    String linkUrl = bean.getResourceUrl();
                    if (!TextUtils.isEmpty(linkUrl) && LaunchpadUtils.getLaunchType(linkUrl) == LaunchpadUtils.TYPE.NATIVE) {
                        LaunchpadUtils.dealwithLaunchUrl(getContext(), linkUrl);
                    } else {
                        postEvent(new CommonEvent.ViewPagerEvent(0, bean.getName()));
                        // The 200 ms delay means the skill event and SDK calls run on mHandler
                        // after the page-switch event has already been posted, not in the same
                        // step.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postEvent(new CommonEvent.DuerSkillEvent(bean.getName(), false));
                                DuerSdkManager.getDuerSdk().stopSpeaker();
                                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(bean.getResourceUrl(),"",null);
                            }
                        }, 200);
                    }
                }
            }
        }
    };

    /**
     * registerEventBus runs before initRequest, so a config event posted as a result of the
     * request can reach this view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEventBus();
        initRequest();
        SkinEngine.get().injectSkin(this);
    }
    /**
     * Removing mCacheDataRunnable keeps the fallback from replaying cached config after this view
     * has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mCacheDataRunnable);
        DiscoveryConfigHttp.getHttp().release();
        unregisterEventBus();
    }

    /**
     * setViewVisible runs on every call with VISIBLE, even if the view is already visible, and it
     * runs before the superclass applies the change.
     */
    @Override
    public void setVisibility(int visibility) {
        Console.log.i(TAG, "visibility = " + visibility);
        if (visibility == View.VISIBLE) {
            setViewVisible();
        }
        super.setVisibility(visibility);
    }

    /**
     * Sets the global HttpConfig.PRODUCT_VERSION, sends an MtjSdk event and clears the preference
     * flag. It is protected so that subclasses can replace these side effects.
     */
    protected void setViewVisible() {
        HttpConfig.PRODUCT_VERSION = BuildConfigUtils.getDefaultDidpVersion();
        MtjSdk.sendEvent(getContext(),"71000");
        SharePreferenceUtil.put("is_show_more_notification", false);
    }

    /**
     * All three constructors end in initView, so the layout, adapter and grid exist before the
     * view is attached.
     */
    public DiscoveryRootView(Context context) {
        super(context);
        initView(context);
    }

    public DiscoveryRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DiscoveryRootView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * Inflates the layout into this view and builds the adapter with null data. The adapter is
     * filled later by onWatchConfigEvent, and the loading view covers the grid until then.
     */
    private void initView(Context context){
        Log.d(TAG, "initView->1005");
        View rootView = inflate(context, R.layout.discovery_main_fragment, this);
        moreSkillRcv = (RecyclerView) rootView.findViewById(R.id.rcv_more_skill);
        moreSkillRcv.setHasFixedSize(true);
        moreSkillRcv.setNestedScrollingEnabled(false);
        loadingView = rootView.findViewById(R.id.discovery_loading_root);
        discoveryAdapter = new DiscoveryAdapter(getContext(), null, false);
        discoveryAdapter.setOnMultiItemClickListener(onMultiItemClickListeners);
        discoveryAdapter.setOnItemChildClickListener(this);
        discoveryAdapter.setOnBannerItemClickListener(mOnBannerItemClickListener);
        moreSkillRcv.setAdapter(discoveryAdapter);
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        moreSkillRcv.setLayoutManager(gridLayoutManager);
        // Keeps up to 50 off-screen item views bound, so scrolling back does not rebind them.
        moreSkillRcv.setItemViewCacheSize(50);
        // Full-width item types span both grid columns
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Calls getItemViewType up to seven times per position. For example, a skill item
                // (type 2) gets span 1, so two skills share a row, while a resource item (type 3)
                // gets span 2 and fills the row alone.
                return (discoveryAdapter.getItemViewType(position) == 1
                        || discoveryAdapter.getItemViewType(position) == 3
                        || discoveryAdapter.getItemViewType(position) == 11
                        || discoveryAdapter.getItemViewType(position) == 5
                        || discoveryAdapter.getItemViewType(position) == 7
                        || discoveryAdapter.getItemViewType(position) == 10
                        || discoveryAdapter.getItemViewType(position) == 8)
                        ? 2 : 1;
            }
        });
        // Passes 1005, the same number written in the initView log line above.
        MtjSdk.reportPluginVersion(getContext(), "Du69200", "Du69201", "discovery", 1005);
        // Of the listener's callbacks, only onBackToLauncher does anything, and it only logs.
        if (!isAddAppStateChangeListener) {
            ActivityLifecycleManager.getInstance().addOnAppStateChangeListener(new ActivityLifecycleManager.OnAppStateChangeListener() {
                @Override
                public void onForeground() {

                }

                @Override
                public void onBackToLauncher() {
                    Console.log.i(TAG, "onBackToLauncher.......");
                }

                @Override
                public void onHomeToLauncher() {

                }

                @Override
                public void onAssistantServiceStart() {

                }

                @Override
                public void onAssistantServiceDismiss() {

                }
            });
            isAddAppStateChangeListener = true;
        }
    }

    /**
     * The request and the fallback are started together; the fallback fires after 5 * 1000 = 5000
     * ms unless onDetachedFromWindow removes it first.
     */
    private void initRequest(){
        DiscoveryConfigHttp.getHttp().getNewDiscoveryConfig();
        mHandler.postDelayed(mCacheDataRunnable,5 * 1000);
    }

    /**
     * The login check reads the clicked data, but navigation reads mBeanList.get(position). The
     * skill case mixes the two, taking the bot id and link from data and the name from bean.
     */
    private OnMultiItemClickListeners<DiscoveryBaseBean> onMultiItemClickListeners =
            new OnMultiItemClickListeners<DiscoveryBaseBean>() {
        @Override
        public void onItemClick(ViewHolder viewHolder, final DiscoveryBaseBean data,
                                final int position, int type) {
            // Drops clicks that arrive before any config has loaded or whose position falls
            // outside the list. For example, with a list of size 4, position 4 returns here.
            if (mBeanList == null || mBeanList.size() <= position) {
                return;
            }
            Console.log.d("item", "onItemClick: " + position);
            if (!SystemUtils.isFastDoubleClick() && getContext() !=null) {
                if (!AccountManager.getInstance().isLogin() && data.isNeedLogin()) {
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), "native://activity/com.baidu.voicesearch.user.QrActivity");
                } else {
                    final DiscoveryBaseBean bean = mBeanList.get(position);
                    if(bean.isAggregation()){
                        AggregationFragment.startFragment(getContext(),String.valueOf(bean.getAggregationId()),bean.getName(),bean.isVip());
                    }else {
                        // Types without a case here, such as TITLE_FLAG and RESOURCE_BANNER, do
                        // nothing. HOT_BROADCAST_FLAG is handled in onItemChildrenClick.
                        switch (type) {
                            case RESOURCE_VIP:
                                DiscoveryStart.startWithFragment(getContext(), VipDiscoveryFragment.class.getName());
                                break;
                            case MORE_FLAG:
                                // Navigation is skipped when ActivityManager reports that a monkey
                                // test tool is driving the UI.
                                if (!ActivityManager.isUserAMonkey()) {
                                    Bundle bundle = new Bundle();
                                    // The cast requires mMoreSkillBeanList to be an ArrayList or
                                    // null; any other List implementation throws
                                    // ClassCastException.
                                    bundle.putSerializable("MORE_SKILL_DATA", (ArrayList) mMoreSkillBeanList);
                                    DiscoveryStart.startWithFragment(getContext(), MoreSkillFragment.class.getName(), bundle);
                                }
                                break;
                            case FAVORITE_PURCHASED:
                                // When logged in, clickId selects between the favorite activity
                                // and the purchased fragment, and any other id does nothing. When
                                // logged out, the view switches to page 0, posts the skill event
                                // and asks for a login card. The card text stays empty if clickId
                                // is neither value.
                                if (AccountManager.getInstance().isLogin()) {
                                    if (FAVORITE.equals(bean.getClickId())) {
                                        MtjSdk.sendEvent(getContext(), "71001");
                                        Intent intent = new Intent(getContext(), FavoriteActivity.class);
                                        intent.putExtra("FAVORITE_TITLE", bean.getName());
                                        getContext().startActivity(intent);
                                    } else if (PURCHASED.equals(bean.getClickId())) {
                                        MtjSdk.sendEvent(getContext(), "71002");
                                        Bundle bundle = new Bundle();
                                        bundle.putString("PURCHASED_TITLE", bean.getName());
                                        DiscoveryStart.startWithFragment(getContext(), PurchasedFragment.class.getName(), bundle);
                                    }
                                } else {
                                    MtjSdk.sendEvent(getContext(), "71003");
                                    postEvent(new CommonEvent.ViewPagerEvent(0, ""));
                                    postEvent(new CommonEvent.DuerSkillEvent(bean.getName(),false));
                                    String text = "";
                                    if (FAVORITE.equals(bean.getClickId())) {
                                        text = getContext().getString(R.string.discovery_user_favorite_need_login);
                                    } else if (PURCHASED.equals(bean.getClickId())) {
                                        text = getContext().getString(R.string.discovery_user_purchased_need_login);
                                    }
                                    postEvent(new CommonEvent.CardEvent(text, true, CommonEvent.CardEvent.CardType.REQUIRE_LOGIN));
                                }
                                break;
                            case SKILL_FLAG:
                                if (!ActivityManager.isUserAMonkey()) {
                                    // A non-empty bot id that DisableTimeManager reports as
                                    // disabled shows a toast instead of launching.
                                    if(!TextUtils.isEmpty(data.getBotId()) && DisableTimeManager.getInstance().isSkillFunctionDisable(data.getBotId())){
                                        SystemUtils.showToast(getContext(), data.getName() + "功能被禁用，找爸爸妈妈帮忙开启吧");
                                    }else {
                                       // The link launches only if it is non-empty, but the MtjSdk
                                       // event below is sent either way.
                                       if (!TextUtils.isEmpty(data.getLinkUrl())) {
                                            LaunchpadUtils.dealwithLaunchUrl(getContext(), data.getLinkUrl(),bean.getName());
                                       }
                                        MtjSdk.sendEvent(getContext(), "71010", "点击内容", bean.getName());
                                    }
                                }
                                break;
                            case RESOURCE_FLAG:
                            case AGGREGATION_FLAG:
                                // Same routing as the banner listener: a native URL launches
                                // directly, and anything else, including an empty URL, goes
                                // through the page switch and the delayed skill and link-click
                                // calls.
                                String linkUrl = bean.getResourceUrl();
                                if (!TextUtils.isEmpty(linkUrl) && LaunchpadUtils.getLaunchType(linkUrl) == LaunchpadUtils.TYPE.NATIVE) {
                                    LaunchpadUtils.dealwithLaunchUrl(getContext(), linkUrl);
                                } else {
                                    postEvent(new CommonEvent.ViewPagerEvent(0, bean.getName()));
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            postEvent(new CommonEvent.DuerSkillEvent(bean.getName(), false));
                                            DuerSdkManager.getDuerSdk().stopSpeaker();
                                            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(bean.getResourceUrl(),"",null);
                                        }
                                    }, 200);
                                }

                                MtjSdk.sendEvent(getContext(), "71010", "点击内容", bean.getName());
                                break;
                            // Acts only when no user is logged in; for a logged-in user, this
                            // item's click has no effect.
                            case RESOURCE_LOGIN:
                                if (!AccountManager.getInstance().isLogin()) {
                                    LaunchpadUtils.dealwithLaunchUrl(getContext(), data.getLinkUrl());
                                }
                                break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Only HOT_BROADCAST_FLAG is handled. An aggregation item opens its fragment and returns;
     * otherwise the name is captured in tempText for the delayed runnable, which repeats the
     * page-switch, skill-event and link-click sequence.
     */
    @Override
    public void onItemChildrenClick(final DiscoveryBaseBean bean, int position, int type){
        if (bean!=null && !SystemUtils.isFastDoubleClick()) {
                switch (type) {
                    case HOT_BROADCAST_FLAG:
                        if(bean.isAggregation()){
                            AggregationFragment.startFragment(getContext(),String.valueOf(bean.getAggregationId()),bean.getName(),bean.isVip());
                            return;
                        }
                        final String tempText = bean.getName();
                        postEvent(new CommonEvent.ViewPagerEvent(0, tempText));
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postEvent(new CommonEvent.DuerSkillEvent(tempText, false));
                                DuerSdkManager.getDuerSdk().stopSpeaker();
                                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(bean.getResourceUrl(),"",null);
                            }
                        }, 200);
                        break;
                }
        }
    }

    /**
     * Rebinds every item so that views pick up the new skin resources.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinEvent(CommonEvent.SkinEvent event) {
        if (discoveryAdapter != null) {
            discoveryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignores events whose beanList is null. Otherwise it replaces both lists, hands the main list
     * to the adapter and swaps the loading view for the grid. Once mBeanList is set,
     * mCacheDataRunnable finds it non-null and does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchConfigEvent(DiscoveryEvent.OperaConfigEvent configEvent) {
        if (configEvent.beanList != null && moreSkillRcv!=null) {
            mBeanList = configEvent.beanList;
            mMoreSkillBeanList = configEvent.moreSkillList;
            discoveryAdapter.setNewData(mBeanList);
            moreSkillRcv.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * Replays the config stored under the watch_config_discovery_data preference; if nothing is
     * stored, the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUninstallComicEvent(CommonEvent.UninstallComicEvent event) {
        String discovery = ((String) SharePreferenceUtil.get("watch_config_discovery_data", ""));
        if (!TextUtils.isEmpty(discovery)) {
            DiscoveryConfigHttp.getHttp().sendDuerSkillEvent(discovery);
        }
    }

    /**
     * Requires all three names to be non-empty, but the intent uses only the package and activity
     * names. Any exception from startActivity, such as no matching activity, is caught and
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPluginEvent(CommonEvent.PluginEvent pluginEvent) {
        try {
            if (!TextUtils.isEmpty(pluginEvent.pkgName) && !TextUtils.isEmpty(pluginEvent.pluginName) && !TextUtils.isEmpty(pluginEvent.activityName)) {
                Intent intent = new Intent();
                intent.setClassName(pluginEvent.pkgName, pluginEvent.activityName);
                getContext().startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * All outgoing events go to the default EventBus, the same bus this view registers on.
     */
    protected void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * The isRegistered check keeps a second attach from registering twice, which EventBus rejects
     * with an exception.
     */
    protected void registerEventBus() {
        boolean isRegister = EventBus.getDefault().isRegistered(this);
        if (!isRegister) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The check lets detach run even if registration never happened, without EventBus failing.
     */
    protected void unregisterEventBus() {
        boolean isRegister = EventBus.getDefault().isRegistered(this);
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }
}
