/*
 * Gson binding for one entry of serviceList, each field filled from the JSON key of the same name.
 * The fields are plain public data with no logic of their own; a key absent from the JSON leaves
 * its string null and its boolean false.
 */
package com.baidu.voicesearch.english.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnglishServiceItem implements Serializable {

    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "fragment")
    public String fragment;
    @SerializedName(value = "activityName")
    public String activityName;
    @SerializedName(value = "isDebugService")
    public boolean isDebugService;
    @SerializedName(value = "arouterPath")
    public String arouterPath;
    @SerializedName(value = "isVip")
    public boolean isVip;
    @SerializedName(value = "isPlugin")
    public boolean isPlugin;
    @SerializedName(value = "pkgName")
    public String pkgName;
    @SerializedName(value = "pluginName")
    public String pluginName;
    @SerializedName(value = "iconRes")
    public String iconRes;
    @SerializedName(value = "bgRes")
    public String bgRes;
    @SerializedName(value = "propShow")
    public String propShow;
    @SerializedName(value = "supportDevices")
    public String supportDevices;
}
