/*
 * Shows the items of one aggregation, whose id, title and VIP flag travel as fragment arguments
 * built by start and read back in onCreate. onCreate subscribes to the event bus, and
 * onViewCreated sets up the adapter and fires the first request. onAggregationEvent then switches
 * between the loading, failure and content views. A click on the failure layout repeats the
 * request. A click on an item either opens a nested aggregation page or returns to the main
 * activity and passes the item to the voice SDK.
 */
package com.baidu.voicesearch.discovery.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.SpringScrollView;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.DiscoveryStart;
import com.baidu.voicesearch.discovery.event.DiscoveryEvent;
import com.baidu.voicesearch.discovery.adapter.AggregationAdapter;
import com.baidu.voicesearch.discovery.http.AggregationHttp;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.lorvara.mtj.MtjSdk;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page listing the items of one aggregation in a two-column grid. The request goes through
 * AggregationHttp, and the result arrives as an AggregationEvent on the main thread.
 */
public class AggregationFragment extends DuerBaseFragment implements View.OnClickListener, OnItemClickListener {

    /**
     * Starts empty; onCreate overwrites it from the arguments. A missing key gives null, which
     * loadAggregation's TextUtils.isEmpty check treats like empty, so no request is sent.
     */
    private String mAggregationId = "";
    private String mTitle = "";
    private TextView mTitleView;
    private AggregationAdapter mAdapter;
    private View mLoadingRootView;
    private RelativeLayout mLoadFailLayout;
    private SpringScrollView mScrollView;
    private RecyclerView mRecyclerView;
    /**
     * Null until the first successful AggregationEvent; the adapter is built with this null list,
     * and handleItemClick ignores clicks while it is null.
     */
    private List<DiscoveryBaseBean> mDataList;
    /**
     * Read from the arguments but applied to the adapter only after data arrives, through
     * setVipMode.
     */
    private boolean isVip = false;
    /**
     * Runs the delayed SDK calls that follow an item click.
     */
    private Handler handler = new Handler();

    @Override
    public void onItemClick(ViewHolder holder, Object data, int position) {
        // The cast relies on the adapter delivering only DiscoveryBaseBean items.
        handleItemClick(holder, (DiscoveryBaseBean) data, position);
    }

    /**
     * Opens this page by class name through DiscoveryStart; handleItemClick reuses it to open
     * nested aggregations.
     */
    public static void start(Context context, String aggregationId, String title, boolean isVip) {
        String name = AggregationFragment.class.getName();
        DiscoveryStart.startWithFragment(context, name, createArguments(aggregationId, title, isVip));
    }

    /**
     * The keys here must match the ones onCreate reads back.
     */
    private static Bundle createArguments(String aggregationId, String title, boolean isVip) {
        Bundle bundle = new Bundle();
        bundle.putString("AGGREGATION_ID", aggregationId);
        bundle.putString("AGGREGATION_TITLE", title);
        bundle.putBoolean("AGGREGATION_IS_VIP", isVip);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAggregationId = bundle.getString("AGGREGATION_ID");
            mTitle = bundle.getString("AGGREGATION_TITLE");
            isVip = bundle.getBoolean("AGGREGATION_IS_VIP");
        }

        // Subscribing before the view exists puts the subscriber in place before onViewCreated
        // sends the request.
        registerEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View itemView) {
        mLoadFailLayout = (RelativeLayout) itemView.findViewById(R.id.rl_loading_fail);
        mLoadingRootView = itemView.findViewById(R.id.ll_loading_root);
        mScrollView = (SpringScrollView) itemView.findViewById(R.id.ssv_scroll_view);
        mTitleView = (TextView) itemView.findViewById(R.id.tv_aggregation_title);
        mTitleView.setSelected(true);
        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.rcv_aggregation);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mLoadFailLayout.setOnClickListener(this);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discovery_fragment_aggregation;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleView.setText(mTitle);
        // mDataList is still null here; the rows arrive later through setData.
        mAdapter = new AggregationAdapter(getContext(), mDataList, false);
        mRecyclerView.setAdapter(mAdapter);
        // The linear manager is replaced two lines later, so only the two-column grid takes
        // effect.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(manager);
        // Each item takes one of the two spans, so 5 items fill 3 rows and the last row holds one
        // item.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        mAdapter.setOnItemClickListener(this);
        // The request fires only after the adapter exists, so the result always has somewhere to
        // go.
        loadAggregation();
    }


    public void handleItemClick(ViewHolder holder, DiscoveryBaseBean data, int position) {
        // Stale positions are dropped; for example, with 4 items a click at position 4 returns
        // here.
        if (mDataList == null
                || mDataList.size() <= position) {
            return;
        }
        Console.log.d("AggregationFragment", "onItemClick: " + position);
        // The bean is read from mDataList at the position, not taken from the data parameter.
        final DiscoveryBaseBean dataBean = mDataList.get(position);
        final String name = dataBean.getName();
        if (dataBean.isAggregation()) {
            // Nested aggregations open in a new aggregation page
            AggregationFragment.start(getContext(), String.valueOf(dataBean.getAggregationId()), name, dataBean.isVip());
        } else {
            // For a plain item: report the name, go back to the main activity and switch its pager
            // to page 0 with the name as query.
            MtjSdk.sendEventWithAggregation(getContext(), name);
            StartupUtil.backToMainActivity();
            postEvent(new CommonEvent.ViewPagerEvent(0, name));
            // Runs 200 ms after the ViewPagerEvent is posted. It posts the skill event, stops the
            // speaker and sends the item's resource URL as a link click.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postEvent(new CommonEvent.DuerSkillEvent(name, false));
                    DuerSdkManager.getDuerSdk().stopSpeaker();
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(dataBean.getResourceUrl(), "", null);
                }
            },200);
        }
    }

    @Override
    public void onClick(View v) {
        // Retry: the subscription is still active because unregisterEventBus runs only after a
        // success.
        if (v.getId() == R.id.rl_loading_fail) {
            mLoadingRootView.setVisibility(View.VISIBLE);
            mLoadFailLayout.setVisibility(View.GONE);
            loadAggregation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers the case where no successful event ever arrived, so the subscription was never
        // dropped.
        unregisterEventBus();
        AggregationHttp.getInstance().release();
    }

    private void loadAggregation() {
        if (!TextUtils.isEmpty(mAggregationId)) {
            AggregationHttp.getInstance().getAggregationById(mAggregationId);
        }
    }

    /**
     * Delivery on the main thread lets this method touch views. After a success the page
     * unsubscribes, so later AggregationEvents, such as those of a nested page, no longer reach
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAggregationEvent(DiscoveryEvent.AggregationEvent event) {
        if (event.isSuccess) {
            mLoadFailLayout.setVisibility(View.GONE);
            mLoadingRootView.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            mDataList = event.beanList;
            mAdapter.setData(mDataList);
            mAdapter.setVipMode(isVip);
            unregisterEventBus();
        } else {
            // On failure only the fail layout shows; the scroll view keeps its visibility.
            mLoadFailLayout.setVisibility(View.VISIBLE);
            mLoadingRootView.setVisibility(View.GONE);

        }
    }

}
