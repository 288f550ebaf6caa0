/*
 * Loads the user's purchased orders page by page through PurchasedHttp, collects them, and lists
 * only the skill audio unicast orders. onViewCreated sets the title from the arguments and
 * requests page 1; each PurchasedEvent arrives on the main thread, appends its items, and either
 * requests the next page or finishes by filtering and showing the list or an empty view. pageNum
 * and orderItemBeanList are the state shared across these callbacks, and the retry tap resets both
 * before starting over. Tapping an order closes the activity and, 200 ms later, sends the order's
 * resource URL to the Duer SDK as a link click.
 */
package com.baidu.voicesearch.discovery.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.AudioItemDecoration;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.user.bean.OrderItemBean;
import com.baidu.voicesearch.dcs.interfaces.IDuerSdk;
import com.baidu.voicesearch.discovery.R;
import com.baidu.voicesearch.discovery.adapter.PurchasedAdapter;
import com.baidu.voicesearch.discovery.event.DiscoveryEvent;
import com.baidu.voicesearch.discovery.http.PurchasedHttp;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchasedFragment extends DuerBaseFragment implements View.OnClickListener{

    /**
     * Optional argument key for the header text.
     */
    public static final String PURCHASED_TITLE = "PURCHASED_TITLE";
    private View loadingLayout;
    private RelativeLayout loadingFailRl;
    private TextView purchasedTitleTv;
    private RelativeLayout purchasedEmptyRl;
    private RecyclerView purchasedRcv;
    private PurchasedAdapter mPurchasedAdapter;
    //技能音频单播
    private final String SKILL_AUDIO_UNICAST = "skillAudioUnicast";
    /**
     * Accumulates the items of every page in the current load; only the retry tap clears it.
     */
    private List<OrderItemBean> orderItemBeanList = new ArrayList<>();
    private int pageSize = 20;
    /**
     * Starts at 1 and is advanced by onPurchasedEvent while the server reports more pages.
     */
    private int pageNum = 1;
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchased;
    }

    @Override
    protected void initView(View rootView) {
        loadingLayout = rootView.findViewById(R.id.ll_loading_root);
        loadingFailRl = rootView.findViewById(R.id.rl_loading_fail);
        purchasedTitleTv = rootView.findViewById(R.id.tv_purchased_title);
        purchasedEmptyRl = rootView.findViewById(R.id.rl_purchase_empty);
        purchasedRcv =  rootView.findViewById(R.id.rcv_purchased);
        purchasedRcv.setHasFixedSize(true);
        purchasedRcv.setNestedScrollingEnabled(false);
        purchasedRcv.addItemDecoration(new AudioItemDecoration(getContext()));
        purchasedRcv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts without data and is filled only after all pages have arrived.
        mPurchasedAdapter = new PurchasedAdapter(getContext(), null, false);
        mPurchasedAdapter.setOnItemClickListener(onItemClickListener);
        purchasedRcv.setAdapter(mPurchasedAdapter);
        loadingFailRl.setOnClickListener(this);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // With arguments but no title key the discovery_purchased string is used; with no
            // arguments the layout's own title text stays.
            String purchasedTitle = arguments.getString(PURCHASED_TITLE, getString(R.string.discovery_purchased));
            purchasedTitleTv.setText(purchasedTitle);
        }
        // The first page is requested whether or not arguments were given.
        requestData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_loading_fail) {
            // Taps flagged by SystemUtils.isFastDoubleClick are dropped before any state is reset.
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            purchasedEmptyRl.setVisibility(View.GONE);
            loadingFailRl.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            // Paging restarts from page 1 so the next load does not continue from the page that
            // failed.
            pageNum = 1;
            // 从第一页重新加载，丢弃之前已加载的页
            orderItemBeanList.clear();
            requestData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // The shared PurchasedHttp instance is released together with the event bus subscription.
        PurchasedHttp.getInstance().release();
    }

    private void requestData() {
        // onPurchasedEvent consumes the DiscoveryEvent.PurchasedEvent results for these requests.
        PurchasedHttp.getInstance().getPurchasedByAccessToken(pageNum, pageSize);
    }

    OnItemClickListener<OrderItemBean> onItemClickListener = new OnItemClickListener<OrderItemBean>() {
        @Override
        public void onItemClick(ViewHolder viewHolder, final OrderItemBean data, int position) {
            // A null context means the fragment is detached, so the tap is ignored.
            if (getContext() == null) {
                return;
            }
            if (SystemUtils.isFastDoubleClick()) {
                return;
            }
            if (getActivity() != null) {
                // The activity is closed first; the ViewPagerEvent with index 0 and the order name
                // is posted at once, and the SDK work follows after 200 ms.
                getActivity().finish();
            }
            postEvent(new CommonEvent.ViewPagerEvent(0, data.getOrderName()));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postEvent(new CommonEvent.DuerSkillEvent(data.getOrderName(), false));
                    IDuerSdk duerSdk = DuerSdkManager.getDuerSdk();
                    // Without an SDK instance only the DuerSkillEvent is posted.
                    if (duerSdk != null) {
                        duerSdk.stopSpeaker();
                        duerSdk.sendLinkClickedEvent(data.getResourceUrl(), null ,null);
                    }
                }
            },200);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchasedEvent(DiscoveryEvent.PurchasedEvent purchasedEvent) {
        // A failed page shows the failure view and stops paging; items from earlier pages stay in
        // the list until a retry clears them.
        if (!purchasedEvent.isLoadSuccess) {
            setLoadFailed();
            return;
        }

        orderItemBeanList.addAll(purchasedEvent.orderItemBeanList);

        // Paging goes on until a page reports no next page; for example, a first page of 20 and a
        // second of 5 items leave pageNum at 2 and 25 collected items before filtering.
        if(!purchasedEvent.hasNextPage) {
            setLoadSuccess();
        } else {
            pageNum ++;
            requestData();
            return;
        }

        // 仅保留技能音频单播订单
        for (int i = orderItemBeanList.size() - 1; i >= 0; i-- ) {
            if (!SKILL_AUDIO_UNICAST.equals(orderItemBeanList.get(i).orderType)) {
                orderItemBeanList.remove(i);
            }
        }

        // When no unicast orders remain, including when no orders came back at all, the empty view
        // is shown instead of the list.
        if (orderItemBeanList.size() == 0) {
            setDataEmpty();
        } else {
            mPurchasedAdapter.setNewData(orderItemBeanList);
        }
    }

    private void setDataEmpty(){
        loadingLayout.setVisibility(View.GONE);
        purchasedEmptyRl.setVisibility(View.VISIBLE);
        loadingFailRl.setVisibility(View.GONE);
    }

    private void setLoadFailed() {
        loadingFailRl.setVisibility(View.VISIBLE);
        purchasedEmptyRl.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void setLoadSuccess() {
        loadingLayout.setVisibility(View.GONE);
        purchasedEmptyRl.setVisibility(View.GONE);
        loadingFailRl.setVisibility(View.GONE);
    }
}
