/*
 * Shows the account's order history as a paged list with loading, failure and end-of-list states.
 * onCreate builds OrderAdapter with its footer layouts and a load-more listener, then requests
 * page 1 right away. Each response either fills or appends to the adapter. hasMore is true only
 * when a full page of pageSize orders came back, and that gates further load-more requests.
 * showLoadEnd and showLoadFailed switch the title, loader, empty view and adapter footer. initView
 * only binds the views and attaches the adapter built earlier.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.core.user.bean.OrderItemBean;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.user.ui.adapters.OrderAdapter;
import com.baidu.voicesearch.utils.Console;

import java.util.ArrayList;

import okhttp3.Call;

public class UserOrderFragment extends DuerBaseFragment {

    private RecyclerView orderList;
    private TextView titleView;
    private View loadingView;

    private OrderAdapter adapter;
    /**
     * One value drives the request size, the adapter's page size and the full-page test that sets
     * hasMore.
     */
    private final int pageSize = 20;
    /**
     * Pre-incremented by the load-more listener before each further request.
     */
    private int currentPage = 1;
    /**
     * False until a page returns exactly pageSize items, so load-more requests are ignored until
     * the first full page arrives.
     */
    private boolean hasMore = false;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in onCreate, before the view exists, so the first response always
        // has an adapter to fill.
        adapter = new OrderAdapter(getContext(), null, true);
        adapter.setLoadingView(UserResourceIds.layout.load_loading_layout);
        adapter.setLoadFailedView(UserResourceIds.layout.load_failed_layout);
        adapter.setLoadEndView(UserResourceIds.layout.load_end_layout);
        adapter.setPageSize(pageSize);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                if (hasMore) {
                    loadOrders(++currentPage);
                }
            }
        });
        loadOrders(currentPage);
    }


    private void loadOrders(int page) {
        UserManager.getAccountOrder(pageSize, page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("UserOrderFragment", "获取订单失败 onFailed: " + e.getMessage());
                // A failure after some orders are shown is treated as the end of the list; a
                // failure with nothing shown brings up the empty view.
                if (adapter.getDataCount() > 0) {
                    //去除底部Loading，加载全部完毕
                    showLoadEnd();
                } else {
                    //加载失败
                    showLoadFailed();
                }
            }

            @Override
            public void onResponse(String response, int i) {
                try {
                    Console.log.d("UserOrderFragment", "获取订单成功 success: " + response);
                    ArrayList<OrderItemBean> orders = UserManager.parseOrderItemList(response);
                    if (orders.size() > 0) {
                        // The first non-empty page replaces the adapter's data; later pages are
                        // appended.
                        if (adapter.getDataCount() > 0) {
                            adapter.setLoadMoreData(orders);
                        } else {
                            adapter.setNewData(orders);
                        }
                        // Example: a page of 20 sets hasMore true and keeps the load-more footer;
                        // a page of 7 sets it false and calls showLoadEnd.
                        hasMore = orders.size() == pageSize;
                        if (hasMore) {
                            //显示
                            titleView.setVisibility(View.VISIBLE);
                            //隐藏loading
                            loadingView.setVisibility(View.GONE);
                        } else {
                            //去除底部Loading，加载全部完毕
                            showLoadEnd();
                        }
                    } else {
                        // An empty page after earlier pages means the list is complete; an empty
                        // first page counts as a failure.
                        if (adapter.getDataCount() > 0) {
                            hasMore = false;
                            //去除底部Loading，加载全部完毕
                            showLoadEnd();
                        } else {
                            //加载失败
                            showLoadFailed();
                        }
                    }
                } catch (Exception e) {
                    //加载失败
                    showLoadFailed();
                    // Any exception from parsing or updating the list, on any page, brings up the
                    // failure view.
                    e.printStackTrace();
                }
            }
        });
    }

    private void showLoadFailed(){
        // Skips view updates from callbacks that arrive after the fragment has finished.
        if(isFinish()){
            return;
        }
        Log.d("UserOrderFragment", "loadFailed:.......... ");
        //显示
        titleView.setVisibility(View.VISIBLE);
        //显示空视图
        emptyView.setVisibility(View.VISIBLE);
        //loading 消失
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Reveals the title, hides the full-screen loader and switches the adapter footer to its end
     * view, with the same finish guard as showLoadFailed.
     */
    private void showLoadEnd(){
        if(isFinish()){
            return;
        }
        //显示
        titleView.setVisibility(View.VISIBLE);
        //loading 消失
        loadingView.setVisibility(View.GONE);
        //加载全部完毕
        adapter.loadEnd();
    }

    @Override
    protected int getLayoutId() {
        return UserResourceIds.layout.user_order_layout;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    protected void initView(View contentView) {
        orderList = contentView.findViewById(UserResourceIds.id.id_rv_OrderList);
        titleView = contentView.findViewById(UserResourceIds.id.id_tv_OrderTitle);
        loadingView = contentView.findViewById(UserResourceIds.id.ll_loading_root);
        emptyView = contentView.findViewById(UserResourceIds.id.empty_view);
        // The list size does not change its own bounds, and the outer container handles scrolling.
        orderList.setHasFixedSize(true);
        orderList.setNestedScrollingEnabled(false);

        orderList.setLayoutManager(new LinearLayoutManager(getContext()));
        orderList.setAdapter(adapter);
    }
}
