/*
 * Shows a two-column grid of purchasable items delivered by a directive and lets the user pick one
 * and press a button that sends that item's link. onCreate needs a non-empty "url" argument, sends
 * it as a link-click event and registers for bus events. A "ProductChoose" directive received on
 * the event bus then fills the grid, title and button text and hides the loading view. currentData
 * holds the selected item; it is set to the first item on load and changed by grid clicks. An
 * empty or unparsable product list shows a toast and closes the screen.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.adapters.UserShopAdapter;
import com.baidu.voicesearch.user.bean.UserDouData;
import com.baidu.voicesearch.user.bean.UserShopData;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserShopBuyFragment extends DuerBaseFragment {
    private static final String TAG = "shop";
    private RecyclerView shopRecyclerView;
    private UserShopAdapter userShopAdapter;
    private TextView titleView;
    private Button buyButton;
    private String url;
    /**
     * Item whose link the buy button sends. It stays null until a ProductChoose directive arrives
     * or the user taps an item, and while null the button does nothing.
     */
    private UserDouData currentData;
    private View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
        }
        // With no url the screen closes at once, and event bus registration is skipped.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // The grid stays empty until a ProductChoose directive arrives in onDirectiveEvent.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
        registerEventBus();
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_shop_buy_layout;
    }

    @Override
    protected void initView(View view) {
        loadingView = view.findViewById(R.id.ll_loading_root);
        titleView = view.findViewById(R.id.user_shop_title_view);
        shopRecyclerView = view.findViewById(R.id.user_shop_recyclerview);
        // Item changes do not alter the RecyclerView's own size, so it can skip re-measuring
        // itself.
        shopRecyclerView.setHasFixedSize(true);
        shopRecyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        shopRecyclerView.setLayoutManager(gridLayoutManager);
        // Starts with no data; setNewData in onDirectiveEvent supplies the list.
        userShopAdapter = new UserShopAdapter(getContext(), null);
        shopRecyclerView.setAdapter(userShopAdapter);

        //设置监听器
        userShopAdapter.setOnItemClickListener(new OnItemClickListener<UserDouData>() {
            @Override
            public void onItemClick(ViewHolder holder, UserDouData data, int pos) {
                // Selection is kept both here, for the buy button, and in the adapter via
                // setCurrentSelect. The full refresh rebinds every item so both the old and the
                // new selection are redrawn.
                currentData = data;
                userShopAdapter.setCurrentSelect(pos);
                userShopAdapter.notifyDataSetChanged();
            }

        });

        buyButton = view.findViewById(R.id.user_shop_buy_btn);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //暂时不做支付，只发送linkclick事件
                if (currentData != null) {
                    // No payment happens: pressing the button only sends the selected item's link
                    // url.
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(currentData.getLinkUrl(), null, null);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        // Every directive arriving on the bus is logged, but only one named ProductChoose is acted
        // on.
        String directiveJson = event.directive.rawPayload;
        String name = event.directive.getName();
        Console.log.i(TAG, "onDirective: " + directiveJson);

        if ("ProductChoose".equals(name)) {
            try {
                // Gson parses the raw payload. A malformed payload throws and lands in the catch
                // below, which handles it the same way as an empty list.
                UserShopData userShopData = new Gson().fromJson(directiveJson, UserShopData.class);
                List<UserDouData> list = userShopData.getProductList();
                if (list != null && list.size() > 0) {
                    // Selecting the first item by default keeps the buy button usable without a
                    // tap; for example, a three-item list makes item 0 current.
                    currentData = list.get(0); //默认选中第一个
                    userShopAdapter.setNewData(list);
                    titleView.setText(userShopData.getTitle());
                    buyButton.setText(userShopData.getBtnTitle());
                    // The loading view is hidden only once items are present; on failure the
                    // screen closes instead.
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                } else {
                    SystemUtils.showToast(getContext(), "当前订单太火爆了，等会再试试吧");
                    finish();
                }
            } catch (Exception e) {
                SystemUtils.showToast(getContext(), "当前订单太火爆了，等会再试试吧");
                finish();
            }

        }
    }


}
