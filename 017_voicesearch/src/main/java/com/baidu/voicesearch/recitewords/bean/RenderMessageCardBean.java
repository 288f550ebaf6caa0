package com.baidu.voicesearch.recitewords.bean;

import com.baidu.duer.dcs.util.message.Header;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartynotify.message.ThirdpartyNotifyPayload;

import java.io.Serializable;

/**
 * Pairs a directive Header with a thirdparty notify payload. Both public fields may be null.
 */
public class RenderMessageCardBean implements Serializable {
    public Header header;
    public ThirdpartyNotifyPayload payload;
}
