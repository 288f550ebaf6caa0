/*
 * Decides whether analysis data may be uploaded and performs those uploads over HTTP. Each request
 * POSTs a byte buffer with a header map to ANALYSISURL plus a random UUID. It goes through a plain
 * HttpURLConnection, or through the engine from QuicEngine opened by reflection when one exists.
 * Every non-empty response line is parsed as JSON and resets the upload and debug permissions.
 * checkIsUpload sends an empty 5-byte buffer just to fetch those permissions, while dataCallBack
 * uploads real data only once upload permission is held.
 */
package com.baidu.speech.utils.analysis;

import android.content.Context;

import com.baidu.speech.utils.LogUtil;
import com.baidu.speech.utils.Policy;
import com.baidu.speech.utils.quic.QuicEngine;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLException;

import org.json.JSONObject;

public class AnalysisUpload {
    /**
     * Incremented before each dataCallBack upload and sent as the log-id header; 65535 becomes
     * 65536, then wraps to 0.
     */
    private int LogId = 0;
    private boolean uploadPermission = false;
    private boolean debugPermission = false;
    private static final String TAG = "AnalysisUpload";
    private static final String version = "47.1.0.1";
    private static final String KEY_CUID = "uid";
    private static final String KEY_SDK_VERSION = "sdk-version";
    private static final String KEY_APP_NAME = "appname";
    private static final String KEY_OS = "os";
    private static final String KEY_REAL = "real";
    private static final String KEY_LOG_ID = "log-id";
    private static final String KEY_DATA_COLLECT_VERSION = "data-collect-version";
    private static final String CONTEXT_TYPE = "Content-Type";
    private HttpURLConnection mDownloadConnection = null;

    /**
     * Static and mutable: setUrl replaces it for every caller, and each request appends a fresh
     * UUID as the log_sn value.
     */
    public static String ANALYSISURL = "https://upl.example/slp/upload_monitor?log_sn=";

    private Context context;
    private String url;
    private int pid;
    public static AnalysisUpload analysisUpload;

    /**
     * Lazy singleton without synchronization, unlike AnalysisInterceptor.getInstance.
     */
    public static AnalysisUpload getInstance() {
        if (analysisUpload == null) {
            analysisUpload = new AnalysisUpload();
        }
        return analysisUpload;
    }

