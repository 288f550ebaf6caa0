// Stand-in for the Migu music SDK (the part the repo lacks).
package com.rich.czlylibary.http.callback;

import com.rich.czlylibary.http.model.Response;
import com.rich.czlylibary.http.request.base.Request;

/**
 * Stand-in for the Migu music SDK (the part the repo lacks): receives a request's answer as text,
 * on the main thread: onStart, then onSuccess or onError, then onFinish.
 */
public abstract class BaseStringCallback {

    public void onStart(Request<String, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }

    public void onFinish() {
    }
}
