/*
 * Callback that CzlyRequests.upload uses; its two overrides only defer to MiguCallbackAdapter, so
 * decryption, error codes and lifecycle forwarding are identical.
 */
package com.rich.czlylibary.manager;

import com.rich.czlylibary.http.model.Response;
import com.rich.czlylibary.sdk.MiguResultCallback;

public class CzlyUploadCallback extends MiguCallbackAdapter {

    CzlyUploadCallback(MiguResultCallback<String> callback) {
        super(callback);
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Response<String> response) {
        super.onSuccess(response);
    }
}
