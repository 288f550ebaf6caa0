/*
 * Holds one process-wide object that sets up the shared HTTP layer and app components and keeps
 * request credentials. init builds an OkHttp client, adding a logging interceptor only when
 * DebugConfig.debug is set and taking timeouts from timeoutMillis. It then hands the client to
 * HttpConfig2 with caching off and one retry, and after that calls AppInitializer. The string
 * fields are plain state read through getters, and only appKey, channel and token have setters
 * here.
 */
package com.rich.czlylibary.manager;

import android.app.Application;

import com.rich.czlylibary.app.AppInitializer;
import com.rich.czlylibary.http.HttpConfig2;
import com.rich.czlylibary.http.cache.CacheMode;

import com.rich.czlylibary.http.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class CzlyInit {

    private CzlyInit() {
    }

    private String secret;
    private String appKey;
    private String channel;
    private String token;
    private String deviceId;
    private String userId;
    private String version;

    private String platform = "1";

    /**
     * -1 is the sentinel for "no custom timeout", so configureHttp uses 10000 ms for connect, read
     * and write; any other value applies to all three, e.g. 5000 gives 5000 ms each.
     */
    private long timeoutMillis = -1;

    public static CzlyInit getInstance() {
        return Instance.CZLYINIT.getCzlyInit();
    }

    /**
     * The enum constant is created once by the JVM on first use, so every getInstance call returns
     * the same CzlyInit from any thread without explicit locking.
     */
    private enum Instance {

        CZLYINIT;

        private CzlyInit instance;

        Instance() {
            instance = new CzlyInit();
        }

        public CzlyInit getCzlyInit() {
            return instance;
        }

    }

    /*
        初始化网络 初始化基类 通过该类来调用网络
     */
    private void configureHttp(Application context) {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        //log信息拦截器
        if (DebugConfig.debug) {
            //开启Log
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("MiguHttp");
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            loggingInterceptor.setLogLevel(Level.INFO);
            //添加拦截器
            httpBuilder.addInterceptor(loggingInterceptor);
        }
        //设置超时
        if (timeoutMillis == -1) {
            httpBuilder.connectTimeout(10000, TimeUnit.MILLISECONDS);
            httpBuilder.readTimeout(10000, TimeUnit.MILLISECONDS);
            httpBuilder.writeTimeout(10000, TimeUnit.MILLISECONDS);
        } else {
            httpBuilder.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
            httpBuilder.readTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
            httpBuilder.writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        }
        // The client is built only after the interceptor and timeouts are set, since later builder
        // changes would not reach it; responses are not cached (cache time -1) and the retry count
        // is 1.
        HttpConfig2.getInstance()
                .init(context)
                .setOkHttpClient(httpBuilder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(1);
    }

    /*
        初始化当前应用程序
     */
    private void initLibrary(Application context) {
        AppInitializer.init(context);
    }

    /**
     * HTTP is configured before AppInitializer runs, and this is returned so calls can be chained;
     * calling init again builds and installs a fresh client.
     */
    public CzlyInit init(Application context) {
        /*
            配置http请求
         */
        configureHttp(context);

        /*
            初始化应用程序相关组件
         */
        initLibrary(context);

        return this;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getVersion() {
        return version;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

}
