/*
 * Extends SkinData with fields that Gson fills from the annotated JSON keys, exposed through
 * getters only; the key fragmentImgUrl fills fragmentUrl. debug has no annotation, so Gson matches
 * it by its field name.
 */
package com.baidu.voicesearch.user.bean;

import com.baidu.voicesearch.core.skin.data.SkinData;
import com.google.gson.annotations.SerializedName;

public class UserSkinData extends SkinData {

    @SerializedName("fragmentImgUrl")
    private String fragmentUrl;

    private boolean debug;

    @SerializedName("fragCount")
    private int fragCount;

    @SerializedName("fragAmount")
    private int fragAmount;

    @SerializedName("type")
    private String type;

    //领券中心按钮的背景色
    @SerializedName("btnBgColor")
    private String btnBgColor;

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
