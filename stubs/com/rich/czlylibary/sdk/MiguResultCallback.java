// Stand-in for the Migu music SDK (the part the repo lacks).
package com.rich.czlylibary.sdk;

/**
 * Stand-in for the Migu music SDK (the part the repo lacks): receives a request's outcome, as
 * ResultCallback does.
 */
public interface MiguResultCallback<T> {
    void onSuccess(T result);

    void onFailed(String errorCode, String message);

    void onStart();

    void onFinish();
}
