// Stand-in for the DCS SDK: the answer to one sent event (succeeded, failed or cancelled).
package com.baidu.duer.dcs.api;

import com.baidu.duer.dcs.util.DcsErrorCode;

public interface IResponseListener {
    void onSucceed(int statusCode);

    void onFailed(DcsErrorCode errorCode);

    void onCancel(String messageId);
}
