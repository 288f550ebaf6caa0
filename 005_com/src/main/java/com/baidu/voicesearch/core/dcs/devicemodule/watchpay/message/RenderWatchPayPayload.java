package com.baidu.voicesearch.core.dcs.devicemodule.watchpay.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * RenderWatchPay directive: a payment card (its JSON stays in the directive).
 */
public class RenderWatchPayPayload extends Payload implements Serializable {
    public String token;
}
