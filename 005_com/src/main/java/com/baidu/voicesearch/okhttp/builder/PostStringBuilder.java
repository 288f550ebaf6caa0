/*
 * Posts one string as the body under a media type that defaults to UTF-8 text/plain. A null
 * content is sent as an empty body. content and mediaType are read when execute generates the
 * request, so setting them after build still takes effect.
 */
package com.baidu.voicesearch.okhttp.builder;

import com.baidu.voicesearch.okhttp.request.OkHttpRequest;
import com.baidu.voicesearch.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 以字符串为请求体的 POST（默认 text/plain）。
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String content;
    private MediaType mediaType = MEDIA_TYPE_PLAIN;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(new OkHttpRequest(url, tag, headers, id) {
            @Override
            protected Request.Builder buildRequest(Request.Builder builder) {
                // RequestBody.create encodes the string with the media type's charset, or UTF-8 if
                // the type names none.
                return builder.url(url).post(RequestBody.create(mediaType, content == null ? "" : content));
            }
        });
    }
}
