/*
 * Shows one aggregation's content as a two-column grid and routes taps on it. onViewCreated reads
 * the aggregation id from the arguments and asks AggregationHttp for it. The result comes back as
 * a DiscoveryEvent.AggregationEvent on the main thread, through the event bus registered in
 * onCreate and unregistered in onDestroy. setDataType turns each bean's resource type string into
 * a view type. initDataHashMapAndSetAdapter then flattens titles and their first children into
 * mDataList, keeping each full child list in mDataHashMap for the change button. The click
 * listeners open the login page, another aggregation or a native link, or switch to the main
 * activity and send a delayed skill event.
 */
package com.baidu.voicesearch.discovery.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.common.ui.adapter.OnItemChildClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnMultiItemClickListeners;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.control.DisableTimeManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.adapter.DiscoveryDetailAdapter;
import com.baidu.voicesearch.discovery.bean.AggregationBean;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
import com.baidu.voicesearch.discovery.event.DiscoveryEvent;
import com.baidu.voicesearch.discovery.http.AggregationHttp;
import com.baidu.voicesearch.discovery.ui.custom.gamebean.GameBeanFetcher;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryDetailFragment extends DuerBaseFragment implements View.OnClickListener {


    public static final String TAG = "DiscoveryDetailFragment";
    /**
     * View type ids given to beans through setType; the span lookup compares the adapter's
     * getItemViewType against them, so the values must stay distinct.
     */
    public static final int TITLE_FLAG = 1;
    public static final int RESOURCE_FLAG = 3;
    public static final int RESOURCE_TITLE = 2;
    public static final int CUSTOM_TITLE_1_FLAG = 5;
    public static final int RESOURCE_BANNER = 4;
    public static final int PPT_SCORE_BANNER = 6;
    /**
     * Argument key for the aggregation id; the value is both the request parameter and the filter
     * applied to incoming aggregation events.
     */
    public static final String AGGREGATION_ID = "AGGREGATION_ID";
    /**
     * Value of getCustomAggregationType that turns a title into CUSTOM_TITLE_1_FLAG and starts a
     * GameBeanFetcher.
     */
    public static final int CUSTOM_AGGREGATION_TYPE_GAME_BEAN = 1;
    /**
     * Bound to the looper of the thread that constructs the fragment; it delays the skill events
     * sent after switching to the main activity.
     */
    private Handler mHandler = new Handler();
    private RecyclerView mResourceDetailRcv;
    private String mDetailName;
    private ImageView mUnicastVipBanner;
    private DiscoveryDetailAdapter mAdapter;
    /**
     * Flattened rows currently shown. initDataHashMapAndSetAdapter replaces it, and the change
     * handler edits it in place by index.
     */
    private List<DiscoveryBaseBean> mDataList;
    /**
     * Type from the latest matching event or local config; only "audio_unicast" enables the
     * scroll-driven VIP banner.
     */
    private String aggreagtionType;
    private GameBeanFetcher mGameBeanFetcher;
    /**
     * Maps a resource type string to a view type, and setDataType leaves beans whose type is
     * missing here untouched. For example, "resource_1_2" gives the title RESOURCE_TITLE (2) and
     * each of its children RESOURCE_FLAG (3).
     */
    private HashMap<String, Integer> mTypeHashMap = new HashMap<String, Integer>() {
        {
            put("aggregation_title", TITLE_FLAG);
            put("resource_banner", RESOURCE_BANNER);
            put("resource_1_2", RESOURCE_TITLE);
            put("ppt_banner", PPT_SCORE_BANNER);
        }
    };
    /**
     * Title name to that title's full child list, filled during flattening and read by the change
     * button. Titles are keyed by name, so a later title with the same name overwrites an earlier
     * one.
     */
    private HashMap<String, List<DiscoveryBaseBean>> mDataHashMap = new HashMap<>();
    /**
     * 多display条目点击处理
     */
    private OnMultiItemClickListeners<DiscoveryBaseBean>
            mOnMultiItemClickListeners = new OnMultiItemClickListeners<DiscoveryBaseBean>() {
        @Override
        public void onItemClick(ViewHolder helper, DiscoveryBaseBean data, int position, int
                layoutId) {
            // Ignores positions past the end, which can occur when the list was just replaced.
            if (mDataList == null || mDataList.size() <=
                    position) {
                return;
            }
            Console.log.d(TAG, "onItemClick: " + position);
            // Drops rapid repeat taps and taps that arrive while the fragment is detached or has
            // no context.
            if (SystemUtils.isFastDoubleClick() || getContext() == null || !isAdded()) {
                return;
            }
            // The login check comes first: a logged-out user on a bean that needs login is sent to
            // the QR login activity and nothing else runs.
            if (!AccountManager.getInstance().isLogin() &&
                    data.isNeedLogin()) {
                LaunchpadUtils.dealwithLaunchUrl(getContext(),
                        "native://activity/com.baidu.voicesearch.user.QrActivity");
            } else if (!TextUtils.isEmpty(data.getBotId()) && DisableTimeManager.getInstance()
                    .isSkillFunctionDisable(data.getBotId())) {
                // Disabled skills only get a toast with the resource name; nothing is launched.
                SystemUtils.showToast(getContext(), data.getResourceName() + "功能被禁用，找爸爸妈妈帮忙开启吧");
            } else {
                // Aggregation beans open a nested AggregationFragment, passing the numeric id as a
                // string together with the name and the VIP flag.
                if (data.isAggregation()) {
                    MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "71006");
                    AggregationFragment.start(getContext(), String
                            .valueOf(data.getAggregationId()), data.getName(), data.isVip());
                } else {
                    // Only one-column resource cells act beyond this point; a non-aggregation bean
                    // with any other layout id does nothing.
                    if (layoutId == RESOURCE_FLAG) {
                        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), "71007");
                        final String tempText = data.getResourceName();
                        final String linkUrl = data.getResourceUrl();
                        // An empty or non-native URL is handled through the main activity. Its
                        // start and the switch to page 0 are requested first, and the skill event,
                        // speaker stop and link click follow 200 ms later.
                        if (TextUtils.isEmpty(linkUrl) || LaunchpadUtils
                                .getLaunchType(linkUrl) != LaunchpadUtils.TYPE.NATIVE) {
                            StartupUtil.startMainActivity(getContext());
                            postEvent(new CommonEvent.ViewPagerEvent(0, tempText));
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    postEvent(new CommonEvent.DuerSkillEvent(tempText, false));
                                    DuerSdkManager.getDuerSdk().stopSpeaker();
                                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent
                                            (data.getResourceUrl(), "", null);
                                }
                            }, 200L);

                        } else {
                            // Native URLs are launched directly, without going through the main
                            // activity.
                            LaunchpadUtils.dealwithLaunchUrl(getContext(), linkUrl);
                        }
                    }

                }
            }
        }
    };

    private OnItemChildClickListener<DiscoveryBaseBean>
            mOnItemChildChangeClickListener = new OnItemChildClickListener<DiscoveryBaseBean>() {
        @Override
        public void onItemChildClick(ViewHolder helper, DiscoveryBaseBean data, int
                position) {
            if (SystemUtils.isFastDoubleClick() || getContext() == null || !isAdded()) {
                return;
            }
            Console.log.i(TAG, "onItemClick: " + position);
            // Only "resource_1_2" titles rotate their children.
            if (TextUtils.equals(data.getResourceType(), "resource_1_2")) {
                List<DiscoveryBaseBean> discoveryBaseBeans = mDataHashMap.get(data.getName());
                // Rotation runs only when the title has more children than it shows; with equal or
                // fewer there is nothing new to show.
                if (discoveryBaseBeans != null && discoveryBaseBeans.size() > data
                        .getDisplayItemCount()) {
                    Console.log.i(TAG, "discoveryBaseBeans: " + discoveryBaseBeans
                            .size() + ", data.getLinkItemCount() = " + data.getDisplayItemCount());
                    int startCount = -1;
                    //换一换
                    for (int i = 0; i < mDataList.size(); i++) {
                        // Finds the first row whose name matches the tapped title; startCount
                        // becomes the index of the first child row below it.
                        if (TextUtils.equals(mDataList.get(i).getName(), data.getName())) {
                            startCount = i + 1;
                            Console.log.i(TAG, "startCount = " + startCount);
                            break;
                        }
                    }

                    // Fills the shown child rows from a circular offset that is carried across
                    // taps. With 5 children, 2 shown and an initial offset of 2, the first tap
                    // shows children 2 and 3 and stores 4. The next shows 4 and 0 (5 % 5) and
                    // stores 6, and the one after shows 1 and 2.
                    int startCount1 = data.getStartCount();
                    for (int i = startCount; i < data.getDisplayItemCount() + startCount; i++) {
                        mDataList.set(i, discoveryBaseBeans.get(startCount1 % discoveryBaseBeans
                                .size()));
                        startCount1++;
                    }
                    // Stores the next offset on the title bean and writes the title back to its
                    // own row before refreshing the adapter.
                    data.setStartCount(startCount1);
                    mDataList.set(startCount - 1, data);
                    mAdapter.setNewData(mDataList);
                }
            }
        }
    };
    /**
     * Banner taps do the same login check, then report event 71008 with the clicked name. Unlike
     * the item handler, they act on any non-aggregation bean regardless of layout.
     */
    private DiscoveryDetailAdapter.OnBannerItemClickListener mOnBannerItemClickListener =
            new DiscoveryDetailAdapter.OnBannerItemClickListener() {
        @Override
        public void bannerItemClick(int position, DiscoveryBaseBean data) {

            if (!AccountManager.getInstance().isLogin() &&
                    data.isNeedLogin()) {
                LaunchpadUtils.dealwithLaunchUrl(getContext(),
                        "native://activity/com.baidu.voicesearch.user.QrActivity");
            } else {
                // The reported name falls back from the bean name to the resource name, and stays
                // empty if both are empty.
                String clickName = "";
                if (!TextUtils.isEmpty(data.getName())) {
                    clickName = data.getName();
                } else if (!TextUtils.isEmpty(data.getResourceName())) {
                    clickName = data.getResourceName();
                }
                MtjSdk.sendEvent(getContext(), "71008", "点击内容", clickName);

                if (data.isAggregation()) {
                    AggregationFragment.start(getContext(), String
                            .valueOf(data.getAggregationId()), data.getName(), data.isVip());
                } else {
                    if (TextUtils.isEmpty(data.getResourceUrl()) || LaunchpadUtils
                            .getLaunchType(data.getResourceUrl()) != LaunchpadUtils.TYPE.NATIVE) {
                        StartupUtil.startMainActivity(getContext());
                        postEvent(new CommonEvent.ViewPagerEvent(0, data.getResourceName()));
                        // The same 200 ms delayed skill event and link click as the item path,
                        // reading the URL from the bean when the delay ends.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postEvent(new CommonEvent.DuerSkillEvent(data.getResourceName(),
                                        false));
                                DuerSdkManager.getDuerSdk().stopSpeaker();
                                DuerSdkManager.getDuerSdk().sendLinkClickedEvent
                                        (data.getResourceUrl(), "", null);
                            }
                        }, 200L);

                    } else {
                        LaunchpadUtils.dealwithLaunchUrl(getContext(), data.getResourceUrl());
                    }
                }
            }

        }


    };

    /**
     * The failure and loading views are toggled against each other by onAggregationEvent and the
     * retry click.
     */
    private RelativeLayout loadingFailedRl;
    private View loadingLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.discovery_fragment_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so that it pairs with the unregistration in onDestroy and stays active
        // for the fragment's whole lifetime, including while the request is in flight.
        registerEventBus();
    }

    /**
     * Redraws the grid when the fragment becomes visible; it does nothing before initView has
     * created the adapter.
     */
    public void userVisibleHint(boolean visibleToUser) {
        if (visibleToUser) {
            if (mAdapter == null) {
                return;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the RecyclerView instead of called directly, so the refresh runs in a later
        // message on the view's thread. It is skipped until data has been loaded.
        if (mAdapter != null && mDataList != null && mResourceDetailRcv != null) {
            mResourceDetailRcv.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // The fetcher exists only if a game-bean title was seen, so it is stopped only then.
        if (mGameBeanFetcher != null) {
            mGameBeanFetcher.onDestroy();
        }
    }

    @Override
    protected void initView(View mRootView) {
        loadingFailedRl = (RelativeLayout) mRootView.findViewById(R.id.rl_loading_fail);
        loadingLayout = mRootView.findViewById(R.id.ll_loading_root);
        mUnicastVipBanner = (ImageView) mRootView.findViewById(R.id.id_iv_UnicastBanner);
        mResourceDetailRcv = (RecyclerView) mRootView.findViewById(R.id.rcv_resource_detail);
        // Starts with no data; setData fills it once the aggregation arrives.
        mAdapter = new DiscoveryDetailAdapter(getContext(), null);
        mAdapter.setOnMultiItemClickListener(mOnMultiItemClickListeners);
        // The change listener fires only for taps on the child view tv_detail_change.
        mAdapter.setOnItemChildClickListener(R.id.tv_detail_change, mOnItemChildChangeClickListener);
        mAdapter.setOnBannerItemClickListener(mOnBannerItemClickListener);
        mResourceDetailRcv.setAdapter(mAdapter);
        loadingFailedRl.setOnClickListener(this);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager
                (getContext(), 2);
        mResourceDetailRcv.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Titles, custom titles, resource titles, PPT banners and resource banners span
                // both columns. Other types, such as RESOURCE_FLAG cells, take one column, so they
                // lay out two per row.
                return (mAdapter.getItemViewType(position) == TITLE_FLAG
                        || mAdapter.getItemViewType(position) == CUSTOM_TITLE_1_FLAG
                        || mAdapter.getItemViewType(position) == RESOURCE_TITLE
                        || mAdapter.getItemViewType(position) == PPT_SCORE_BANNER
                        || mAdapter.getItemViewType(position) == RESOURCE_BANNER ? 2 : 1);
            }
        });

        mResourceDetailRcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //dx > 0代表right，<0代表left；dy > 0代表bottom，<0代表top
                if ("audio_unicast".equals(aggreagtionType)) {
                    // Only movements beyond 5 px change anything. Scrolling the content up shows
                    // the banner, scrolling it down hides it, and smaller movements leave it as it
                    // is.
                    if (dy > 5) {//向上滑动  bom
                        if (mUnicastVipBanner.getVisibility() == View.GONE) {
                            mUnicastVipBanner.setVisibility(View.VISIBLE);
                            // Attached each time the banner goes from hidden to visible, replacing
                            // the earlier listener. The tap switches to the main activity and, 300
                            // ms later, sends the VIP purchase link.
                            mUnicastVipBanner.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MtjSdk.sendEvent(getContext(), "71011");
                                    StartupUtil.startMainActivity(getContext());
                                    postEvent(new CommonEvent.ViewPagerEvent(0, ""));
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            postEvent(new CommonEvent.DuerSkillEvent("开通会员", false));
                                            DuerSdkManager.getDuerSdk().sendLinkClickedEvent
                                                    ("dueros://YOUR_BOT_ID/" +
                                                            "buyXiaoduWatchVip?source=unicast_banner", null,
                                                            null);
                                        }
                                    }, 300L);
                                }
                            });
                        }
                    } else if (dy < -5) { // 向下 top
                        if (mUnicastVipBanner.getVisibility() == View.VISIBLE) {
                            mUnicastVipBanner.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives an empty id, and an empty id makes no request, so the grid stays
            // empty.
            mDetailName = getArguments().getString(DiscoveryDetailFragment.AGGREGATION_ID, "");
            if (!TextUtils.isEmpty(mDetailName)) {
                initRequest(mDetailName);
            }
        }
    }

    private void initRequest(String aggregationId) {
        // Returns nothing; the result is delivered later as an AggregationEvent handled by
        // onAggregationEvent.
        AggregationHttp.getInstance().getAggregationById(aggregationId);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onClick(View v) {
        // Retry shows the loading view again and requests the same id.
        if (v.getId() == R.id.rl_loading_fail) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingFailedRl.setVisibility(View.GONE);
            initRequest(mDetailName);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAggregationEvent(DiscoveryEvent.AggregationEvent aggregationEvent) {
        // Events carrying other aggregation ids are ignored.
        if (TextUtils.equals(aggregationEvent.aggregationId, mDetailName)) {

            // An empty type keeps any type stored before.
            if (!TextUtils.isEmpty(aggregationEvent.type)) {
                aggreagtionType = aggregationEvent.type;
            }

            // In local-config mode the bundled asset "aggregation-<id>.json" replaces the network
            // data. Any "audio_unicast" text in it forces that type, and success returns early. An
            // exception while reading or parsing falls through to the event's own result.
            if (DebugUtils.isLocalConfig()) {
                loadingFailedRl.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                String config = FileUtils.readAssertResource(SystemServiceManager.getAppContext(), "aggregation-" + mDetailName
                        + ".json");
                try {
                    Gson gson = new Gson();

                    if (config.contains("audio_unicast")) {
                        aggreagtionType = "audio_unicast";
                    }
                    AggregationBean aggregationBean = gson.fromJson(config,
                            AggregationBean.class);
                    List<DiscoveryBaseBean> baseBeans = aggregationBean.getData();
                    mDataList = setDataType(baseBeans);
                    initDataHashMapAndSetAdapter(mDataList);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // On failure only the retry view is shown and the current rows stay as they were.
            if (aggregationEvent.isSuccess) {
                loadingFailedRl.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                mDataList = setDataType(aggregationEvent.beanList);
                initDataHashMapAndSetAdapter(mDataList);
            } else {
                loadingLayout.setVisibility(View.GONE);
                loadingFailedRl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets view types on the given beans in place and returns the same list; a null or empty list
     * is returned as is. A title with custom type 1 becomes CUSTOM_TITLE_1_FLAG (5), and its
     * children keep their own types because 5 matches none of the child branches.
     */
    private List<DiscoveryBaseBean> setDataType(List<DiscoveryBaseBean> dataList) {
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                DiscoveryBaseBean dataBean = dataList.get(i);
                Integer integer = mTypeHashMap.get(dataBean.getResourceType());
                if (integer != null) {
                    if (integer == TITLE_FLAG && dataBean.getCustomAggregationType() == CUSTOM_AGGREGATION_TYPE_GAME_BEAN) {
                        integer = CUSTOM_TITLE_1_FLAG;
                    }
                    dataBean.setType(integer);
                    if (dataBean.getResourceList() != null) {
                        for (int j = 0; j < dataBean.getResourceList().size(); j++) {
                            if (integer == RESOURCE_TITLE) {
                                dataBean.getResourceList().get(j).setType(RESOURCE_FLAG);
                            } else if (integer == RESOURCE_BANNER) {
                                dataBean.getResourceList().get(j).setType(RESOURCE_BANNER);
                            } else if (integer == PPT_SCORE_BANNER) {
                                dataBean.getResourceList().get(j).setType(PPT_SCORE_BANNER);
                            }
                        }
                    }
                    dataList.set(i, dataBean);
                }
            }
        }
        return dataList;
    }

    /**
     * Builds the displayed rows. A bean with a non-empty name becomes a row, followed by its first
     * displayItemCount children, or all children if that count is negative. The full child list
     * goes to mDataHashMap. For a title "A" with 5 children and a count of 2, the rows are A, c0
     * and c1, and the stored start offset is 2, so the first change shows c2 and c3. A bean with
     * an empty name contributes only its children.
     */
    private void initDataHashMapAndSetAdapter(List<DiscoveryBaseBean> dataList) {
        List<DiscoveryBaseBean> newDataList = new ArrayList<>();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                DiscoveryBaseBean bean = dataList.get(i);
                if (!TextUtils.isEmpty(bean.getName())) {
                    newDataList.add(bean);
                }
                checkGuardFetcher(bean);
                if (bean.getResourceList() != null && bean.getResourceList().size() > 0) {
                    bean.setStartCount(bean.getDisplayItemCount());
                    int maxCount = bean.getDisplayItemCount();
                    if (maxCount < 0) {
                        newDataList.addAll(bean.getResourceList());
                    } else {
                        List<DiscoveryBaseBean> list = new ArrayList<>();
                        for (int j = 0; j < bean.getResourceList().size(); j++) {
                            if (j < maxCount) {
                                list.add(bean.getResourceList().get(j));
                            }
                        }
                        newDataList.addAll(list);
                    }
                    mDataHashMap.put(bean.getName(), bean.getResourceList());
                } else if (bean.getType() == PPT_SCORE_BANNER) {
                    if (mResourceDetailRcv != null) {
                        mResourceDetailRcv.setItemViewCacheSize(-1);
                    }
                    newDataList.add(bean);
                }
            }
        }
        // Replaced with the flattened list, so the change handler's indices refer to the rows as
        // displayed.
        mDataList = newDataList;
        mAdapter.setData(newDataList);
    }

    /**
     * Creates at most one GameBeanFetcher per fragment, from the first bean with custom type 1;
     * later such beans are ignored. Each sync stores the sum on the captured bean and redraws the
     * grid, ignoring a null bean or a negative sum.
     */
    private void checkGuardFetcher(DiscoveryBaseBean bean) {
        if (bean == null) {
            return;
        }

        switch (bean.getCustomAggregationType()) {
            case DiscoveryDetailFragment.CUSTOM_AGGREGATION_TYPE_GAME_BEAN:
                if (mGameBeanFetcher == null) {
                    mGameBeanFetcher = new GameBeanFetcher(bean, new GameBeanFetcher
                            .OnGameBeanSyncListener() {
                        @Override
                        public void onSynced(DiscoveryBaseBean catchBean, int sum) {
                            if (catchBean == null || sum < 0) {
                                return;
                            }
                            catchBean.setGameBeanSum(sum);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    // Fetching starts right away.
                    mGameBeanFetcher.tryToFetchGameBean();
                }
                break;
        }
    }

}
