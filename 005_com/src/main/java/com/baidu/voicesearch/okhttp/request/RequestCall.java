/*
 * Holds the builder's request plus optional per-call timeouts. execute generates the OkHttp
 * Request and Call, then passes this object to OkHttpUtils.execute, which reads the Call, Request
 * and id back through the getters. getCall and getRequest return null until execute has run.
 */
package com.baidu.voicesearch.okhttp.request;

import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.Callback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * build() 的结果：可单独设置超时，再 execute(callback)。
 */
public class RequestCall {
    private final OkHttpRequest okHttpRequest;
    private Request request;
    private Call call;
    private long readTimeOut;
    private long writeTimeOut;
    /**
     * All three timeouts are in milliseconds. Zero, the default, or any negative value keeps the
     * shared client's 10-second setting.
     */
    private long connTimeOut;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    private Call buildCall() {
        request = okHttpRequest.generateRequest();
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // A derived client is built only when some timeout was set. newBuilder shares the original
        // dispatcher, so cancelTag still finds these calls. Example: readTimeOut(30000) alone
        // gives a 30-second read while connect and write stay at 10 seconds.
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (writeTimeOut > 0) {
                builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            }
            if (connTimeOut > 0) {
                builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        call = client.newCall(request);
        return call;
    }

    public <T> void execute(Callback<T> callback) {
        // Each execute builds a fresh Request and Call, so running the same RequestCall again
        // sends a new call, and the fields then refer to the newest one.
        buildCall();
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public Call getCall() {
        return call;
    }

    public Request getRequest() {
        return request;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    public void cancel() {
        // Before execute there is no call, so cancel does nothing.
        if (call != null) {
            call.cancel();
        }
    }
}
