/*
 * Extends the notify directive payload with three title strings and a list of extra entries. Gson
 * reads that list from the "ext" key into Ext objects, each holding color, tab and title strings.
 * OperateEvent.MockDirective pairs an instance with a directive Header.
 */
package com.baidu.voicesearch.operate.data;

import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartynotify.message.ThirdpartyNotifyPayload;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThirdpartyNotifyData extends ThirdpartyNotifyPayload {
    public static final String NAME = "ActivityNotify";
    public static final String DIALOG_TYPE_ONE = "DialogTemplate1";
    public static final String DIALOG_TYPE_TWO = "DialogTemplate2";
    public static final String LUCKY_DRAW = "LuckyDraw";
    private String subtitle;
    private String title;
    private String bottomtitle;
    @SerializedName("ext")
    private List<Ext> extList;

    public void setExtList(List<Ext> extList) {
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

    public List<Ext> getExtList() {
        return extList;
    }

    /**
     * Each field is public and mapped from a short JSON key; for example, "color" fills extColor
     * and "tab" fills extTab.
     */
    public static final class Ext {
        @SerializedName("color")
        public String extColor;
        @SerializedName("tab")
        public String extTab;
        @SerializedName("title")
        public String extTitle;
    }
}
