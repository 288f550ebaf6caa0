/*
 * Receives a typed result or an error code and message, plus start and finish notices.
 */
package com.rich.czlylibary.sdk;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onFailed(String errorCode, String message);
    void onStart();
    void onFinish();
}
