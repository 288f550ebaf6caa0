/*
 * Carries a preview response made of the last grade, a status code and the grade list, which Gson
 * fills.
 */
package com.baidu.voicesearch.efunbox.bean;

import com.baidu.duer.dcs.util.message.Payload;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EPreviewPayload extends Payload {
    @SerializedName("lastGrade")
    public int lastGrade;

    @SerializedName("status")
    public int status;

    @SerializedName("grades")
    public List<EGradesBean> grades;

    public boolean isValidate(){
        // Needs status 0 and a non-null, non-empty grade list.
        return  (status == 0) && (grades != null) && (grades.size() != 0);
    }
}
