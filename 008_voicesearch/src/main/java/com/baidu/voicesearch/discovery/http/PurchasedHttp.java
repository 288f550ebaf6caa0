/*
 * Requests one page of the account's orders with a GET. AccountManager parses the reply into the
 * order list and a has-next-page flag. The result goes to the default EventBus as a
 * DiscoveryEvent.PurchasedEvent. One shared instance keeps a busy flag that drops overlapping
 * calls, and release cancels an in-flight request by its tag.
 */
package com.baidu.voicesearch.discovery.http;

import android.util.Log;

import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.user.bean.OrderItemBean;
import com.baidu.voicesearch.discovery.event.DiscoveryEvent;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.network.NetworkConstants;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 获取用户已经订阅点播
 *
 */
public class PurchasedHttp implements IPurchasedHost {
    private static final String TAG = "PurchasedHttp";
    /**
     * True from the moment a request is sent until either callback runs; while it is true, new
     * page requests are ignored.
     */
    private boolean isLoadingData = false;

    private static volatile PurchasedHttp instance = null;

    private PurchasedHttp() {
    }

    public static PurchasedHttp getInstance() {
        if (instance == null) {
            synchronized (PurchasedHttp.class) {
                if (instance == null) {
                    instance = new PurchasedHttp();
                }
            }
        }
        return instance;
    }

    @Override
    public void getPurchasedByAccessToken(int page, int pageSize) {
        if (isLoadingData) {
            return;
        }
        isLoadingData = true;
        // For example, page 1 and pageSize 10 append "?page_num=1&page_size=10".
        String url = NetworkConstants.OpenApi.GET_ACCOUNT_ORDER + "?page_num=" + page + "&page_size=" + pageSize;
        OkHttpUtils.get()
                .url(url)
                .tag(TAG)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "获取订单失败 onFailed: " + e.getMessage());
                        isLoadingData = false;
                        // A network failure is reported as a null list, no further pages and false
                        // for success.
                        EventBus.getDefault().post(new DiscoveryEvent.PurchasedEvent(null, false, false));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Cleared before parsing, so an exception from the parsers does not block
                        // later page requests.
                        isLoadingData = false;
                        try {
                            Console.log.d(TAG, "获取订单成功 success: " + response);
                            //有订单
                            ArrayList<OrderItemBean> orderItemBeanList = AccountManager.getInstance().parseOrderItemList(response);
                            boolean isHasMoreData = AccountManager.getInstance().parsHasNextPage(response);
                            EventBus.getDefault().post(new DiscoveryEvent.PurchasedEvent(orderItemBeanList, isHasMoreData, true));
                        } catch (Exception e) {
                            // A parse exception is reported exactly like a network failure.
                            EventBus.getDefault().post(new DiscoveryEvent.PurchasedEvent(null, false, false));
                        }
                    }
                });
    }

    @Override
    public void release() {
        if (isLoadingData) {
            OkHttpUtils.getInstance().cancelTag(TAG);
        }
    }
}
