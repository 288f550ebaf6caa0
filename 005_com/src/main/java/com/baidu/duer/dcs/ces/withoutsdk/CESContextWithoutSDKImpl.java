/*
 * Provides the CES context for use without the full SDK. The constructor configures global HTTP
 * state: it initializes the shared HttpManager with a user agent, a client string and routing
 * configuration, and installs a static config provider that returns the given clientId and pid 0.
 * The getters mostly return HttpConfig values or fixed defaults, and location, device and ROM
 * fields are left null or 0.
 */
package com.baidu.duer.dcs.ces.withoutsdk;

import com.baidu.duer.dcs.api.config.DefaultSdkConfigProvider;
import com.baidu.duer.dcs.ces.ICESContext;
import com.baidu.duer.dcs.http.HttpManager;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.util.DeviceUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;

import java.util.Map;

/**
 * ces context without sdk
 */
public class CESContextWithoutSDKImpl implements ICESContext {

    /**
     * ces context without sdk
     *
     * @param clientId clientId
     * @param log      debug
     */
    public CESContextWithoutSDKImpl(final String clientId, final boolean log) {
        // The app version is read from the application context held by SystemServiceManager and
        // appended to the client string.
        String version = DeviceUtil.getVersionName(SystemServiceManager.getAppContext());
        //Http
        HttpManager.getInstance().init(HttpConfig.getUserAgent(),
                "clientId/" + clientId + " DcsSdk/4.7.23.0-041217-b00663e app/"
                        + version,
                "api-h2.vendor.example:443|100|10,api-h2-alt.vendor.example:443|100|10",
                "assistant.vendor.example|203.0.113.10;203.0.113.11;203.0.113.12,api-h2.vendor.example|203.0.113.20;203.0.113.21;203.0.113.22,",
                log);
        // This replaces the process-wide provider, so each new instance overrides the clientId of
        // the previous one.
        HttpConfig.sdkConfigProvider = new DefaultSdkConfigProvider() {
            @Override
            public String clientId() {
                return clientId;
            }

            @Override
            public int pid() {
                return 0;
            }
        };
    }

    @Override
    public String clientId() {
        // Reads the id back from HttpConfig instead of keeping the constructor argument.
        return HttpConfig.getClientId();
    }

    @Override
    public String sdkVersion() {
        // This must match the DcsSdk version embedded in the client string passed to HttpManager
        // in the constructor.
        return "4.7.23.0-041217-b00663e";
    }

    @Override
    public Map<String, String> headers() {
        return HttpConfig.getDCSHeaders();
    }

    @Override
    public String host() {
        return HttpConfig.HOST_XIAODU;
    }

    @Override
    public String ip() {
        return HttpConfig.getStatisticsIPUrl();
    }

    @Override
    public String url() {
        return HttpConfig.URL_STATISTICS;
    }

    @Override
    public String city() {
        return null;
    }

    @Override
    public String deviceSn() {
        return null;
    }

    @Override
    public String from() {
        // Same business-source value that InternalStatistics puts into its ContentData events.
        return "android_sdk_v3";
    }

    @Override
    public boolean isCesDebug() {
        return false;
    }

    @Override
    public double la() {
        return 0;
    }

    @Override
    public double lo() {
        return 0;
    }

    @Override
    public String locationSystem() {
        return null;
    }

    @Override
    public String romName() {
        return null;
    }

    @Override
    public String romType() {
        return null;
    }

    @Override
    public String romVersion() {
        return null;
    }
}
