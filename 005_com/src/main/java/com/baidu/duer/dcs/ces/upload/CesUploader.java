/*
 * Posts an event bean as JSON to a statistics URL and, if the host name cannot be resolved,
 * retries once against an IP address with the body RSA-encrypted and the host name sent as a HOST
 * header. Outcomes reach the caller's UploadCallback, which may be null: onSuccess only when the
 * HTTP call succeeds and the response JSON has status 0, while errors, non-successful responses,
 * non-zero or missing status, cancellation and encryption failures call onFailed with the bean.
 * Every request is tagged "CESUploader", and cancelUpload uses that tag to cancel whichever
 * requests are pending.
 */
package com.baidu.duer.dcs.ces.upload;

import com.baidu.duer.dcs.ces.bean.BaseSendBean;
import com.baidu.duer.dcs.ces.util.RsaEncryptor;
import com.baidu.duer.dcs.http.HttpAgent;
import com.baidu.duer.dcs.http.HttpCall;
import com.baidu.duer.dcs.http.HttpRequestParams;
import com.baidu.duer.dcs.http.HttpResponse;
import com.baidu.duer.dcs.http.callback.HttpCallback;
import com.baidu.duer.dcs.util.util.FastJsonTools;
import com.baidu.duer.dcs.util.util.LogUtil;

import java.net.UnknownHostException;
import java.util.Map;

import org.json.JSONObject;

/**
 * ces uploader
 */
public class CesUploader {

    /**
     * 使用域名上传数据，域名无法解析时改用ip上传
     *
     * @param url      上传地址
     * @param ip       ip地址
     * @param hostName host头
     * @param headers  header
     * @param data     待上传数据
     * @param callback callback
     */
    public void uploadDataUseHost(
            final String url,
            final String ip,
            final String hostName,
            final Map<String, String> headers,
            final BaseSendBean data,
            final UploadCallback callback) {
        // The host path sends the serialized JSON as plain bytes in the platform default charset,
        // with no encryption.
        final String baseJson = FastJsonTools.serialize(data);
        if (LogUtil.isOpened(3)) {
            LogUtil.dc("CESUploader", "uploadDataUseHost-data:" + baseJson);
        }
        HttpRequestParams params = new HttpRequestParams.Builder()
                .url(url)
                .headers(headers)
                .bodyByte(baseJson.getBytes())
                .tag("CESUploader")
                .build();
        HttpAgent.getInstance().post(params, new HttpCallback() {
            @Override
            public void onError(HttpCall call, Exception e, int requestCount) {
                LogUtil.wc("CESUploader", "uploadDataUseHost-onError,", e);
                // Only a resolution failure, meaning an UnknownHostException or a message
                // containing "ERR_NAME_NOT_RESOLVED", switches to the IP path, which receives ip
                // as its URL. Any other error fails at once, and the IP path's own onError never
                // retries, so at most one fallback happens per upload.
                if (e instanceof UnknownHostException
                    || (e.getMessage() != null && e.getMessage().contains("ERR_NAME_NOT_RESOLVED"))) {
                    uploadDataUseIp(ip, hostName, headers, data, callback);
                } else {
                    if (callback != null) {
                        callback.onFailed(data);
                    }
                }
            }

            @Override
            public void onResponse(HttpCall call, HttpResponse response) throws Exception {
                if (response.isSuccessful()) {
                    JSONObject jse = new JSONObject(response.body());
                    // A missing status defaults to -1, so it counts as failure: {"status":0} calls
                    // onSuccess, while {"status":1} or {} calls onFailed.
                    int uploadState = jse.optInt("status", -1);
                    LogUtil.dc("CESUploader", "uploadDataUseHost-status:" + uploadState);
                    if (0 == uploadState) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(data);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(data);
                    }
                }
            }

            @Override
            public void onCancel() {
                // A cancelled request is reported as a failure so the caller still gets the bean
                // back.
                LogUtil.ic("CESUploader", "uploadDataUseHost-onCancel");
                if (callback != null) {
                    callback.onFailed(data);
                }
            }
        });
    }

    /**
     * 使用ip上传数据
     *
     * @param url      上传地址
     * @param hostName host头
     * @param headers  header
     * @param bean     待上传数据
     * @param callback callback
     */
    private void uploadDataUseIp(String url, String hostName, Map<String, String> headers,
                                 final BaseSendBean bean, final UploadCallback callback) {
        // The HOST entry is written into the caller's own headers map, so the map keeps it after
        // this call returns.
        headers.put("HOST", hostName);
        String baseJson = FastJsonTools.serialize(bean);
        if (LogUtil.isOpened(3)) {
            LogUtil.dc("CESUploader", "uploadDataUseIp-data:" + baseJson);
        }
        byte[] resultEncrypt;
        try {
            // The encryptor returns Base64 text as bytes, which becomes the "data" field next to
            // "hash": 1, giving a body shaped like {"data":"<base64>","hash":1}.
            resultEncrypt = RsaEncryptor.encrypt(baseJson.getBytes());
            JSONObject param = new JSONObject();
            param.put("data", new String(resultEncrypt));
            param.put("hash", 1);

            HttpRequestParams params = new HttpRequestParams.Builder()
                    .url(url)
                    .headers(headers)
                    .bodyByte(param.toString().getBytes())
                    .tag("CESUploader")
                    .build();
            // Unlike the host path, this request has no further fallback, and every error goes
            // straight to onFailed.
            HttpAgent.getInstance().post(params, new HttpCallback() {
                @Override
                public void onError(HttpCall call, Exception e, int requestCount) {
                    LogUtil.ec("CESUploader", "uploadDataUseIp-onError,", e);
                    if (callback != null) {
                        callback.onFailed(bean);
                    }
                }

                @Override
                public void onResponse(HttpCall call, HttpResponse response) throws Exception {
                    if (response.isSuccessful()) {
                        JSONObject jse = new JSONObject(response.body());
                        // Uses the same status rule as the host path: only 0 succeeds, and a
                        // missing field reads as -1.
                        int uploadState = jse.optInt("status", -1);
                        LogUtil.dc("CESUploader", "uploadDataUseIp-status:" + uploadState);
                        if (0 == uploadState) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(bean);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(bean);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.ic("CESUploader", "uploadDataUseIp-onCancel");
                    if (callback != null) {
                        callback.onFailed(bean);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception thrown while encrypting or building the JSON body, before the post is
            // made, reports failure synchronously on the calling thread.
            e.printStackTrace();
            LogUtil.wc("CESUploader", "uploadDataUseIp-Exception,", e);
            if (callback != null) {
                callback.onFailed(bean);
            }
        }
    }

    /**
     * 取消http请求
     */
    public void cancelUpload() {
        // Cancelling by the shared tag covers both the host request and any IP retry still in
        // flight.
        HttpAgent.getInstance().cancelRequest("CESUploader");
    }
}
