/*
 * Receives the result of each link click sent by the preview menu; it logs success and ignores
 * failure and cancellation.
 */
package com.baidu.voicesearch.xueba.ui

import android.util.Log

import com.baidu.duer.dcs.api.IResponseListener
import com.baidu.duer.dcs.util.DcsErrorCode

class SendLinkResponseListener internal constructor() : IResponseListener {

    override fun onSucceed(code: Int) {
        Log.d("PreviewMenuFragment", "onSucceed")
    }

    override fun onFailed(dcsErrorCode: DcsErrorCode) {

    }

    override fun onCancel(messageId: String) {

    }
}
