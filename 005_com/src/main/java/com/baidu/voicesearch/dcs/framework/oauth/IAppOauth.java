/*
 * Extends the SDK's IOauth contract with a token refresh reported through an
 * IRefreshTokenCallback.
 */
package com.baidu.voicesearch.dcs.framework.oauth;

import com.baidu.duer.dcs.api.IOauth;
import com.baidu.voicesearch.dcs.interfaces.IRefreshTokenCallback;

public interface IAppOauth extends IOauth {
    void refreshToken(IRefreshTokenCallback refreshTokenCallback);
}
