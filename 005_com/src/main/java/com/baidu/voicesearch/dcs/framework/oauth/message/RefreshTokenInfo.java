/*
 * Holds a token-refresh response parsed by fastjson: a status, a message and a data object whose
 * access_token and expires_in keys map to renamed fields.
 */
package com.baidu.voicesearch.dcs.framework.oauth.message;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class RefreshTokenInfo {

    public RefreshTokenData data;
    public int status;
    public String msg;

    @Keep
    public static class RefreshTokenData {
        @JSONField(name = "access_token")
        public String accessToken;
        @JSONField(name = "expires_in")
        public String expireIn;
        public String scope;
    }
}
