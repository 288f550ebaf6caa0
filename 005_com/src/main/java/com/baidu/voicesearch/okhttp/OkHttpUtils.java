/*
 * Wraps one shared OkHttpClient. The get, post and postString builders produce a RequestCall.
 * RequestCall.execute creates the OkHttp Call and hands itself to execute here, which enqueues it.
 * Callback.parseNetworkResponse then runs on OkHttp's worker thread. onBefore, then onError or
 * deliverResponse, then onAfter are all posted to the main looper. cancelTag matches request tags
 * across the shared dispatcher.
 */
package com.baidu.voicesearch.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.baidu.voicesearch.okhttp.builder.GetBuilder;
import com.baidu.voicesearch.okhttp.builder.PostFormBuilder;
import com.baidu.voicesearch.okhttp.builder.PostStringBuilder;
import com.baidu.voicesearch.okhttp.callback.Callback;
import com.baidu.voicesearch.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * OkHttp 的请求封装：get()/post()/postString() 构造请求，build().execute(callback) 异步执行，
 * 结果在主线程回调；按 tag 取消。
 */
public class OkHttpUtils {

    /**
     * Ten seconds is used for the connect, read and write timeouts of the default client.
     * RequestCall can override each one per call.
     */
    public static final long DEFAULT_MILLISECONDS = 10_000L;

    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient;
    /**
     * The handler is bound to the main looper, so every posted callback runs on the UI thread
     * whatever thread started the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        // getInstance always passes null, so the default client with the 10-second timeouts is the
        // one in use.
        okHttpClient = client != null ? client : new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(null);
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * 异步执行；解析在后台线程，onBefore/inProgress/onError/onResponse/onAfter 在主线程。
     */
    public <T> void execute(final RequestCall requestCall, final Callback<T> callback) {
        // The id is read once, before enqueueing, so every callback for this call receives the
        // same number.
        final int id = requestCall.getOkHttpRequest().getId();
        final Callback<T> finalCallback = callback;
        if (finalCallback != null) {
            // onBefore is posted before enqueue, so on the same handler it runs ahead of any
            // result runnable posted later.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finalCallback.onBefore(requestCall.getRequest(), id);
                }
            });
        }
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(call, e, finalCallback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A call cancelled after its response arrived is reported as an error with a
                    // "Canceled!" IOException instead of being parsed.
                    if (call.isCanceled()) {
                        sendFailResultCallback(call, new IOException("Canceled!"), finalCallback, id);
                        return;
                    }
                    // isSuccessful means a code from 200 to 299. A 404, for example, yields
                    // "request failed, response's code is : 404" through onError.
                    if (!response.isSuccessful()) {
                        sendFailResultCallback(call, new IOException("request failed, response's code is : "
                                + response.code()), finalCallback, id);
                        return;
                    }
                    // With no callback there is nothing to parse into, but the finally block still
                    // closes the body.
                    if (finalCallback == null) {
                        return;
                    }
                    // Parsing runs here on OkHttp's worker thread, so heavy work such as
                    // FileCallBack writing a file stays off the UI thread. Any exception it throws
                    // is reported through onError.
                    T result = finalCallback.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(result, finalCallback, id);
                } catch (Exception e) {
                    sendFailResultCallback(call, e, finalCallback, id);
                } finally {
                    // Closing the body releases the connection whether parsing succeeded, failed
                    // or was skipped.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private <T> void sendFailResultCallback(final Call call, final Exception e, final Callback<T> callback,
                                            final int id) {
        // Without a callback, failures are dropped.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // onAfter runs in the same runnable right after onError, so it always follows the
                // outcome.
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    /**
     * This is only reached with a non-null callback, because execute returns before parsing when
     * the callback is null.
     */
    private <T> void sendSuccessResultCallback(final T result, final Callback<T> callback, final int id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.deliverResponse(result, id);
                callback.onAfter(id);
            }
        });
    }

    /**
     * 取消 tag 相同的排队中和进行中的请求。
     */
    public void cancelTag(Object tag) {
        // Queued and running calls are kept in separate dispatcher lists, so both are scanned. A
        // null tag matches nothing. Matching uses equals, so distinct but equal tags are cancelled
        // too.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                // A cancelled running call ends in onFailure or in the isCanceled branch, so the
                // callback still gets onError.
                call.cancel();
            }
        }
    }
}
