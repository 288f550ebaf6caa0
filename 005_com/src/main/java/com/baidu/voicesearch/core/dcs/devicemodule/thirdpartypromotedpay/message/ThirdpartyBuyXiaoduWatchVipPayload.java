package com.baidu.voicesearch.core.dcs.devicemodule.thirdpartypromotedpay.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * BuyXiaoduWatchVip directive: the cloud offers the VIP purchase.
 */
public class ThirdpartyBuyXiaoduWatchVipPayload extends Payload implements Serializable {
    public String url;
}
