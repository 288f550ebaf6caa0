/*
 * Pairs a message header with a resource page payload; it is itself a Payload.
 */
package com.baidu.voicesearch.chatflow.bean;

import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;

/**
 * VoiceSearchResourceResult
 */
public class VoiceSearchResourceResult extends Payload {
    public Header header;
    public VoiceSearchResourcePayload payload;
}
