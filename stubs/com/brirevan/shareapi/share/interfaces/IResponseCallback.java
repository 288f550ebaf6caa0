// Stand-in for the watch vendor's share SDK.
package com.brirevan.shareapi.share.interfaces;

import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;

/**
 * Stand-in for the watch vendor's share SDK: receives what IXTCCallback.handleIntent reads from
 * an Intent.
 */
public interface IResponseCallback {
    void onReq(ShowMessageFromXTC.Request request);

    void onResp(boolean isSuccess, BaseResponse response);
}
