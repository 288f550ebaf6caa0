/*
 * Payload of the English textbook and grade list directives. Gson fills it from the title, data
 * and resource keys: each data entry becomes a TextbookBean row, and resource describes the unit's
 * word zip. There are no setters, so a missing key leaves its field null.
 */
package com.baidu.voicesearch.recitewords.payload;

import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.recitewords.bean.TextbookBean;
import com.baidu.voicesearch.recitewords.bean.UnitWordsResource;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson-mapped textbook or grade list (English.VersionList, English.GradeList).
 */
public class LearningEnglishListPayload extends Payload implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("data")
    private List<TextbookBean> data;

    @SerializedName("resource")
    private UnitWordsResource resource;

    public String getTitle() {
        return title;
    }

    public List<TextbookBean> getData() {
        return data;
    }

    public UnitWordsResource getResource() {
        return resource;
    }
}
