/*
 * Pairs a directive Header with the English list payload, as two public nullable fields.
 */
package com.baidu.voicesearch.recitewords.bean;

import com.baidu.duer.dcs.util.message.Header;
import com.baidu.voicesearch.recitewords.payload.LearningEnglishListPayload;

import java.io.Serializable;

public class RenderEnglishListCardBean implements Serializable {
    public Header header;
    public LearningEnglishListPayload payload;
}
