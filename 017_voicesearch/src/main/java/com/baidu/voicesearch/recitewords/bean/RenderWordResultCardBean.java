/*
 * Pairs a directive Header with the word result payload; either public field may be null.
 */
package com.baidu.voicesearch.recitewords.bean;

import com.baidu.duer.dcs.util.message.Header;
import com.baidu.voicesearch.recitewords.payload.LearningWordResultPayload;

import java.io.Serializable;

public class RenderWordResultCardBean implements Serializable {
    public Header header;
    public LearningWordResultPayload payload;
}
