/*
 * Pairs a directive Header with the unit result payload; either public field may be null.
 */
package com.baidu.voicesearch.recitewords.bean;

import com.baidu.duer.dcs.util.message.Header;
import com.baidu.voicesearch.recitewords.payload.LearningUnitResultPayload;

import java.io.Serializable;

public class RenderUnitResultCardBean implements Serializable {
    public Header header;
    public LearningUnitResultPayload payload;
}
