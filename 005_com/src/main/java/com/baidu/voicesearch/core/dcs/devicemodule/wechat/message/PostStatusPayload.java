package com.baidu.voicesearch.core.dcs.devicemodule.wechat.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * The sending status of a message.
 */
public class PostStatusPayload extends Payload implements Serializable {
    public String status;
}
