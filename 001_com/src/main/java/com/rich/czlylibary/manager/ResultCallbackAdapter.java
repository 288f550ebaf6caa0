/*
 * Adapts the HTTP layer's string callback to a ResultCallback, the receiver used by
 * CzlyRequests.post. Start and finish events are forwarded and logged. Successful bodies are
 * decrypted with a CipherHelper keyed by the channel code, and errors become onFailed with code
 * "70000". Unlike MiguCallbackAdapter, exceptions thrown by the consumer's onSuccess are not
 * caught here and reach the HTTP layer.
 */
package com.rich.czlylibary.manager;

import android.text.TextUtils;

import com.rich.czlylibary.util.CipherHelper;
import com.rich.czlylibary.util.DebugLog;
import com.rich.czlylibary.http.callback.BaseStringCallback;
import com.rich.czlylibary.http.model.Response;
import com.rich.czlylibary.http.request.base.Request;
import com.rich.czlylibary.sdk.ResultCallback;

public class ResultCallbackAdapter extends BaseStringCallback {
    private ResultCallback callback;
    private CipherHelper cipher;

    /**
     * The channel code is read once, here, so it must be configured before post is called.
     */
    ResultCallbackAdapter(ResultCallback callback) {
        this.callback = callback;
        try {
            cipher = new CipherHelper(CzlyInit.getInstance().getChCode());
        } catch (Exception e) {
            e.printStackTrace();
            cipher = null;
        }
    }

    /**
     * A failed or empty decryption yields "" and reports "90000" "decrypt failed!"; a non-empty
     * result is passed to onSuccess as-is.
     */
    private void decryptAndDispatch(Response<String> response) {
        String responseStr = "";
        try {
            responseStr = cipher.decrypt(response.body());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (TextUtils.isEmpty(responseStr)) {
            callback.onFailed("90000", "decrypt failed!");
            return;
        }
        callback.onSuccess(responseStr);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        DebugLog.log("onFinish");
        callback.onFinish();
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        // Parent first, then the consumer, then the debug log, so the log line follows the
        // consumer's onStart.
        super.onStart(request);
        callback.onStart();
        DebugLog.log("onStart");
    }

    @Override
    public void onSuccess(Response<String> response) {
        DebugLog.log("onSuccess");
        decryptAndDispatch(response);
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        DebugLog.log("onFailed");
        // Reports the exception's text under code "70000" after the parent has handled the error.
        callback.onFailed("70000", response.getException().toString());
    }
}
