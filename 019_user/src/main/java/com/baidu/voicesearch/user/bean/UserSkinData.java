/*
 * Extends SkinData with skin fields parsed by Gson: fragment image URL, fragment count and amount,
 * button background color and type. Everything here is read-only except tabIndex, which has a
 * setter, so all other values come only from parsing.
 */
package com.baidu.voicesearch.user.bean;

import com.baidu.voicesearch.core.skin.data.SkinData;
import com.google.gson.annotations.SerializedName;

public class UserSkinData extends SkinData {
    /**
     * Has no SerializedName, so Gson fills it only from a JSON key named "debug".
     */
    private boolean debug;

    @SerializedName("fragmentImgUrl")
    private String fragmentUrl;

    @SerializedName("fragCount")
    private int fragCount;

    @SerializedName("fragAmount")
    private int fragAmount;

    @SerializedName("btnBgColor")
    private String btnBgColor;

    @SerializedName("type")
    private String type;

    /**
     * Gson can read this from a "tabIndex" key, and code can also change it through the setter.
     */
    private int tabIndex;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public String getFragmentUrl() {
        return fragmentUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getFragCount() {
        return fragCount;
    }

    public int getFragAmount() {
        return fragAmount;
    }

    public String getType() {
        return type;
    }

    public String getBtnBgColor() {
        return btnBgColor;
    }
}