    public void setUrl(String url) {
        ANALYSISURL = url;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Text values are URL-encoded as UTF-8; the data-collect version comes from pid, e.g. pid 1537
     * gives "1537.1.1.0". An encoding exception stops filling, so any later keys are absent.
     */
    private Map<String, String> buildHeader(Context context) {
        Map<String, String> header = new HashMap<String, String>();

        try {
            header.put(KEY_CUID, URLEncoder.encode(Policy.uid(context), "utf-8"));
            header.put(KEY_SDK_VERSION, URLEncoder.encode(Utility.getSdkVersion(), "utf-8"));
            header.put(KEY_APP_NAME, URLEncoder.encode(Utility.getPackageName(context), "utf-8"));
            header.put(KEY_OS, URLEncoder.encode(Utility.getOS(), "utf-8"));
            header.put(KEY_REAL, AnalysisInterceptor.getInstance().getRealTime() ? "1" : "0");
            header.put(KEY_LOG_ID, getLogId());
            header.put(KEY_DATA_COLLECT_VERSION, URLEncoder.encode(pid + ".1.1.0"));
            header.put(CONTEXT_TYPE, "application/octet-stream");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return header;
    }


    //返回200，成功上传文件，返回2
    private int httpRequest(final String url, final Map<String, String> header, byte[] postData, boolean needResponse) {

        int code = 0;
        try {
            if (QuicEngine.getInstance().getTurbonetEngine() == null) {

                this.mDownloadConnection = (HttpURLConnection) new URL(url).openConnection();
                this.mDownloadConnection.setConnectTimeout(3000);
            } else {
                URL httpsUrl = new URL(url);
                Class<?> engineClass = Class.forName("com.baidu.turbonet.net.TurbonetEngine");
                // open the connection through the Turbonet engine by reflection
                Object urlConnection = Class.forName("com.baidu.turbonet.net.urlconnection.CronetHttpURLConnection")
                        .getDeclaredMethod("openConnection", URL.class, engineClass)
                        .invoke(null, httpsUrl, QuicEngine.getInstance().getTurbonetEngine());
                // Methods are looked up by name, so a missing engine class or method throws, is
                // caught below, and the call returns 4.
                urlConnection.getClass().getDeclaredMethod("setRequestTimeout", int.class)
                        .invoke(urlConnection, 120);
                urlConnection.getClass().getMethod("needFlushDataImmediately", boolean.class)
                        .invoke(urlConnection, true);
                urlConnection.getClass().getMethod("setNoNeedResponse", boolean.class)
                        .invoke(urlConnection, true);
                this.mDownloadConnection = (HttpURLConnection) urlConnection;
                this.mDownloadConnection.setConnectTimeout(3000);
            }
            // Both paths get a 3 s connect timeout and a 4 s read timeout.
            this.mDownloadConnection.setReadTimeout(4000);
            for (Map.Entry<String, String> entry : header.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                this.mDownloadConnection.setRequestProperty(key, value);
            }
            this.mDownloadConnection.setRequestMethod("POST");

            // Bytes 1 to 4 are decoded as a little-endian 32-bit length after the leading byte 0,
            // e.g. 0x10,0,0,0 gives 16; it is only logged, and buffers shorter than 5 bytes throw.
            int dataLen = postData[1] & 0xff | ((int) postData[2] << 8) & 0x0000ff00 | ((postData[3] << 24) >>> 8) | ((int) postData[4] << 24);
            LogUtil.d(TAG, new String[]{"httpRequest======" + postData[0] + "===dataLen\uff1a" + dataLen});
            if (postData != null && postData.length > 0) {
                this.mDownloadConnection.setDoOutput(true);
                OutputStream out = new DataOutputStream(this.mDownloadConnection.getOutputStream());
                out.write(postData);
                out.flush();
                out.close();
            }

            InputStream inputStream = this.mDownloadConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String str;
            while ((str = bufferedReader.readLine()) != null) {
                if (str.length() > 0) {
                    LogUtil.d(TAG, new String[]{"httpRequest response " + str + url});
                    // Missing keys default to false, so a line without them revokes both
                    // permissions; a non-JSON line throws and the call returns 4.
                    JSONObject jsonObj = new JSONObject(str);
                    boolean upload = jsonObj.optBoolean("upload_permission", false);
                    boolean debug = jsonObj.optBoolean("debug_permission", false);
                    setUploadPermission(upload);
                    setDebugPermission(debug);
                }
            }
            code = this.mDownloadConnection.getResponseCode();
            if (this.mDownloadConnection != null) {
                this.mDownloadConnection.disconnect();
            }
            bufferedReader.close();
            inputStream.close();

        } catch (SocketTimeoutException socketTimeoutException) {
            LogUtil.d(TAG, new String[]{"SocketTimeoutException: " + socketTimeoutException.toString()});
            socketTimeoutException.printStackTrace();
            return 4;
        } catch (SSLException sslException) {
            LogUtil.d(TAG, new String[]{"SSLException: " + sslException.toString()});
            sslException.printStackTrace();
            return 4;
        } catch (Exception e) {
            LogUtil.d(TAG, new String[]{"Exception: " + e.toString()});
            e.printStackTrace();
            return 4;
        } finally {
            // Runs on success and on failure, so the connection is released even when an exception
            // returned early.
            if (null != this.mDownloadConnection) {
                this.mDownloadConnection.disconnect();
            }
        }

        if (code == HttpURLConnection.HTTP_OK) {
            return 2;
        } else {
            return 4;
        }

    }

    public void setPid(int id) {
        this.pid = id;
    }

    /**
     * Posts five zero bytes, so the logged length is 0. It returns true whenever no exception
     * escapes; whether the server granted permission must be read from getUploadPermission.
     */
    public boolean checkIsUpload() {
        try {
            Map<String, String> header = buildHeader(context);
            url = ANALYSISURL + UUID.randomUUID().toString();
            byte[] postData = new byte[5];
            httpRequest(url, header, postData, true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setUploadPermission(boolean permission) {
        this.uploadPermission = permission;
    }

    public boolean getUploadPermission() {
        return this.uploadPermission;
    }


    /**
     * Keeps LogId within 0 to 65536 by resetting it after it passes 65535.
     */
    private void setLogId() {
        if (LogId > 65535) {
            LogId = 0;
        } else {
            LogId++;
        }
    }

    /**
     * Returns 1 without sending while upload permission is absent; otherwise it returns the
     * httpRequest status, or 0 if an exception is thrown before the request. LogId is bumped
     * first, so the header carries the new id.
     */
    public int dataCallBack(int id, byte[] data, int length, boolean Realtime) {

        int ret = 0;

        try {
            if (!uploadPermission) {
                return 1;
            }
            setLogId();
            Map<String, String> header = buildHeader(context);
            url = ANALYSISURL + UUID.randomUUID().toString();

            ret = httpRequest(url, header, data, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void setDebugPermission(boolean permission) {
        this.debugPermission = permission;
    }

    /**
     * Debug permission only counts while upload permission is also held.
     */
    public boolean getDebugPermission() {
        if (!uploadPermission) {
            return false;
        }
        return this.debugPermission;
    }

    /**
     * Returns the counter as a decimal string for the log-id header.
     */
    public String getLogId() {
        return "" + LogId;
    }
}
