/*
 * Pairs a directive Header with the unit words payload; either public field may be null.
 */
package com.baidu.voicesearch.recitewords.bean;

import com.baidu.duer.dcs.util.message.Header;
import com.baidu.voicesearch.recitewords.payload.LearningUnitWordsPayload;

import java.io.Serializable;

public class RenderUnitWordsCardBean implements Serializable {
    public Header header;
    public LearningUnitWordsPayload payload;
}
