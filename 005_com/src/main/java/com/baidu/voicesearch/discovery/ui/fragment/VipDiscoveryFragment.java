/*
 * Shows VIP resources in a two-column grid filled by DiscoveryConfigHttp. onViewCreated builds the
 * adapter and the grid and starts the request. The result arrives as a DuerVipResourceEvent on the
 * main thread, which hides the loading view and replaces the adapter data. Each item click is
 * first logged with MtjSdk. Aggregated entries then open AggregationFragment, while local types 3
 * and 4 close the host activity and hand the resource URL to the voice SDK after 200 ms. Becoming
 * visible resets SDK speech state and records a visit event.
 */
package com.baidu.voicesearch.discovery.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.voicesearch.common.ui.adapter.OnMultiItemClickListeners;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.dcs.interfaces.IDuerSdk;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.event.DiscoveryEvent;
import com.baidu.voicesearch.discovery.adapter.VipDiscoveryAdapter;
import com.baidu.voicesearch.discovery.http.DiscoveryConfigHttp;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: VIP内容页
 */
public class VipDiscoveryFragment extends DuerBaseFragment {
    private GridLayoutManager layoutManager;
    private VipDiscoveryAdapter adapter;
    private View loadingView;
    /**
     * Last non-null list received; until the first one arrives it is null, and the click handler
     * ignores every click.
     */
    private List<DiscoveryBaseBean> resourceList;

    private RecyclerView recyclerView;
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_discovery;
    }

    @Override
    protected void initView(View contentView) {
        loadingView = contentView.findViewById(R.id.ll_loading_root);
        recyclerView = (RecyclerView) contentView.findViewById(R
                .id.rcv_more_vip_resource);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 100 off-screen item views cached so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(100);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    /**
     * The result arrives as DuerVipResourceEvent on the main thread.
     */
    private void loadData() {
        DiscoveryConfigHttp.getHttp().getVipResourceConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DiscoveryConfigHttp.getHttp().release();
        unregisterEventBus();
    }

    private OnMultiItemClickListeners<DiscoveryBaseBean> clickListener = new
            OnMultiItemClickListeners<DiscoveryBaseBean>() {
                @Override
                public void onItemClick(ViewHolder holder, DiscoveryBaseBean bean, int position, int localType) {
                    // Ignores clicks before data arrives and for positions beyond the current
                    // list.
                    if (resourceList == null || resourceList.size() <= position) {
                        return;
                    }
                    Console.log.d("item", "onItemClick: " + position);
                    if (SystemUtils.isFastDoubleClick() || getContext() == null) {
                        return;
                    }
                    MtjSdk.sendEvent(getContext(), "Du60503", "专辑名", bean.getName());
                    // Aggregated entries open AggregationFragment with the aggregation id as a
                    // string and return, so their localType is never checked.
                    if (bean.isAggregation()) {
                        MtjSdk.sendEventWithRes(getContext(), bean.getName());
                        AggregationFragment.start(getContext(), String.valueOf(bean.getAggregationId()), bean
                                .getName(), bean.isVip());
                        return;
                    }

                    // Any other localType produces only the analytics event above.
                    if (localType == 3 || localType == 4) {
                        final String name = bean.getName();
                        MtjSdk.sendEventWithRes(getContext(), name);

                        if (getContext() == null || getActivity() == null) {
                            return;
                        }
                        getActivity().finish();
                        postEvent(new CommonEvent.ViewPagerEvent(0, name));
                        // The runnable reads bean's resource URL when the 200 ms delay ends, after
                        // the page-0 ViewPagerEvent has been posted and the activity asked to
                        // finish.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                postEvent(new CommonEvent.DuerSkillEvent(name, false));
                                IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
                                if (duerSdk != null) {
                                    duerSdk.stopSpeaker();
                                    duerSdk.sendLinkClickedEvent(bean.getResourceUrl(), "", null);
                                }
                            }
                        }, 200);

                    }
                }
            };

    @Override
    public void userVisibleHint(boolean userVisibleHint) {
        Console.log.i("DiscoveryFragment", "setUserVisibleHint...DiscoveryFragment" + userVisibleHint);
        if (userVisibleHint) {
            // HttpConfig.PRODUCT_VERSION is a static field, so this DIDP version stays in effect
            // process-wide until something else assigns it.
            HttpConfig.PRODUCT_VERSION = getDidpVersion();
            // Becoming visible exits any multi-scene state, records the visit, stops speech and
            // sets the is_show_more_notification preference to false.
            DuerSdkManager.getDuerSdk().exitMultiScene();
            MtjSdk.sendEvent(getContext(), "Du60002");
            DuerSdkManager.getDuerSdk().stopSpeaker();
            SharePreferenceUtil.put("is_show_more_notification", false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new VipDiscoveryAdapter(getContext(), null, false);
        adapter.setOnMultiItemClickListener(clickListener);
        recyclerView.setAdapter(adapter);
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter's view type is read on every layout pass, so a new list from setNewData
        // changes row widths without a new lookup. Items of any other type share a row with a
        // neighbour.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // view types 1 and 3 take the full row
                if (adapter.getItemViewType(position) == 1
                        || adapter.getItemViewType(position) == 3) {
                    return 2;
                }
                return 1;
            }
        });

        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDuerVipResourceEvent(DiscoveryEvent.DuerVipResourceEvent event) {
        // The loading view is hidden even when beanList is null; the adapter then keeps whatever
        // data it already had.
        loadingView.setVisibility(View.GONE);
        if (event.beanList != null) {
            resourceList = event.beanList;
            adapter.setNewData(resourceList);
        }
    }
}
