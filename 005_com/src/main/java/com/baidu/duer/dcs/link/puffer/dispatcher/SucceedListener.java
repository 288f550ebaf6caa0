/*
 * Callback interface with a single no-argument onSucceed notification.
 */
package com.baidu.duer.dcs.link.puffer.dispatcher;

public interface SucceedListener {
    void onSucceed();
}
