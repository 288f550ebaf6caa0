/*
 * Describes one dictionary service entry that Gson reads from JSON, binding each field to the key
 * named in its SerializedName annotation. The class implements Serializable, and its getters and
 * setters only read and write the fields, with no checks or conversion.
 */
package com.baidu.voicesearch.dictionary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DictionaryMainItemBean implements Serializable{

    /**
     * The public no-argument constructor lets an entry be built empty and filled through setters.
     * Fields absent from the JSON keep Java defaults: 0 for index, false for vip and showLogin,
     * and null for every string.
     */
    public DictionaryMainItemBean() {

    }

    @SerializedName("index")
    private int index;
    @SerializedName("background")
    private String background;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("vip")
    private boolean vip;
    /**
     * Both support fields are kept as single raw strings; nothing in this class splits, parses or
     * checks them, so reading their contents is left to callers.
     */
    @SerializedName("supportDevices")
    private String supportDevices;
    @SerializedName("supportClientIds")
    private String supportClientIds;
    @SerializedName("fragment")
    private String fragment;
    @SerializedName("showLogin")
    private boolean showLogin;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getSupportDevices() {
        return supportDevices;
    }

    public void setSupportDevices(String supportDevices) {
        this.supportDevices = supportDevices;
    }

    public String getSupportClientIds() {
        return supportClientIds;
    }

    public void setSupportClientIds(String supportClientIds) {
        this.supportClientIds = supportClientIds;
    }

    public String getFragment() {
        return fragment;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
    }

    public boolean isShowLogin() {
        return showLogin;
    }

    public void setShowLogin(boolean showLogin) {
        this.showLogin = showLogin;
    }
}
