/*
 * Holds a unit's word list as Gson parses it, together with a title, a count, a default value,
 * icon text and link, and a stage id. Only fields that carry @SerializedName use a key that
 * differs from the field name; the rest match their field names. The accessors only copy values in
 * and out.
 */
package com.baidu.voicesearch.recitewords.payload;

import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.recitewords.bean.ReciteWordsWordBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LearningUnitWordsPayload extends Payload implements Serializable {

    /**
     * No annotation is present, so count, title and data are read from JSON keys spelled exactly
     * like the fields.
     */
    private int count;

    private String title;

    private List<ReciteWordsWordBean> data;

    /**
     * The key "default" is a Java keyword and cannot name a field, so it is mapped onto
     * defaultInt; when it is absent the value stays 0.
     */
    @SerializedName("default")
    private int defaultInt;

    @SerializedName("icon_text")
    private String iconText;

    @SerializedName("icon_link")
    private String iconLink;

    /**
     * Parsed as a String here, unlike the long in LearningUnitResultPayload, so any JSON number
     * arrives in text form.
     */
    @SerializedName("stage_id")
    private String stageId;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ReciteWordsWordBean> getData() {
        return data;
    }

    public void setData(List<ReciteWordsWordBean> data) {
        this.data = data;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public int getDefaultInt() {
        return defaultInt;
    }

    public void setDefaultInt(int defaultInt) {
        this.defaultInt = defaultInt;
    }

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }
}
