package com.baidu.voicesearch.core.dcs.devicemodule.watchpay.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * RenderWatchAuth directive: an authorisation card (its JSON stays in the directive).
 */
public class RenderWatchAuthPayload extends Payload implements Serializable {
    public String token;
}
