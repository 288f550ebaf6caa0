package com.baidu.voicesearch.core.dcs.devicemodule.thirdparty.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * HideNextAsrResult directive: the next recognised text is not shown.
 */
public class RenderHideAsrResultPayload extends Payload implements Serializable {
    public String botId;
}
