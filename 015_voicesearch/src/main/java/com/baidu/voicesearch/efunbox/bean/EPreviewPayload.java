/*
 * Carries a preview response: a status code, the grade list and a last-grade id.
 */
package com.baidu.voicesearch.efunbox.bean;

import com.baidu.duer.dcs.util.message.Payload;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EPreviewPayload extends Payload {
    @SerializedName("status")
    public int status;
    @SerializedName("grades")
    public List<EGradesBean> grades;
    @SerializedName("lastGrade")
    public int lastGrade;

    /**
     * Accepts the response only when status is 0 and grades is non-null and non-empty.
     */
    public boolean isValidate() {
        return status == 0 && grades != null && grades.size() != 0;
    }
}
