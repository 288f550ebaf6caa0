// Stand-in for the Migu music SDK (the part the repo lacks).
package com.rich.czlylibary.http.request.base;

import android.os.Handler;
import android.os.Looper;

import com.rich.czlylibary.http.HttpManager;
import com.rich.czlylibary.http.callback.BaseStringCallback;
import com.rich.czlylibary.http.model.HttpHeaders;
import com.rich.czlylibary.http.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * Stand-in for the Migu music SDK (the part the repo lacks): one HTTP request over the OkHttp
 * client of HttpManager. The scheme, host and port of its URL are those of HttpManager's base URL
 * when one is set. A request that fails without an answer is tried again up to the retry count;
 * an answer other than 2xx is an error.
 */
public abstract class Request<T, R extends Request> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders httpHeaders) {
        headers.headersMap.putAll(httpHeaders.headersMap);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder generateRequest(okhttp3.Request.Builder builder);

    okhttp3.Request build() {
        HttpUrl httpUrl = HttpUrl.get(url);
        String baseUrl = HttpManager.getInstance().getBaseUrl();
        if (baseUrl != null) {
            HttpUrl base = HttpUrl.get(baseUrl);
            httpUrl = httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(httpUrl).tag(tag);
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return generateRequest(builder).build();
    }

    @SuppressWarnings("unchecked")
    public void execute(final BaseStringCallback callback) {
        callback.onStart((Request<String, ? extends Request>) this);
        final okhttp3.Request request;
        try {
            request = build();
        } catch (Exception e) {
            deliver(callback, Response.<String>error(e, -1));
            return;
        }
        HttpManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && retried < HttpManager.getInstance().getRetryCount()) {
                    retried++;
                    call.clone().enqueue(this);
                    return;
                }
                deliver(callback, Response.<String>error(e, -1));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callback, Response.success(body, response.code()));
                    } else {
                        deliver(callback, Response.<String>error(
                                new IOException("HTTP " + response.code() + " " + response.message()), response.code()));
                    }
                } catch (IOException e) {
                    deliver(callback, Response.<String>error(e, response.code()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final BaseStringCallback callback, final Response<String> response) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    protected static RequestBody jsonBody(String json) {
        return RequestBody.create(okhttp3.MediaType.get("application/json; charset=utf-8"), json);
    }
}
