/*
 * Serializable holder whose name, type and id come from JSON keys beginning with a hyphen.
 */
package com.baidu.voicesearch.user.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WatchPublicBean implements Serializable {
    @SerializedName("-name")
    public String name;

    @SerializedName("-type")
    public String type;

    @SerializedName("-id")
    public String id;

}
