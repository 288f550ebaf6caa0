/*
 * Account operations for callers: fetching a login URL, confirming a login, logging out, and
 * cancelling pending requests.
 */
package com.baidu.voicesearch.core.user.account;

public interface IAccount {

    String TAG = "DuerOS-account";

    void getLoginUrl(String callBackUrl, LoginInfoListener loginInfoListener);

    void getLoginUrl(String channelid, String callBackUrl, LoginInfoListener loginInfoListener);

    void loginSuccess();

    void logout(ILogoutListener logoutListener);

    void release();

}
