/*
 * Builds and sends encrypted POST requests from the settings held in CzlyInit. A parameter map
 * becomes JSON, is encrypted with a CipherHelper keyed by the channel code, and is sent as the
 * body. buildHeaders adds Authorization, Sign and Version headers made from the configuration and
 * from device details. Each request is tagged with its URL, so cancelRequest can cancel it with
 * that same string. Responses pass through adapter callbacks that decrypt them with the same
 * channel-code key before the caller sees them.
 */
package com.rich.czlylibary.manager;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.rich.czlylibary.util.AppContext;
import com.rich.czlylibary.util.CipherHelper;
import com.rich.czlylibary.util.DebugLog;
import com.rich.czlylibary.util.DeviceInfo;
import com.rich.czlylibary.util.JsonBuilder;
import com.rich.czlylibary.util.TelephonyInfo;
import com.rich.czlylibary.http.HttpManager;
import com.rich.czlylibary.http.model.HttpHeaders;
import com.rich.czlylibary.http.request.PostRequest;
import com.rich.czlylibary.sdk.MiguResultCallback;
import com.rich.czlylibary.sdk.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CzlyRequests {
    /**
     * Copies every map entry and then writes "userId" last, so the configured uid replaces any
     * "userId" in the map; with Android's org.json, a null uid removes that key.
     */
    private static JSONObject buildUserJson(HashMap<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        try {
            for (Map.Entry<String, String> entry : entrySet) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            jsonObject.put("userId", CzlyInit.getInstance().getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The tag is the URL that post or upload received.
     */
    public static void cancelRequest(String tag) {
        HttpManager.getInstance().cancelTag(tag);
    }

    /**
     * The body is the encrypted JSON of map; ResultCallbackAdapter decrypts the reply before it
     * reaches callback.
     */
    public static void post(String url, Class clazz, HashMap<String, String> map, ResultCallback<String> callback) {
        DebugLog.log("url=" + url + "--- params=" + map.toString());
        PostRequest<String> postRequest = buildJsonPostRequest(url, map);
        postRequest.tag(url).execute(new ResultCallbackAdapter(callback));
    }

    /**
     * Results are never returned to the caller: success and failure are only written to the log,
     * and only while the log level is "2".
     */
    public static void upload(String urlTail, HashMap<String, String> params) {
        PostRequest<String> postRequest = buildUploadRequest(urlTail, params);
        postRequest.tag(urlTail).execute(new CzlyUploadCallback(new MiguResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                logResult(data);
            }

            @Override
            public void onFailed(String code, String message) {
                if ("2".equals(CzlyInit.getInstance().getLogLevel())) {
                    Log.e("czlyuplod", code + message);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            public void logResult(String result) {
                if ("2".equals(CzlyInit.getInstance().getLogLevel()))
                    Log.e("czlyuplod", result);
            }
        }));
    }

    /**
     * If encryption throws, upJson stays "" and the request is still sent with that empty body.
     */
    private static <T> PostRequest<T> buildJsonPostRequest(String url, HashMap<String, String> map) {
        HttpHeaders httpHeaders = buildHeaders(url);
        JSONObject jsonObject = JsonBuilder.toJson(map);
        String upJson = "";
        try {
            upJson = new CipherHelper(CzlyInit.getInstance().getChCode()).encrypt(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HttpManager.<T>post(url).headers(httpHeaders)
                .upJson(upJson);
    }

    /**
     * Same as buildJsonPostRequest, except the body is built by buildUserJson and so carries the
     * user id.
     */
    private static <T> PostRequest<T> buildUploadRequest(String url, HashMap<String, String> map) {
        HttpHeaders httpHeaders = buildHeaders(url);
        JSONObject jsonObject = buildUserJson(map);
        String upJson = "";
        try {
            upJson = new CipherHelper(CzlyInit.getInstance().getChCode()).encrypt(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HttpManager.<T>post(url).headers(httpHeaders)
                .upJson(upJson);
    }

    /**
     * Builds the Authorization value as "OEPAUTH " followed by key="value", pairs. Each pair is
     * added only when its value is non-empty, and msisdn also needs a non-empty urlTail. Example:
     * if only chCode "c1" and version "v" applied, the text would be OEPAUTH
     * chCode="c1",version="v", before the final comma is cut.
     */
    private static HttpHeaders buildHeaders(String urlTail) {
        HttpHeaders headers = new HttpHeaders();
        final StringBuilder authBuilder = new StringBuilder();
        authBuilder.append("OEPAUTH ");
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getChCode()))
            authBuilder.append("chCode=\"" + CzlyInit.getInstance().getChCode() + "\",");
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getSmartDeviceId()))
            authBuilder.append("smartDeviceId=\"" + CzlyInit.getInstance().getSmartDeviceId() + "\",");
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getUid()))
            authBuilder.append("uid=\"" + CzlyInit.getInstance().getUid() + "\",");
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getAppId()))
            authBuilder.append("appID=\"" + CzlyInit.getInstance().getAppId() + "\",");

        if (!TextUtils.isEmpty(CzlyInit.getInstance().getMsisdn()) && !TextUtils.isEmpty(urlTail))
            authBuilder.append("msisdn=\"" + CzlyInit.getInstance().getMsisdn() + "\",");
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getPubKey()))
            authBuilder.append("pubKey=\"" + CzlyInit.getInstance().getPubKey() + "\",");
        if (!TextUtils.isEmpty(TelephonyInfo.getNetMode()))
            authBuilder.append("netMode=\"" + TelephonyInfo.getNetMode() + "\",");
        if (!TextUtils.isEmpty(AppContext.get().getPackageName()))
            authBuilder.append("packageName=\"" + AppContext.get().getPackageName() + "\",");
        // Appended unconditionally, so the builder always ends with a comma for the substring
        // below to remove.
        authBuilder.append("version=\"" + DeviceInfo.getVersion() + "\",");
        if (!TextUtils.isEmpty(TelephonyInfo.getImei()))
            authBuilder.append("imei=\"" + TelephonyInfo.getImei() + "\",");
        if (!TextUtils.isEmpty(TelephonyInfo.getSim()))
            authBuilder.append("sim=\"" + TelephonyInfo.getSim() + "\",");
        if (!TextUtils.isEmpty(Build.VERSION.RELEASE))
            authBuilder.append("os=\"" + Build.VERSION.RELEASE + "\",");
        if (!TextUtils.isEmpty(Build.BRAND))
            authBuilder.append("brand=\"" + Build.BRAND + "\",");
        if (!TextUtils.isEmpty(Build.MODEL))
            authBuilder.append("model=\"" + Build.MODEL + "\",");
        if (!TextUtils.isEmpty(DeviceInfo.getMac()))
            authBuilder.append("mac=\"" + DeviceInfo.getMac() + "\",");
        if (!TextUtils.isEmpty(CzlyInit.getInstance().getSecretToken()))
            authBuilder.append("secretToken=\"" + CzlyInit.getInstance().getSecretToken() + "\",");

        // Drops the trailing comma; because version is always present, the space after OEPAUTH is
        // never cut.
        String authORI = authBuilder.substring(0, authBuilder.length() - 1);
        //sign
        try {
            // Sign is "chCode|android_v1.0|timestamp" encrypted with a fixed key; if that throws,
            // the request goes out without a Sign header.
            CipherHelper cipher=new CipherHelper("YOUR_SIGN_KEY");
            // Formatted in the device's default time zone as 14 digits, year through second.
            String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String sign = CzlyInit.getInstance().getChCode() + "|" + "android_v1.0" + "|" + date;
            headers.put("Sign", cipher.encrypt(sign));
        }catch (Exception e){
            e.printStackTrace();
        }

        // Same version text that is embedded in the signed string.
        headers.put("Version", "android_v1.0");

        // Encrypted with the channel-code key; if encryption throws, the plain OEPAUTH text is
        // sent instead.
        try {
            String auth = new CipherHelper(CzlyInit.getInstance().getChCode()).encrypt(authORI);
            headers.put("Authorization", auth);
        } catch (Exception e) {
            e.printStackTrace();
            headers.put("Authorization", authORI);
        }
        return headers;
    }
}
