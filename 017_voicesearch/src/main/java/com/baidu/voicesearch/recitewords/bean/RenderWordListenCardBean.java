/*
 * Pairs a directive Header with the word listen payload; either public field may be null.
 */
package com.baidu.voicesearch.recitewords.bean;

import com.baidu.duer.dcs.util.message.Header;
import com.baidu.voicesearch.recitewords.payload.LearningWordListenPayload;

import java.io.Serializable;

public class RenderWordListenCardBean implements Serializable {
    public Header header;
    public LearningWordListenPayload payload;
}
