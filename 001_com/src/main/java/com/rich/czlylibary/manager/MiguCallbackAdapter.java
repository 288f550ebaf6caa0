/*
 * Adapts the HTTP layer's string callback to a MiguResultCallback. Start and finish events are
 * forwarded. Successful bodies are decrypted with a CipherHelper keyed by the channel code and
 * passed on, and transport errors become onFailed with code "70000". The cipher is created in the
 * constructor, so the channel code must be set before the adapter is built.
 */
package com.rich.czlylibary.manager;

import android.text.TextUtils;

import com.rich.czlylibary.util.CipherHelper;
import com.rich.czlylibary.http.callback.BaseStringCallback;
import com.rich.czlylibary.http.model.Response;
import com.rich.czlylibary.http.request.base.Request;
import com.rich.czlylibary.sdk.MiguResultCallback;

public class MiguCallbackAdapter extends BaseStringCallback {
    private MiguResultCallback<String> callback;
    private CipherHelper cipher;

    /**
     * The cipher key is the channel code at construction time; later setChCode calls do not affect
     * this adapter.
     */
    MiguCallbackAdapter(MiguResultCallback<String> callback) {
        this.callback = callback;
        try {
            cipher = new CipherHelper(CzlyInit.getInstance().getChCode());
        } catch (Exception e) {
            e.printStackTrace();
            cipher = null;
        }
    }

    /**
     * An empty or failed decryption reports "90000" "decrypt failed!". An exception thrown by the
     * consumer's onSuccess is caught and reported as onFailed "90000", so onFailed can follow a
     * partly run onSuccess.
     */
    private void decryptAndDispatch(Response<String> response) {
        String responseStr = "";
        try {
            responseStr = cipher.decrypt(response.body());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            if (TextUtils.isEmpty(responseStr)) {
                callback.onFailed("90000", "decrypt failed!");
                return;
            }
            callback.onSuccess(responseStr);
        } catch (Exception e) {
            callback.onFailed("90000", "service data not applicable!");
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        callback.onFinish();
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        callback.onStart();
    }

    /**
     * Does not call super; the decrypted text goes only to the wrapped callback.
     */
    @Override
    public void onSuccess(Response<String> response) {
        decryptAndDispatch(response);
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        // Passes the exception's text as the failure message under code "70000".
        callback.onFailed("70000", response.getException().toString());
    }
}
