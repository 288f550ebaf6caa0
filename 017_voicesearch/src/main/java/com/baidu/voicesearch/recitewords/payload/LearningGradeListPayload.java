/*
 * Holds a grade-list message as Gson parses it: each @SerializedName maps one JSON key to a field,
 * and the getters and setters only read and write those fields, with no checks or conversions.
 */
package com.baidu.voicesearch.recitewords.payload;

import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.recitewords.bean.GradeDetailBean;
import com.baidu.voicesearch.recitewords.bean.UnitWordsResource;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LearningGradeListPayload extends Payload implements Serializable {

    @SerializedName("config_link")
    private String configLink;
    /**
     * Taken from the "count" key and stays 0 when the key is absent; nothing ties it to the size
     * of data.
     */
    @SerializedName("count")
    private int count;
    @SerializedName("title")
    private String title;
    /**
     * Grades under the "data" key; null when the key is missing, so check it before iterating.
     */
    @SerializedName("data")
    private List<GradeDetailBean> data;
    /**
     * Resource object from the "resource" key, of the same type each IconResult carries in
     * LearningUnitResultPayload.
     */
    @SerializedName("resource")
    private UnitWordsResource resource;

    public String getConfigLink() {
        return configLink;
    }

    public void setConfigLink(String configLink) {
        this.configLink = configLink;
    }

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

    public List<GradeDetailBean> getData() {
        return data;
    }

    public void setData(List<GradeDetailBean> data) {
        this.data = data;
    }

    public UnitWordsResource getResource() {
        return resource;
    }

    public void setResource(UnitWordsResource resource) {
        this.resource = resource;
    }
}
