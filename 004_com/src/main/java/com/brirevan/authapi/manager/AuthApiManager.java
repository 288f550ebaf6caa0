/*
 * Client side of the authorization handshake. sendRequestToXTC runs a chain of gates: context and
 * request present, Activity context, network up, valid arguments, and a host version of at least
 * 1. It then stamps a transaction id, serializes the request to a Bundle, and hands it to
 * AuthMessageManager.send. The target activity name is read from the host package's meta-data.
 * handleIntent turns the extras of a returned Intent into a SendAuth.Resp and passes it to the
 * callback.
 */
package com.brirevan.authapi.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brirevan.authapi.communication.BaseRequest;
import com.brirevan.authapi.communication.SendAuth;
import com.brirevan.authapi.interfaces.IAuthApiEventHandler;
import com.brirevan.authapi.utils.AuthUtil;

import java.util.UUID;

/**
 * 授权消息管理类(SDK客户端)。
 */
public class AuthApiManager {
    private static final String TAG = "Auth_" + AuthApiManager.class.getSimpleName();

    /**
     * Used only by sendRequestToXTC, which needs it to be an Activity; handleIntent does not touch
     * it.
     */
    private Context context;

    /**
     * 构造实例。发送请求时需要传入activity上下文。
     *
     * @param context 上下文参照对象。
     */
    public AuthApiManager(Context context) {
        this.context = context;
    }

    /**
     * 处理意图。
     * <p/> 客户端处理返回Intent对象。
     *
     * @param intent 授权响应信息对应的Intent对象。
     * @param handler 授权响应执行的回调。
     */
    public void handleIntent(Intent intent, IAuthApiEventHandler handler) {
        // An intent with no extras is dropped silently, and so is a null handler.
        if ((intent == null) || (intent.getExtras() == null) || (handler == null)) {
            Log.d(TAG, "current intent or callback is null");
            return;
        }

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.fromBundle(intent.getExtras());
        resp.checkArgs();

        // 仅在响应带有错误码时回调
        if (!TextUtils.isEmpty(resp.errorCode)) {
            handler.onResp(resp);
        }
    }

    /**
     * 发送请求。
     * <p/> 将请求发送到宿主app的授权中心。
     *
     * @param baseReq 请求信息对象。
     * @return true，成功。反之，失败
     */
    public boolean sendRequestToXTC(BaseRequest baseReq) {
        // Stays false on every early exit; only the result of AuthMessageManager.send can make it
        // true.
        boolean result = false;
        if (context == null) {
            Log.e(TAG, "sendRequestToXTC but the context is null!");
        } else if (baseReq == null) {
            Log.d(TAG, "sendRequestToXTC but baseRequest is null!");
        } else {
            // The Activity's package and class name are later attached to the outgoing intent by
            // AuthMessageManager.send.
            if (!((context instanceof Activity)
                    && !TextUtils.isEmpty(context.getPackageName())
                    && !TextUtils.isEmpty(context.getClass().getName()))) {
                Log.e(TAG, "you should use an activity context here!");
                return result;
            }
            if (!(AuthUtil.isConnected(context))) {
                Log.e(TAG, "network is not connected");
                // The failure is also passed on through AuthUtil.sendResponse with code "-2", yet
                // the method still returns false.
                AuthUtil.sendResponse(context, "-2", "network_error");
                return result;
            }
            if (!baseReq.checkArgs()) {
                Log.e(TAG, "sendReq checkArgs fail");
                return result;
            }

            // The version is read from meta-data of the com.brirevan.setting package. Any value below 1
            // stops the send.
            int currentSdkVersion = AuthUtil.getHostMetaInt(context,
                    "com.brirevan.setting",
                    "com.brirevan.auth.center.version");
            Log.d(TAG, "hostSdkVersion: " + currentSdkVersion);

            // 做版本检查
            if (currentSdkVersion < 1) {
                Log.d(TAG, "check sdk version fail");
                // Code "-3" is passed on in the same way as the network error.
                AuthUtil.sendResponse(context, "-3", "version_not_support");
                return result;
            }

            // Millisecond time followed directly by a random UUID with no separator. It is set
            // before toBundle so the id is written into the bundle.
            baseReq.transaction = System.currentTimeMillis() + UUID.randomUUID().toString();
            Bundle bundle = new Bundle();
            baseReq.toBundle(bundle);

            // Any other type is only logged and returns false.
            if (baseReq.getType() == 3) {
                AuthMessageManager.Args args = new AuthMessageManager.Args();
                args.bundle = bundle;
                args.targetPkgName = "com.brirevan.setting";
                // If this meta-data value is empty, send rejects the args and returns false.
                args.targetClassName = AuthUtil.getHostMetaString(context,
                        "com.brirevan.setting",
                        "com.brirevan.auth.center.activity");
                result = AuthMessageManager.send(context, args);
            } else {
                Log.e(TAG, "don't know baseReq type : " + baseReq.getType());
            }
        }
        return result;
    }
}
