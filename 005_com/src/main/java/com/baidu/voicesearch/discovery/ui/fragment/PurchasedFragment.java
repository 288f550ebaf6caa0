/*
 * Lists the user's purchased audio unicast orders. After the view is created, it requests order
 * pages one after another through PurchasedHttp and collects each PurchasedEvent into orderList
 * until the server reports no next page. Only then is the whole list filtered to the
 * "skillAudioUnicast" type and shown, or the empty view appears if nothing remains. A failure on
 * any page shows the fail view, and tapping it restarts from page 1 with a cleared list. Tapping
 * an order closes the host activity and, after 200 ms, passes its resource URL to the voice SDK.
 */
package com.baidu.voicesearch.discovery.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.AudioItemDecoration;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.user.bean.OrderItemBean;
import com.baidu.voicesearch.dcs.interfaces.IDuerSdk;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.event.DiscoveryEvent;
import com.baidu.voicesearch.discovery.adapter.PurchasedAdapter;
import com.baidu.voicesearch.discovery.http.PurchasedHttp;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchasedFragment extends DuerBaseFragment implements View.OnClickListener {

    private View loadingView;
    private RelativeLayout failLayout;
    private RecyclerView recyclerView;
    private PurchasedAdapter adapter;
    private TextView titleView;

    /**
     * Only orders whose orderType equals this exact string survive the final filter.
     */
    private final String orderType = "skillAudioUnicast";
    /**
     * Collects orders from every page fetched so far; only a retry click clears it.
     */
    private List<OrderItemBean> orderList = new ArrayList<>();
    private int pageSize = 20;
    private RelativeLayout emptyLayout;
    private int page = 1;
    private Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchased;
    }

    @Override
    protected void initView(View contentView) {
        loadingView = contentView.findViewById(R.id.ll_loading_root);
        failLayout = (RelativeLayout) contentView.findViewById(R.id.rl_loading_fail);
        titleView = (TextView) contentView.findViewById(R.id.tv_purchased_title);
        emptyLayout = (RelativeLayout) contentView.findViewById(R.id.rl_purchase_empty);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rcv_purchased);
        recyclerView.setHasFixedSize(true);
        // The list does not take part in nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new AudioItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PurchasedAdapter(getContext(), null, false);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        failLayout.setOnClickListener(this);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = null;
        if (getArguments() != null) {
            // The title is set only when arguments exist: the discovery_purchased string is used
            // if the key is missing, and with no arguments the layout's own text stays.
            title = getArguments().getString("PURCHASED_TITLE",
                    getString(R.string.discovery_purchased));
            titleView.setText(title);
        }
        // Fetching starts from the current page each time the view is created.
        requestOrders();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_loading_fail) {
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            emptyLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            // Resetting page and clearing orderList restarts the fetch from the first page without
            // keeping orders collected before the failure, which would otherwise be added twice.
            page = 1;
            orderList.clear();
            requestOrders();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        PurchasedHttp.getInstance().release();
    }

    private void requestOrders() {
        // The result arrives as a PurchasedEvent on the main thread in onPurchasedEvent.
        PurchasedHttp.getInstance().getPurchasedByAccessToken(page, pageSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchasedEvent(DiscoveryEvent.PurchasedEvent event) {
        // After a failed page, orders already collected stay in orderList until a retry clears
        // them.
        if (!event.isLoadSuccess) {
            showFail();
        } else {
            orderList.addAll(event.orderItemBeanList);
            // While more pages exist, page is incremented and the next request is sent at once, so
            // nothing is shown until the last page arrives. Pages reporting hasNextPage true,
            // true, false mean three requests and one display.
            if (!event.hasNextPage) {
                hideAllStates();
                // keep only orders of the audio unicast type
                for (int index = orderList.size() - 1; index >= 0; index--) {
                    if (!orderType.equals(orderList.get(index).orderType)) {
                        orderList.remove(index);
                    }
                }
                if (orderList.size() == 0) {
                    showEmpty();
                } else {
                    adapter.setNewData(orderList);
                }
            } else {
                page += 1;
                requestOrders();
            }
        }

    }

    private void showEmpty() {
        loadingView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
    }

    private void showFail() {
        failLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void hideAllStates() {
        loadingView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
    }

    OnItemClickListener<OrderItemBean> itemClickListener = new OnItemClickListener<OrderItemBean>() {
        @Override
        public void onItemClick(ViewHolder holder, OrderItemBean bean, int position) {
            if (getContext() == null || SystemUtils.isFastDoubleClick()) {
                return;
            }
            if (getActivity() != null) {
                getActivity().finish();
            }

            // The final copy gives the delayed runnable a reference to the order. After 200 ms it
            // posts the skill event with false; if an SDK instance exists, it stops the speaker
            // and sends the resource URL as a link click.
            final OrderItemBean finalBean = bean;
            postEvent(new CommonEvent.ViewPagerEvent(0, bean.getOrderName()));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postEvent(new CommonEvent.DuerSkillEvent(finalBean.getOrderName(), false));
                    IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
                    if (duerSdk != null) {
                        duerSdk.stopSpeaker();
                        duerSdk.sendLinkClickedEvent(finalBean.getResourceUrl(), null, null);
                    }
                }
            }, 200);
        }
    };

}
