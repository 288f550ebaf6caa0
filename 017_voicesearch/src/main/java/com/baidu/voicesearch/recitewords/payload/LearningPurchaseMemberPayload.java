package com.baidu.voicesearch.recitewords.payload;

import com.baidu.duer.dcs.util.message.Payload;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped English.PurchaseMember: the tip shown on the open-VIP prompt.
 */
public class LearningPurchaseMemberPayload extends Payload implements Serializable {

    @SerializedName("tip")
    private String tip;

    public String getTip() {
        return tip;
    }
}
