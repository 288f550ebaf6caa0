/*
 * Reports a token refresh result: a string map of auth values on success, no data on failure.
 */
package com.baidu.voicesearch.dcs.interfaces;

import java.util.HashMap;

public interface IRefreshTokenCallback {
    void onSuccess(HashMap<String, String> auth);
    void onFailed();
}
