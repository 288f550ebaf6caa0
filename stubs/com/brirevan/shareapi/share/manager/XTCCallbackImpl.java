// Stand-in for the watch vendor's share SDK.
package com.brirevan.shareapi.share.manager;

import android.content.Intent;
import android.os.Bundle;

import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;
import com.brirevan.shareapi.share.interfaces.IResponseCallback;
import com.brirevan.shareapi.share.interfaces.IXTCCallback;

/**
 * Stand-in for the watch vendor's share SDK: an Intent from the watch's share app carries
 * KEY_TYPE, TYPE_SHOW_MESSAGE with a ShowMessageFromXTC.Request or TYPE_RESPONSE with a
 * BaseResponse; handleIntent hands either to the callback. Other intents are ignored.
 */
public class XTCCallbackImpl implements IXTCCallback {
    public static final String KEY_TYPE = "xtc_share_type";
    public static final int TYPE_SHOW_MESSAGE = 1;
    public static final int TYPE_RESPONSE = 2;

    @Override
    public void handleIntent(Intent intent, IResponseCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        int type = extras.getInt(KEY_TYPE, 0);
        if (type == TYPE_SHOW_MESSAGE) {
            callback.onReq(ShowMessageFromXTC.Request.fromBundle(extras));
        } else if (type == TYPE_RESPONSE) {
            BaseResponse response = BaseResponse.fromBundle(extras);
            callback.onResp(response.isSuccess(), response);
        }
    }
}
