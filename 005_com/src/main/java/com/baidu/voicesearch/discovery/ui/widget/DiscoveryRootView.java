/*
 * A FrameLayout that shows a two-column RecyclerView grid of discovery entries and routes taps on
 * them. The constructor inflates the layout and wires the adapter, the click listener and the span
 * rules. Attaching to a window registers the view on the default EventBus and requests the config,
 * and detaching releases that request and unregisters. Taps go either through itemClickListener,
 * chosen by view type, or through onItemAction, chosen by action code. Most routes post
 * CommonEvents on the EventBus, open a fragment or activity, or ask DuerSdk to handle a resource
 * URL after a 200 ms delay.
 */
package com.baidu.voicesearch.discovery.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.voicesearch.common.ui.adapter.OnMultiItemClickListeners;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.discovery.event.DiscoveryEvent;
import com.baidu.voicesearch.discovery.DiscoveryStart;
import com.baidu.voicesearch.discovery.adapter.DiscoveryAdapter;
import com.baidu.voicesearch.discovery.http.DiscoveryConfigHttp;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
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

/**
 * Discovery page shown as a two-column grid. It loads its config when attached to a window and
 * fills the grid from the OperaConfigEvent that follows, while the loading view stays visible
 * until then.
 */
public class DiscoveryRootView extends FrameLayout implements DiscoveryAdapter.DiscoveryListener {

    /**
     * Holds the span lookup that decides which view types fill a whole row.
     */
    private GridLayoutManager gridLayoutManager;
    private DiscoveryAdapter discoveryAdapter;
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the view; it
     * runs the delayed DuerSkillEvent and SDK calls 200 ms after a ViewPagerEvent is posted.
     */
    private Handler handler = new Handler();
    private RecyclerView recyclerView;
    private View loadingView;
    /**
     * Null until an OperaConfigEvent with a non-null beanList arrives, then replaced by reference
     * on each such event; clicks index into it by adapter position.
     */
    private List<DiscoveryBaseBean> discoveries;
    /**
     * Taken as-is from the last accepted OperaConfigEvent, so it can be null; it is only read when
     * a view type 8 entry is tapped.
     */
    private List<DiscoveryBaseBean> moreSkillData;


