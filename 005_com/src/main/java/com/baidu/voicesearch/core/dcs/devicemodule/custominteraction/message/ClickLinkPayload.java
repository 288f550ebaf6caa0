package com.baidu.voicesearch.core.dcs.devicemodule.custominteraction.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;
import java.util.Map;

/**
 * ClickLink directive: the user said one of the utterances offered in the client context; url is
 * the link of that utterance.
 */
public class ClickLinkPayload extends Payload implements Serializable {
    public String url;
    public Map<String, String> params;
}
