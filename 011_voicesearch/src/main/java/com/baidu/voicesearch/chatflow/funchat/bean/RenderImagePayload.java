/*
 * A payload carrying an image URL, a description and a sign.
 */
package com.baidu.voicesearch.chatflow.funchat.bean;

import com.baidu.duer.dcs.util.message.Payload;

public class RenderImagePayload extends Payload {
    public String url;
    public String desc;
    public String sign;
}
