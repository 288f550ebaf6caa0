/*
 * Response listener for link-click requests that logs success and failure under the
 * "SettingFragment" tag and ignores cancellation.
 */
package com.baidu.voicesearch.xueba.ui

import com.baidu.duer.dcs.api.IResponseListener
import com.baidu.duer.dcs.util.DcsErrorCode
import com.baidu.voicesearch.utils.Console

class SettingLinkListener : IResponseListener{
    override fun onSucceed(status: Int) {
        Console.log.d("SettingFragment", "onSucceed1: $status")
    }

    override fun onFailed(dcsErrorCode: DcsErrorCode) {
        Console.log.d("SettingFragment", "onFailed: ${dcsErrorCode.errorMsg}")
    }

    override fun onCancel(messageId: String) {

    }

}
