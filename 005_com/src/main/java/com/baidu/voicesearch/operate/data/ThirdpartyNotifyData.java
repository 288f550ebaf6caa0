/*
 * Extends the third-party notify payload with dialog text: a title, subtitle, bottom title, and
 * ext items of title, tab and color strings. Gson fills the list from the key ext and the three
 * titles by their field names.
 */
package com.baidu.voicesearch.operate.data;

import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartynotify.message.ThirdpartyNotifyPayload;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThirdpartyNotifyData extends ThirdpartyNotifyPayload {
    /**
     * A name and two dialog template type strings that nothing in this class compares against.
     */
    public static final String NAME = "ActivityNotify";
    public static final String DIALOG_TYPE_ONE = "DialogTemplate1";
    public static final String DIALOG_TYPE_TWO = "DialogTemplate2";

    /**
     * title and subtitle have getters but no setters, so only deserialization sets them.
     */
    private String title;
    private String subtitle;
    private String bottomtitle;

    @SerializedName("ext")
    private List<ExtItem> extList;

    public void setExtList(List<ExtItem> extList) {
        this.extList = extList;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getBottomtitle() {
        return bottomtitle;
    }

    public void setBottomtitle(String bottomtitle) {
        this.bottomtitle = bottomtitle;
    }

    public List<ExtItem> getExtList() {
        return extList;
    }

    public static final class ExtItem {
        @SerializedName("title")
        public String title;
        @SerializedName("tab")
        public String tab;
        @SerializedName("color")
        public String color;
    }
}
