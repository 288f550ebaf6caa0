/*
 * Lists the account's orders page by page. onCreate builds the adapter with loading, failed and
 * end footers, wires load-more to request the next page while mHasNextPage is true, and requests
 * page 1; initView attaches that adapter to the RecyclerView. Each response goes through the
 * callback in getAccountOrder, which replaces or appends data and decides from the page size
 * whether more pages remain. loadFailed and loadEnd then set the title, loading and empty views,
 * and skip that work once the fragment is finishing.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.adapters.UserOrderAdapter;

import java.util.ArrayList;

import okhttp3.Call;

public class UserOrderFragment extends DuerBaseFragment {
    private static final String TAG = "UserOrderFragment";

    private UserOrderAdapter mOrderAdapter;

    private RecyclerView mOrderRV;

    private TextView mOrderTitleTv;
    private View mLoadingLayout;
    private View mEmptyLayout;

    /**
     * A page holding exactly mPSize items means another page may exist. For example, with 45
     * orders the pages return 20, 20 and 5 items, and the short third page ends paging; with 40
     * orders the third request comes back empty and ends it instead.
     */
    private final int mPSize = 20;
    /**
     * One-based page index, advanced before each load-more request.
     */
    private int mPNumber = 1;
    private boolean mHasNextPage = false;

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_order_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderAdapter = new UserOrderAdapter(getContext(), null, true);
        mOrderAdapter.setLoadingView(R.layout.user_load_loading_layout);
        mOrderAdapter.setLoadFailedView(R.layout.user_load_failed_layout);
        mOrderAdapter.setLoadEndView(R.layout.user_load_end_layout);
        mOrderAdapter.setPageSize(mPSize);
        mOrderAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                if (mHasNextPage) {
                    // The page number is advanced before the request, so a failed request is not
                    // retried at the same page; onError with data already loaded calls loadEnd,
                    // which stops paging.
                    getAccountOrder(++mPNumber);
                }
            }
        });
        getAccountOrder(mPNumber);
    }

    private void getAccountOrder(int pageNum) {
        AccountManager.getInstance().getAccountOrder(mPSize, pageNum, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Console.log.d(TAG, "获取订单失败 onFailed: " + e.getMessage());
                // An error after some pages have loaded shows the end footer; an error on the
                // first page shows the empty view.
                if (mOrderAdapter.getDataCount() > 0) {
                    loadEnd();
                } else {
                    loadFailed();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Console.log.d(TAG, "获取订单成功 success: " + response);
                    ArrayList totalOrderDataList = AccountManager.getInstance().parseOrderItemList(response);
                    if (totalOrderDataList.size() > 0) {
                        // The first non-empty page replaces the adapter's data, and later pages
                        // are appended.
                        if (mOrderAdapter.getDataCount() > 0) {
                            mOrderAdapter.setLoadMoreData(totalOrderDataList);
                        } else {
                            mOrderAdapter.setNewData(totalOrderDataList);
                        }
                        // This is the only place paging continues: the flag is true only when the
                        // page came back full.
                        mHasNextPage = totalOrderDataList.size() == mPSize;
                        if (mHasNextPage) {
                            mOrderTitleTv.setVisibility(View.VISIBLE);
                            mLoadingLayout.setVisibility(View.GONE);
                        } else {
                            loadEnd();
                        }
                    } else {
                        // An empty page after earlier data just ends the list, while an empty
                        // first page shows the empty view.
                        if (mOrderAdapter.getDataCount() > 0) {
                            mHasNextPage = false;
                            loadEnd();
                        } else {
                            loadFailed();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or applying the response shows the empty view,
                    // even when earlier pages were loaded.
                    loadFailed();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initView(View contentView) {
        mOrderRV = (RecyclerView) contentView.findViewById(R.id.id_rv_OrderList);
        mOrderTitleTv = (TextView) contentView.findViewById(R.id.id_tv_OrderTitle);
        mLoadingLayout = contentView.findViewById(R.id.ll_loading_root);
        mEmptyLayout = contentView.findViewById(R.id.empty_view);

        mOrderRV.setHasFixedSize(true);
        // Nested scrolling is disabled, so the list does not pass nested scroll events to a
        // scrolling parent.
        mOrderRV.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mOrderRV.setLayoutManager(layoutManager);
        mOrderRV.setAdapter(mOrderAdapter);
    }

    private void loadFailed() {
        // Returns early when isFinish() is true, so a late callback does not change the views.
        if (isFinish()) {
            return;
        }
        Console.log.d(TAG, "loadFailed:.......... ");
        mOrderTitleTv.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
    }

    private void loadEnd() {
        if (isFinish()) {
            return;
        }
        mOrderTitleTv.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        // Switches the adapter to its end footer so no further load-more is shown.
        mOrderAdapter.loadEnd();
    }
}
