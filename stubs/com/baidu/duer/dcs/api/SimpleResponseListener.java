// Stand-in for the DCS SDK: an IResponseListener that ignores both answers.
package com.baidu.duer.dcs.api;

import com.baidu.duer.dcs.util.DcsErrorCode;

public class SimpleResponseListener implements IResponseListener {
    @Override
    public void onSucceed(int statusCode) {
    }

    @Override
    public void onFailed(DcsErrorCode errorCode) {
    }

    @Override
    public void onCancel(String messageId) {
    }
}
