/*
 * Defines the per-request lifecycle driven by OkHttpUtils.execute: onBefore, then either onError
 * or a successful parse followed by deliverResponse, then onAfter in both cases. The builder's id
 * is passed to every method.
 */
package com.baidu.voicesearch.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse 在后台线程把响应转成结果，其余方法在主线程调用。
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /**
     * 下载进度：progress 为 0..1，total 为总字节数。
     */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    /**
     * 把解析好的结果交给子类的 onResponse。
     */
    public abstract void deliverResponse(T response, int id);
}
