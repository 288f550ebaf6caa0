/*
 * Builds a screen-interface "LinkClicked" event for a URL and sends it through the shared DuerSdk
 * instance. The public methods differ only in what they add to the payload: a plain user click
 * leaves the initiator type as LinkClickedPayload sets it, an auto trigger sets it to
 * AUTO_TRIGGER, and the token variant also fills the payload token. Each call builds a new
 * message-id header and passes the listener straight to sendEvent.
 */
package com.baidu.voicesearch.efunbox.payload;

import android.text.TextUtils;

import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.MessageIdHeader;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

public class LinkClickUtils {

    public static void sendUserClickEvent(String url, IResponseListener listener) {
        InnerSendClickEvent(url, "", listener);
    }

    public static void sendUserClickEvent(String url, String token, IResponseListener listener) {
        // Passes an empty type, so only the token is applied and the initiator type stays as the
        // payload builds it.
        InnerSendClickEvent(url, "", token, listener);
    }

    public static void sendAutoTriggerEvent(String url, IResponseListener listener) {
        InnerSendClickEvent(url, "AUTO_TRIGGER", listener);
    }

    private static void InnerSendClickEvent(String url, String type, IResponseListener listener) {
        Header header = new MessageIdHeader("ai.dueros.device_interface.screen",
                "LinkClicked");
        LinkClickedPayload payload = new LinkClickedPayload(url, null);
        // An empty or null type skips this, so plain user clicks keep the payload's own initiator
        // type.
        if (!TextUtils.isEmpty(type)) {
            payload.initiator.type = type;
        }
        DuerSdkManager.getDuerSdk().sendEvent(header, payload, listener);
    }

    private static void InnerSendClickEvent(String url, String type, String token,
                                            IResponseListener listener) {
        Header header = new MessageIdHeader("ai.dueros.device_interface.screen",
                "LinkClicked");
        LinkClickedPayload payload = new LinkClickedPayload(url, null);
        if (!TextUtils.isEmpty(type)) {
            payload.initiator.type = type;
        }
        // An empty or null token leaves the payload token as the constructor set it.
        if (!TextUtils.isEmpty(token)) {
            payload.token = token;
        }
        DuerSdkManager.getDuerSdk().sendEvent(header, payload, listener);
    }
}
