/*
 * Receives the outcome of link events sent by ForumFragment and only logs success codes and
 * failure messages under that tag; cancellations are ignored.
 */
package com.baidu.voicesearch.xueba.ui

import com.baidu.duer.dcs.api.IResponseListener
import com.baidu.duer.dcs.util.DcsErrorCode
import com.baidu.voicesearch.utils.Console

class ForumResponseListener : IResponseListener {
    override fun onSucceed(statusCode: Int) {
        Console.log.d("ForumFragment", "onSucceed: $statusCode")
    }

    override fun onFailed(dcsErrorCode: DcsErrorCode) {
        Console.log.d("ForumFragment", "onFailed: " + dcsErrorCode.errorMsg)
    }

    override fun onCancel(messageId: String) {
    }
}