    /**
     * Given to the adapter in initView; every tap is passed on to handleItemClick with the
     * adapter's bean, position and view type.
     */
    private OnMultiItemClickListeners<DiscoveryBaseBean> itemClickListener =
            new OnMultiItemClickListeners<DiscoveryBaseBean>() {
                @Override
                public void onItemClick(ViewHolder vh, DiscoveryBaseBean info, int position,
                                        int viewType) {
                    handleItemClick(vh, info, position, viewType);
                }

                public void handleItemClick(ViewHolder vh, DiscoveryBaseBean item, int position,
                                            int viewType) {
                    // discoveries stays null until the first OperaConfigEvent, so clicks before
                    // then, or at positions past the current list, are ignored.
                    if (null != discoveries && discoveries.size() > position) {
                        Console.log.d("item", "onItemClick: " + position);

                        if (SystemUtils.isFastDoubleClick() ||
                            getContext() == null) {
                            return;
                        }
                        // The entry is looked up by position in discoveries, while item is the
                        // bean the adapter passed in; case 2 reads the link URL from item and the
                        // name from this entry.
                        final DiscoveryBaseBean data = discoveries.get(position);
                        // Aggregation entries open their album fragment whatever their view type,
                        // so the switch below only sees non-aggregation entries.
                        if (data.isAggregation()) {
                            MtjSdk.sendEventWithRes(getContext(), data.getName());
                            AggregationFragment.start(getContext(),
                                                      String.valueOf(data.getAggregationId()),
                                                      data.getName(), data.isVip());
                            return;
                        }

                        // view types of the discovery adapter
                        switch (viewType) {
                            // With a link URL the launch is handed to LaunchpadUtils; without one
                            // the pager is moved to page 0 and a DuerSkillEvent with flag true is
                            // posted. The skill statistic is sent in both branches.
                            case 2:
                                if (!TextUtils.isEmpty(item.getLinkUrl())) {
                                    LaunchpadUtils.dealwithLaunchUrl(getContext(), item.getLinkUrl(), data.getName());

                                } else {
                                    postEvent(new CommonEvent.ViewPagerEvent
                                            (0, data.getName()));
                                    postEvent(
                                            new CommonEvent.DuerSkillEvent(data.getName(), true));
                                }
                                MtjSdk.sendEventWithSkill(getContext(), data.getName());
                                break;
                            // Types 3 and 4 share one route: a resource URL whose launch type is
                            // NATIVE is opened directly, and any other URL, or none, goes through
                            // the pager and the delayed SDK request.
                            case 3:
                            case 4:

                                {
                                    final String query = data.getName();
                                    MtjSdk.sendEventWithRes(getContext(), query);
                                    String url = data.getResourceUrl();
                                    // Stays true when the URL is empty or its type is not NATIVE.
                                    boolean shouldPost = true;
                                    if (!TextUtils.isEmpty(url)) {
                                        LaunchpadUtils.TYPE type = LaunchpadUtils.getLaunchType(url);
                                        if (type == LaunchpadUtils.TYPE.NATIVE) {
                                            LaunchpadUtils.dealwithLaunchUrl(getContext(), url);
                                            shouldPost = false;
                                        }
                                    }
                                    if (shouldPost) {
                                        postEvent(new CommonEvent.ViewPagerEvent
                                                (0, query));
                                        // The task runs 200 ms after the ViewPagerEvent on the
                                        // handler's thread; it stops the speaker before sending
                                        // the link-click event and reads the resource URL from
                                        // data at run time.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                postEvent(
                                                        new CommonEvent.DuerSkillEvent(
                                                                query, false));
                                                DuerSdkManager.getDuerSdk().stopSpeaker();
                                                DuerSdkManager.getDuerSdk()
                                                              .sendLinkClickedEvent(data.getResourceUrl(), "", null);
                                            }
                                        }, 200);
                                    }
                                }
                                break;
                            // Opens the VIP discovery fragment with no arguments.
                            case 7:
                                DiscoveryStart.startWithFragment(getContext(), VipDiscoveryFragment.class.getName());
                                break;
                            // Logged-in users get the favorite activity or the purchased fragment,
                            // chosen by click id; any other click id does nothing. Logged-out
                            // users are sent back to the main activity and shown a login card.
                            case 6:
                                if (UserManager.isLogin()) {
                                    if ("favorite".equals(data.getClickId())) {
                                        MtjSdk.sendEvent(getContext(),
                                                "Du60500");
                                        Intent intent = new Intent(getContext(), FavoriteActivity.class);
                                        intent.putExtra("FAVORITE_TITLE", data.getName());
                                        getContext().startActivity(intent);
                                    } else if ("purchased".equals(data.getClickId())) {
                                        MtjSdk.sendEvent(getContext(),
                                                "Du60501");
                                        Bundle bundle = new Bundle();
                                        bundle.putString("PURCHASED_TITLE", data.getName());
                                        DiscoveryStart.startWithFragment(getContext(), PurchasedFragment.class.getName(), bundle);
                                    }
                                } else {
                                    DiscoveryStart.backToMainActivity();
                                    postEvent(new CommonEvent.ViewPagerEvent
                                            (0, ""));
                                    postEvent(new CommonEvent.DuerSkillEvent(data.getName(), false));
                                    // Only the favorite and purchased click ids set a tip; other
                                    // ids post the login card with an empty tip.
                                    String tip = "";
                                    if ("favorite".equals(data.getClickId())) {
                                        tip = getContext().getString(R.string.discovery_user_favorite_need_login);
                                    } else if ("purchased".equals(data.getClickId())) {
                                        tip = getContext().getString(R.string.discovery_user_purchased_need_login);
                                    }
                                    postEvent(new CommonEvent.CardEvent(
                                            tip, true, CommonEvent.CardEvent.CardType.REQUIRE_LOGIN));
                                }
                                break;
                            // Passes moreSkillData as a Serializable; the cast needs the event's
                            // list to be an ArrayList or null. View types with no case here, such
                            // as 1 and 5, do nothing when tapped.
                            case 8:
                                MtjSdk.sendEvent(getContext(), "Du60504");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("MORE_SKILL_DATA", (ArrayList) moreSkillData);
                                DiscoveryStart.startWithFragment(getContext(), MoreSkillFragment.class.getName(), bundle);
                                break;
                        }
                    }
                }

            };

    /**
     * All three constructors run initView, so the layout and adapter exist however the view is
     * created.
     */
    public DiscoveryRootView(Context context) {
        super(context);
        initView(context);
    }

    public DiscoveryRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DiscoveryRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each attach requests the config again, and the skin is applied after the request has been
     * started.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered before requesting the config so that the OperaConfigEvent produced by the
        // request reaches this view.
        registerEventBus();
        loadData();
        SkinEngine.get().injectSkin(this);
    }

    /**
     * Releases the shared DiscoveryConfigHttp instance before unregistering, so a reply that
     * arrives later is not delivered here; attaching again registers and reloads.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DiscoveryConfigHttp.getHttp().release();
        unregisterEventBus();
    }

    /**
     * prepareVisible runs before super on every call with VISIBLE, even if the view is already
     * visible; INVISIBLE and GONE pass straight through.
     */
    @Override
    public void setVisibility(int visibility) {
        Console.log.i("DiscoveryRootView", "visibility = " + visibility);
        switch (visibility) {
            case View.VISIBLE:
                prepareVisible();
                break;
            default:
                break;
        }
        super.setVisibility(visibility);
    }

    /**
     * Sets the process-wide static HttpConfig.PRODUCT_VERSION, sends a page statistic and stores
     * false under is_show_more_notification.
     */
    protected void prepareVisible() {
        HttpConfig.PRODUCT_VERSION = BuildConfigUtils.getDefaultDidpVersion();

        MtjSdk.sendEvent(getContext(), "Du60002");
        SharePreferenceUtil.put("is_show_more_notification", false);
    }

    /**
     * Inflates into this FrameLayout, so rootView is this view; the adapter starts with null data
     * until the first config event.
     */
    private void initView(Context context) {
        Log.d("DiscoveryRootView", "initView->1002");
        View rootView = inflate(context, R.layout.discovery_main_fragment,
                                this);

        recyclerView = rootView
                .findViewById(R.id.rcv_more_skill);
        recyclerView.setHasFixedSize(true);
        loadingView = rootView
                .findViewById(R.id.discovery_loading_root);

        discoveryAdapter = new DiscoveryAdapter(getContext(), null, false);
        discoveryAdapter.setOnMultiItemClickListener(itemClickListener);
        discoveryAdapter.setDiscoveryListener(this);
        recyclerView.setAdapter(discoveryAdapter);
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // default cache is two
        recyclerView.setItemViewCacheSize(50);
        // View types 1, 3, 5, 7 and 8 span both columns and all others take one. For example, two
        // type 2 entries share a row, while a type 3 entry gets a row alone.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (discoveryAdapter.getItemViewType(position)
                    == 1
                    || discoveryAdapter.getItemViewType(position)
                       == 3
                    || discoveryAdapter.getItemViewType(position)
                       == 5
                    || (discoveryAdapter.getItemViewType(position)
                        == 7)
                    || discoveryAdapter.getItemViewType(position)
                       == 8) {
                    return 2;
                }
                return 1;
            }
        });
    }

    /**
     * Nothing is returned; the result reaches onWatchConfigEvent as an OperaConfigEvent on the
     * EventBus.
     */
    private void loadData() {
        DiscoveryConfigHttp.getHttp().getNewDiscoveryConfig();
    }

    /**
     * Called by the adapter; only action 5 is handled, and a null bean or a fast double tap is
     * dropped before the switch.
     */
    @Override
    public void onItemAction(final DiscoveryBaseBean bean, int position,
                             int action) {
        if (bean == null || SystemUtils.isFastDoubleClick()) {
            return;
        }
        switch (action) {
            // Aggregations send a statistic with the bean name and open the album fragment; other
            // beans take the same pager and delayed SDK path as view types 3 and 4, without the
            // NATIVE URL check.
            case 5:
                if (bean.isAggregation()) {
                    MtjSdk.sendEvent(getContext(), "Du60502",
                            "\u4e13\u8f91\u540d", bean.getName());
                    AggregationFragment.start(getContext(),
                        String.valueOf(bean.getAggregationId()), bean.getName(), bean.isVip());
                } else {
                    final String query = bean.getName();
                    MtjSdk.sendEventWithRes(getContext(), query);
                    postEvent(new CommonEvent.ViewPagerEvent(
                            0, query));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postEvent(
                                    new CommonEvent.DuerSkillEvent(query, false));
                            DuerSdkManager.getDuerSdk().stopSpeaker();
                            DuerSdkManager.getDuerSdk()
                                          .sendLinkClickedEvent(bean.getResourceUrl(), "", null);
                        }
                    }, 200);
                }
                break;
        }
    }

    /**
     * Rebinds every row so the adapter draws with the new skin; delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinEvent(CommonEvent.SkinEvent event) {
        if (discoveryAdapter != null) {
            discoveryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null beanList leaves the loading view shown and keeps the old data. recyclerView is set in
     * initView, so the second check only fails if that lookup found nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchConfigEvent(DiscoveryEvent.OperaConfigEvent event) {
        if (event.beanList != null && recyclerView != null) {
            discoveries = event.beanList;
            moreSkillData = event.moreSkillList;
            discoveryAdapter.setNewData(discoveries);
            recyclerView.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * pluginName must be non-empty but is not used; the activity is started by package and class
     * name, and any exception from startActivity, such as an unknown activity, is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPluginEvent(CommonEvent.PluginEvent pluginEvent) {
        try {
            if (!TextUtils.isEmpty(pluginEvent.pkgName) && !TextUtils.isEmpty(pluginEvent.pluginName)
                && !TextUtils.isEmpty(pluginEvent.activityName)) {
                Intent intent = new Intent();
                intent.setClassName(pluginEvent.pkgName, pluginEvent.activityName);
                getContext().startActivity(intent);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Goes to the default EventBus, where subscribers, this view included while registered,
     * receive it.
     */
    protected void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * The isRegistered check lets repeated attaches pass without EventBus rejecting a second
     * registration.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Guarded so a detach without a matching registration is a no-op.
     */
    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
