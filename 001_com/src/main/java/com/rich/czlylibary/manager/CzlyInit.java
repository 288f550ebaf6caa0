/*
 * Holds one process-wide set of client settings (app and user ids, device id, phone number,
 * channel code, tokens, timeout, log level) and configures the shared HTTP stack from them. An
 * enum holder creates the single instance, and callers reach it through getInstance. setLogLevel
 * and setTimeout must run before init, because configureHttp reads the debug flag and the timeout
 * only while it builds the client; later changes do not rebuild it. The request and callback
 * classes read these getters on every request, so values set after init still reach headers and
 * cipher keys.
 */
package com.rich.czlylibary.manager;

import android.app.Application;
import android.util.Log;

import com.rich.czlylibary.util.AppContext;
import com.rich.czlylibary.util.DebugLog;
import com.rich.czlylibary.http.HttpManager;
import com.rich.czlylibary.http.cache.CacheMode;

import com.rich.czlylibary.http.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class CzlyInit {
    private String appId;
    private String uid;
    private String accessToken;
    private String msisdn;
    private String smartDeviceId;
    private String pubKey;
    private String chCode;
    /**
     * Only "2" turns debug output on in setLogLevel, so this default leaves it off once
     * setLogLevel is called.
     */
    private String logLevel = "1";
    private String secretToken;
    /**
     * -1 marks "not set" and selects the 10000 ms default; any other value, including 0, goes to
     * OkHttp unchanged as milliseconds.
     */
    private long timeout = -1;

    private CzlyInit() {

    }

    public static CzlyInit getInstance() {
        return Instance.CZLYINIT.getCzlyInit();
    }

    /**
     * The enum constant builds the instance once, during enum class initialization, which the JVM
     * runs once and thread-safely; the private constructor blocks other instances.
     */
    private enum Instance {
        CZLYINIT;
        private CzlyInit czlyInit;

        Instance() {
            czlyInit = new CzlyInit();
        }

        public CzlyInit getCzlyInit() {
            return czlyInit;
        }
    }

    /**
     * Builds a fresh OkHttpClient on each call and installs it in HttpManager, replacing whatever
     * client an earlier init set.
     */
    private void configureHttp(Application app) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The debug flag is sampled here, so body logging depends on setLogLevel having been
        // called before init.
        if (DebugConfig.debug) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("MiguHttp");
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            loggingInterceptor.setLogLevel(Level.INFO);
            builder.addInterceptor(loggingInterceptor);
        }
        // Example: with setTimeout(5000), connect, read and write each get 5000 ms; left at -1,
        // each gets 10000 ms.
        if (timeout == -1) {
            builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
            builder.readTimeout(10000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(10000, TimeUnit.MILLISECONDS);
        } else {
            builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
            builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
            builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        }

        // Must be initialized from the Application; caching is disabled and each request gets a
        // retry count of 1.
        HttpManager.getInstance()
                .init(app) //这里需要在application里面初始化
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(1);
    }

    private void initContext(Application application) {
        AppContext.init(application);
    }

    /**
     * HTTP setup runs before the application context is stored; returns this so setters can be
     * chained after it.
     */
    public CzlyInit init(Application app) {
        configureHttp(app);
        initContext(app);
        return this;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getSmartDeviceId() {
        return smartDeviceId;
    }

    public void setSmartDeviceId(String smartDeviceId) {
        this.smartDeviceId = smartDeviceId;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setChCode(String chCode) {
        this.chCode = chCode;
    }

    public String getChCode() {
        return chCode;
    }

    /**
     * Any value other than "2", including null, turns both DebugLog and the debug flag off.
     */
    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
        if ("2".equals(logLevel)) {
            DebugLog.setEnabled(true);
            DebugConfig.debug = true;
            Log.e("MiguVersionName", "2.1.9");
            return;
        }
        DebugLog.setEnabled(false);
        DebugConfig.debug = false;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setSecretToken(String secretToken) {
        this.secretToken = secretToken;
    }

    public String getSecretToken() {
        return secretToken;
    }
}
