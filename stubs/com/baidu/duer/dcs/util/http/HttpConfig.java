// Stand-in for the DCS SDK: its request settings (the product version sent to the cloud, the token).
package com.baidu.duer.dcs.util.http;

import com.baidu.duer.dcs.oauth.api.OauthSPUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;

public class HttpConfig {
    /**
     * The didp version of the page that talks to the cloud now; pages set it when they show.
     */
    public static String PRODUCT_VERSION = "";

    /**
     * The bot the developer debugs, set by setDebugBot; empty for none.
     */
    public static String globalDebugBotId = "";

    public static String getAccessToken() {
        return (String) OauthSPUtil.get(SystemServiceManager.getAppContext(), "access_token", "");
    }
}
