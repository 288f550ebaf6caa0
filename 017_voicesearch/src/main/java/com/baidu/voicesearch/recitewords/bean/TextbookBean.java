package com.baidu.voicesearch.recitewords.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One textbook or grade row of an English list directive: the shown name and the link sent when
 * it is tapped. "selected" is kept on the client only.
 */
public class TextbookBean implements Serializable {

    @SerializedName("text")
    private String name;

    @SerializedName("link")
    private String linkUrl;

    private boolean selected;

    public String getName() {
        return name;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
