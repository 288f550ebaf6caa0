/*
 * Shows a grid of VIP resources fetched through DiscoveryConfigHttp, where title and resource
 * items span the full width and other items sit two per row. onViewCreated builds the adapter and
 * grid and then sends the request; the reply arrives as a DuerVipResourceEvent on the main thread,
 * which hides the loading view and stores the list used both by the adapter and by the click
 * bounds check. Taps on aggregation beans open AggregationFragment, while other aggregation- and
 * resource-type items close the activity and hand the resource URL to the Duer SDK after 200 ms.
 * When userVisibleHint receives true, it sets the product version and stops the SDK's speaker.
 */
package com.baidu.voicesearch.discovery.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.voicesearch.common.ui.adapter.OnMultiItemClickListeners;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.dcs.interfaces.IDuerSdk;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.adapter.VipDiscoveryAdapter;
import com.baidu.voicesearch.discovery.bean.DiscoveryBaseBean;
import com.baidu.voicesearch.discovery.event.DiscoveryEvent;
import com.baidu.voicesearch.discovery.http.DiscoveryConfigHttp;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发现
 */
public class VipDiscoveryFragment extends DuerBaseFragment {
    /**
     * View type values compared with VipDiscoveryAdapter.getItemViewType in the span lookup and in
     * the click switch.
     */
    public static final int TITLE_FLAG = 1;
    public static final int RESOURCE_FLAG = 3;
    public static final int AGGREGATION_FLAG = 4;
    private static final String TAG = "DiscoveryFragment";

    private View loadingRootLl;
    private RecyclerView moreVipResourceRcv;
    private VipDiscoveryAdapter discoveryAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Last list received from the event; it stays null until the first reply with a list, and
     * until then every tap is ignored.
     */
    private List<DiscoveryBaseBean> mBeanList;
    private Handler mHandler = new Handler();

    public static VipDiscoveryFragment newInstance() {
        return new VipDiscoveryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_discovery;
    }

    @Override
    protected void initView(View rootView) {
        loadingRootLl =  rootView.findViewById(R.id.ll_loading_root);
        moreVipResourceRcv = rootView.findViewById(R.id.rcv_more_vip_resource);
        moreVipResourceRcv.setHasFixedSize(true);
        // Up to 100 off-screen item views are kept before they are recycled.
        moreVipResourceRcv.setItemViewCacheSize(100);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    private void initRequest() {
        DiscoveryConfigHttp.getHttp().getVipResourceConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared DiscoveryConfigHttp instance is released together with the event bus
        // subscription.
        DiscoveryConfigHttp.getHttp().release();
        unregisterEventBus();
    }


    public void userVisibleHint(boolean isVisibleToUser) {
        Console.log.i(TAG, "setUserVisibleHint..." + TAG+isVisibleToUser);
        if (isVisibleToUser){
            // Sets the global HttpConfig.PRODUCT_VERSION to this fragment's getDidpVersion value
            // before the SDK calls.
            HttpConfig.PRODUCT_VERSION = getDidpVersion();
            DuerSdkManager.getDuerSdk().exitMultiScene();
            DuerSdkManager.getDuerSdk().stopSpeaker();
            SharePreferenceUtil.put("is_show_more_notification", false); //资源页面弹窗气泡不显示标志位
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts empty; data comes from onDuerVipResourceEvent.
        discoveryAdapter = new VipDiscoveryAdapter(getContext(), null, false);
        discoveryAdapter.setOnMultiItemClickListener(onMultiItemClickListeners);
        moreVipResourceRcv.setAdapter(discoveryAdapter);
        //多少列
        int columnCount = 2;
        gridLayoutManager = new GridLayoutManager(getContext(), columnCount);
        moreVipResourceRcv.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // TITLE_FLAG and RESOURCE_FLAG take both spans; any other type gets columnCount /
                // columnCount, which is 1, so two AGGREGATION_FLAG items share a row.
                return discoveryAdapter.getItemViewType(position) == TITLE_FLAG
                        || discoveryAdapter.getItemViewType(position) == RESOURCE_FLAG ? columnCount : columnCount / columnCount ;
            }
        });
        // The request is sent only after the adapter and layout manager exist, so the reply can be
        // shown directly.
        initRequest();
    }

    private OnMultiItemClickListeners<DiscoveryBaseBean> onMultiItemClickListeners = new OnMultiItemClickListeners<DiscoveryBaseBean>() {
        @Override
        public void onItemClick(ViewHolder viewHolder, DiscoveryBaseBean bean, int position, int viewType) {
            // Positions beyond the stored list are ignored.
            if (mBeanList != null && mBeanList.size() > position) {
                Console.log.d("item", "onItemClick: " + position);
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                if (getContext() == null) {
                    return;
                }
                // Beans are routed by isAggregation before the view type is looked at; the
                // aggregation id is passed on as a string.
                if (bean.isAggregation()) {
                    AggregationFragment.startFragment(getContext(), String.valueOf(bean.getAggregationId()), bean.getName(), bean.isVip());
                } else {
                    // Only non-aggregation beans of AGGREGATION_FLAG or RESOURCE_FLAG type reach
                    // the launch path; TITLE_FLAG and other types fall to default and do nothing.
                    switch (viewType) {
                        case AGGREGATION_FLAG:
                        case RESOURCE_FLAG:
                            final String tempText = bean.getName();
                            if (getContext() != null && getActivity() != null) {
                                // The activity is closed and a ViewPagerEvent with index 0 and the
                                // bean name is posted at once; the skill event and SDK call follow
                                // 200 ms later on mHandler.
                                getActivity().finish();
                                postEvent(new CommonEvent.ViewPagerEvent(0, tempText));
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        postEvent(new CommonEvent.DuerSkillEvent(tempText, false));
                                        IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
                                        // Without an SDK instance only the DuerSkillEvent is
                                        // posted.
                                        if (duerSdk != null) {
                                            duerSdk.stopSpeaker();
                                            duerSdk.sendLinkClickedEvent(bean.getResourceUrl(), "", null);
                                        }
                                    }
                                },200);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDuerVipResourceEvent(DiscoveryEvent.DuerVipResourceEvent duerVipResourceEvent) {
        // The loading view is hidden on every reply, even one without a list, and then the
        // previous data stays shown.
        loadingRootLl.setVisibility(View.GONE);
        if (duerVipResourceEvent.beanList != null) {
            mBeanList = duerVipResourceEvent.beanList;
            discoveryAdapter.setNewData(mBeanList);
        }
    }

}
