/*
 * Builds a GET RequestCall whose parameters become query parameters on the URL, in map iteration
 * order. addParams creates an insertion-ordered map on first use.
 */
package com.baidu.voicesearch.okhttp.builder;

import com.baidu.voicesearch.okhttp.request.OkHttpRequest;
import com.baidu.voicesearch.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET 请求：参数拼到地址的查询串里。
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    public GetBuilder params(Map<String, String> params) {
        // This replaces any earlier parameters, and a later addParams writes into this same map
        // object.
        this.params = params;
        return this;
    }

    public GetBuilder addParams(String key, String value) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, value);
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(new OkHttpRequest(url, tag, headers, id) {
            @Override
            protected Request.Builder buildRequest(Request.Builder builder) {
                // params is read from the builder only when RequestCall.execute generates the
                // request, so changes made after build still count. A malformed URL makes
                // HttpUrl.get throw inside execute rather than reaching onError.
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                return builder.url(urlBuilder.build()).get();
            }
        });
    }
}
