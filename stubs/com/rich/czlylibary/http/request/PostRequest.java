// Stand-in for the Migu music SDK (the part the repo lacks).
package com.rich.czlylibary.http.request;

import com.rich.czlylibary.http.request.base.Request;

import okhttp3.RequestBody;

/**
 * Stand-in for the Migu music SDK (the part the repo lacks): a POST with a JSON text body.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private RequestBody body = jsonBody("");

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        body = jsonBody(json == null ? "" : json);
        return this;
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(okhttp3.Request.Builder builder) {
        return builder.post(body);
    }
}
