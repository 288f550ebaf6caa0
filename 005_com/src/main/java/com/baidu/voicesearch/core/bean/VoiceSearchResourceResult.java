/*
 * Pairs a dcs message header with the resource payload while itself extending Payload.
 */
package com.baidu.voicesearch.core.bean;

import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;

public class VoiceSearchResourceResult extends Payload {

    public Header header;
    public VoiceSearchResourcePayload payload;
}
