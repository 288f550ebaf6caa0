// Stand-in for Connect SDK.
package com.connectsdk.service.capability.listeners;

import com.connectsdk.service.command.ServiceCommandError;

/**
 * Stand-in for Connect SDK: the answer to a TV command.
 */
public interface ResponseListener<T> {
    void onSuccess(T object);

    void onError(ServiceCommandError error);
}
