/*
 * Holds the text content of a WeChat message card as one string.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.wechat.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * A WeChat message card.
 */
public class WechatPayload extends Payload implements Serializable {
    public String content;
}
