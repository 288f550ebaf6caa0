/*
 * Fetches one aggregation by id over HTTP and reports the outcome through EventBus as an
 * AggregationEvent, so callers get results asynchronously rather than as a return value. One
 * shared instance holds a loading flag that allows a single request in flight at a time. Every
 * request uses the same tag, which is what release cancels.
 */
package com.baidu.voicesearch.discovery.http;

import com.baidu.voicesearch.discovery.bean.AggregationBean;
import com.baidu.voicesearch.discovery.event.DiscoveryEvent;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.google.gson.Gson;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class AggregationHttp implements IAggregationHost {
    private static final String TAG = "AggregationHttp";
    /**
     * volatile pairs with the double-checked locking in getInstance so that other threads see the
     * lazily built instance fully constructed.
     */
    private static volatile AggregationHttp instance = null;

    // 正在加载数据
    private boolean isLoadingData = false;

    private AggregationHttp() {
    }

    public static AggregationHttp getInstance() {
        if (instance == null) {
            synchronized (AggregationHttp.class) {
                if (instance == null) {
                    instance = new AggregationHttp();
                }
            }
        }
        return instance;
    }

    @Override
    public void getAggregationById(final String aggregationId) {
        // While a request is pending, further calls are dropped without posting any event, even
        // for a different id; both callbacks clear the flag.
        if (!isLoadingData) {
            isLoadingData = true;
            OkHttpUtils.get().url(NetworkConstants.OpenApi.GET_AGGREGATION_LIST_URL
                    + aggregationId)
                    .tag(TAG)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            isLoadingData = false;
                            Console.log.i(TAG, "(AggregationHttp)getAggregationById :: onError = "
                                    + e.getMessage());
                            EventBus.getDefault().post(new DiscoveryEvent.AggregationEvent(null, aggregationId, false, null));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            isLoadingData = false;
                            Console.log.i(TAG, "(AggregationHttp)getAggregationById :: onResponse");
                            Console.log.d(TAG, "(AggregationHttp)getAggregationById :: onResponse content = \n" + response);
                            String errorCode = null;
                            try {
                                // A raw substring check on the whole body, made before parsing: if
                                // the text appears anywhere, the event still reports success but
                                // carries it as the error code.
                                if (response.contains("audio_unicast")) {
                                    errorCode ="audio_unicast";
                                }
                                Gson gson = new Gson();
                                AggregationBean aggregationBean = gson.fromJson(response,
                                        AggregationBean.class);
                                EventBus.getDefault().post(
                                        new DiscoveryEvent.AggregationEvent(aggregationBean.getData(),
                                                aggregationId,true,errorCode));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Reached on malformed JSON, or when parsing yields null and
                                // getData throws; listeners then get the same failure event as for
                                // a network error.
                                EventBus.getDefault().post(new DiscoveryEvent.AggregationEvent(null, aggregationId, false, null));
                            }
                        }
                    });
        }
    }
    
    @Override
    public void release() {
        // Cancels by the shared tag only while a request is marked as loading.
        if (isLoadingData) {
            OkHttpUtils.getInstance().cancelTag(TAG);
        }
    }
}
