/*
 * Pairs a directive Header with the grade list payload; either public field may be null.
 */
package com.baidu.voicesearch.recitewords.bean;

import com.baidu.duer.dcs.util.message.Header;
import com.baidu.voicesearch.recitewords.payload.LearningGradeListPayload;

import java.io.Serializable;

public class RenderGradeDetailCardBean implements Serializable {
    public Header header;
    public LearningGradeListPayload payload;
}
