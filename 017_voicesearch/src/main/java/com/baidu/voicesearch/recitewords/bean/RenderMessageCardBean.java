package com.baidu.voicesearch.recitewords.bean;

import com.baidu.duer.dcs.util.message.Header;
import com.baidu.voicesearch.operate.data.ThirdpartyNotifyData;

import java.io.Serializable;

/**
 * Pairs a directive Header with a thirdparty notify payload, read as the data the operate popup shows.
 * Both public fields may be null.
 */
public class RenderMessageCardBean implements Serializable {
    public Header header;
    public ThirdpartyNotifyData payload;
}
