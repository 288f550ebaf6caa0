/*
 * Feeds every launching or re-delivered intent to the share library's callback handler, with this
 * activity as the response receiver. The resulting share request or share result is republished on
 * the event bus as a CommonEvent, so other subscribers handle it rather than this class.
 */
package com.baidu.voicesearch.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;
import com.brirevan.shareapi.share.interfaces.IResponseCallback;
import com.brirevan.shareapi.share.interfaces.IXTCCallback;
import com.brirevan.shareapi.share.manager.XTCCallbackImpl;

public class ShareActivity extends BaseActivity implements IResponseCallback {
    private static final String TAG = "XTCShare";
    /**
     * Set in onCreate; onNewIntent only reaches an existing instance, so it is already non-null
     * there.
     */
    private IXTCCallback ixtcCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ixtcCallback = new XTCCallbackImpl();
        ixtcCallback.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest share intent, not the
        // first one.
        setIntent(intent);
        ixtcCallback.handleIntent(intent, this);
    }

    @Override
    public void onReq(ShowMessageFromXTC.Request request) {
        Log.d(TAG, "ShowMessageFromXTC ->onReq: ");
        postEvent(new CommonEvent.XTCShareRequestEvent(request));
    }

    @Override
    public void onResp(boolean isSuccess, BaseResponse baseResponse) {
        Log.d(TAG, "onReq: " + isSuccess);
        postEvent(new CommonEvent.XTCShareResultEvent(isSuccess, baseResponse));
    }
}
