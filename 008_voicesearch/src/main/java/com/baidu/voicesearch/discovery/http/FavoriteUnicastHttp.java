/*
 * Fetches one page of the user's favourited on-demand list with a POST carrying page and page-size
 * query parameters. The JSON reply is parsed with Gson, and the outcome goes to the default
 * EventBus as a DiscoveryEvent.FavoriteUnicastEvent instead of being returned. One shared instance
 * keeps a busy flag, so a call made while a request is pending is dropped. release cancels that
 * pending request through its tag.
 */
package com.baidu.voicesearch.discovery.http;

import android.util.Log;

import com.baidu.voicesearch.discovery.bean.FavoriteUnicastResultBean;
import com.baidu.voicesearch.discovery.event.DiscoveryEvent;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 发现-点播-获取收藏点播列表
 *
 */
public class FavoriteUnicastHttp implements IFavoriteUnicastHost {

    private static final String TAG = "FavoriteUnicastHttp";
    /**
     * Set before the request starts and cleared in both callbacks; while it is true,
     * getSubscribeList returns without sending anything.
     */
    private boolean isLoadingData = false;

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile FavoriteUnicastHttp instance = null;

    private FavoriteUnicastHttp() {
    }

    /**
     * The null check is repeated inside the lock so that two threads passing the first check
     * together still create only one instance.
     */
    public static FavoriteUnicastHttp getInstance() {
        if (instance == null) {
            synchronized (FavoriteUnicastHttp.class) {
                if (instance == null) {
                    instance = new FavoriteUnicastHttp();
                }
            }
        }
        return instance;
    }

    @Override
    public void getSubscribeList(String accessToken, int page, int pageSize) {
        if (isLoadingData) {
            return;
        }
        isLoadingData = true;
        // For example, page 2 and pageSize 20 append "?page=2&psize=20" to the endpoint.
        String url = NetworkConstants.OpenApi.GET_AUDIO_LIST_URI + "?page=" + page + "&psize=" + pageSize;
        // The request is tagged with TAG so release can cancel it by that tag.
        OkHttpUtils
                .post()
                .url(url)
                .tag(TAG)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "getSubscribeList onFailed: " + e.getMessage());
                        isLoadingData = false;
                        // A failure event has a null list, a total of -1 and false as its last
                        // flag.
                        EventBus.getDefault().post(new DiscoveryEvent.FavoriteUnicastEvent(null, -1, false));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Console.log.d(TAG, "getSubscribeList onResponse = " + response);
                        Console.log.i(TAG, "getSubscribeList onResponse");
                        // The flag is cleared before parsing, so a parse failure still lets the
                        // next page be requested.
                        isLoadingData = false;
                        List<FavoriteUnicastResultBean.FavoriteUnicastData.FavoriteUnicastBean> favoriteUnicastBeanList = null;
                        try {
                             Gson gson = new Gson();
                             FavoriteUnicastResultBean favoriteUnicastResultBean = gson.fromJson(response, FavoriteUnicastResultBean.class);
                            // If the reply has no data object, the NullPointerException is caught
                            // below and reported as a failure.
                            favoriteUnicastBeanList = favoriteUnicastResultBean.getData().getList();
                             if (favoriteUnicastBeanList != null && favoriteUnicastBeanList.size() > 0) {
                                EventBus.getDefault().post(
                                        new DiscoveryEvent.FavoriteUnicastEvent(
                                                favoriteUnicastBeanList, favoriteUnicastResultBean.getData().getTotal(), true));
                            } else {
                                // An empty or missing list still counts as success, with a null
                                // list and the server's total, so subscribers tell empty from
                                // error by the boolean.
                                EventBus.getDefault().post(new DiscoveryEvent.FavoriteUnicastEvent(null, favoriteUnicastResultBean.getData().getTotal(), true));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Console.log.e(TAG, "getSubscribeList Exception = " + e.getMessage());
                            EventBus.getDefault().post(new DiscoveryEvent.FavoriteUnicastEvent(null, -1, false));
                        }
                    }
                });

    }

    @Override
    public void release() {
        if (isLoadingData) {
            // Cancels only while a request is in flight.
            OkHttpUtils.getInstance().cancelTag(TAG);
        }
    }
}
