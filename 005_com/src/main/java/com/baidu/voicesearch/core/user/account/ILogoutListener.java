/*
 * Callback telling a logout caller whether the unbind completed or failed.
 */
package com.baidu.voicesearch.core.user.account;

public interface ILogoutListener {
    void onLogoutSuccess();

    void onLogoutFailed();
}
