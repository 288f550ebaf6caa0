package com.baidu.voicesearch.core.dcs.devicemodule.launchapp.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * TryLaunchApp directive: an app to start, by name, package or link.
 */
public class TryLaunchAppPayload extends Payload implements Serializable {
    public String appName;
    public String packageName;
    public String deepLink;
    public String token;

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
