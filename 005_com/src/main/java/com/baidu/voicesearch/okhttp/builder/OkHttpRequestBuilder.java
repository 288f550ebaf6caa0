/*
 * Holds the settings shared by every request builder. Each setter returns the concrete builder
 * type, so calls chain without casts; build turns the settings into a RequestCall.
 */
package com.baidu.voicesearch.okhttp.builder;

import com.baidu.voicesearch.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求构造的公共部分：地址、tag、请求头、参数与 id。
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    /**
     * The id is zero unless set. It is passed to every callback, so one Callback instance can tell
     * its requests apart.
     */
    protected int id;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        // This unchecked cast holds because each subclass names itself as T, as GetBuilder,
        // PostFormBuilder and PostStringBuilder do.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        // This replaces earlier headers, and addHeader then adds into the map passed here.
        this.headers = headers;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String value) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, value);
        return (T) this;
    }

    public abstract RequestCall build();
}
