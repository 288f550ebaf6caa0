/*
 * Reads the whole body as a string on the worker thread. deliverResponse passes it through
 * onResponse(Object, int), which casts it back and calls onResponse(String, int), so a subclass
 * may override either one.
 */
package com.baidu.voicesearch.okhttp.callback;

import okhttp3.Response;

/**
 * 以字符串返回响应体。调用方覆写 onResponse(String, int)，或覆写 onResponse(Object, int)
 * 自行转换。
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }

    @Override
    public void deliverResponse(String response, int id) {
        onResponse((Object) response, id);
    }

    public void onResponse(Object response, int id) {
        onResponse((String) response, id);
    }

    public void onResponse(String response, int id) {
    }
}
