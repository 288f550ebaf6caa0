// Stand-in for the watch vendor's auth SDK (the part the repo lacks).
package com.brirevan.authapi.interfaces;

import com.brirevan.authapi.communication.BaseRequest;
import com.brirevan.authapi.communication.BaseResponse;

/**
 * Stand-in for the watch vendor's auth SDK (the part the repo lacks): receives an auth response
 * that AuthApiManager.handleIntent reads from an Intent.
 */
public interface IAuthApiEventHandler {
    void onReq(BaseRequest request);

    void onResp(BaseResponse response);
}
