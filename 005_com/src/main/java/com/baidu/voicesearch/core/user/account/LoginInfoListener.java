/*
 * Callback that receives a login URL response body or a failure message.
 */
package com.baidu.voicesearch.core.user.account;

public interface LoginInfoListener {
    void onSuccess(String response, Object other);

    void onFailed(String s);
}
