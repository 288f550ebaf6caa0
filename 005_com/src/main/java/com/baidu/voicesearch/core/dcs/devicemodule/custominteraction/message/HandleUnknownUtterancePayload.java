package com.baidu.voicesearch.core.dcs.devicemodule.custominteraction.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * HandleUnknownUtterance directive: the cloud did not understand what was said.
 */
public class HandleUnknownUtterancePayload extends Payload implements Serializable {
    public String token;
    public String utterance;
}
