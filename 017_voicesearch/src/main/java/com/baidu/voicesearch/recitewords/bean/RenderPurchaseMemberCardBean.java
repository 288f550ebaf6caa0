/*
 * Pairs a directive Header with the purchase-member payload, as two public nullable fields.
 */
package com.baidu.voicesearch.recitewords.bean;

import com.baidu.duer.dcs.util.message.Header;
import com.baidu.voicesearch.recitewords.payload.LearningPurchaseMemberPayload;

import java.io.Serializable;

public class RenderPurchaseMemberCardBean implements Serializable {
    public Header header;
    public LearningPurchaseMemberPayload payload;
}
