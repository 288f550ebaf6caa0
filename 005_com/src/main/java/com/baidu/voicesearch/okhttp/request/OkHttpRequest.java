/*
 * generateRequest starts an OkHttp Request.Builder carrying the tag and headers. The subclass's
 * buildRequest then adds the URL, method and body before the request is built. The tag is what
 * OkHttpUtils.cancelTag matches against.
 */
package com.baidu.voicesearch.okhttp.request;

import java.util.Map;

import okhttp3.Request;

/**
 * 一个待发出的请求：公共部分（tag、请求头）在这里，方法与请求体由各构造器给出。
 */
public abstract class OkHttpRequest {
    protected final String url;
    protected final Object tag;
    protected final Map<String, String> headers;
    protected final int id;

    protected OkHttpRequest(String url, Object tag, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.id = id;
    }

    protected abstract Request.Builder buildRequest(Request.Builder builder);

    public Request generateRequest() {
        Request.Builder builder = new Request.Builder().tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header replaces any earlier value with the same name, so each map key produces
                // exactly one header.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return buildRequest(builder).build();
    }

    public int getId() {
        return id;
    }
}
