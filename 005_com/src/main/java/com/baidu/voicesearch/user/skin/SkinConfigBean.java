/*
 * Wraps a skin configuration response that Gson fills: a status, a message, an interval and the
 * list of UserSkinData under the JSON key data, each with a getter and setter.
 */
package com.baidu.voicesearch.user.skin;

import com.baidu.voicesearch.user.bean.UserSkinData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkinConfigBean implements Serializable {

    @SerializedName("status")
    private int status;

    @SerializedName("msg")
    private String msg;

    @SerializedName("intervalTime")
    private int intervalTime;

    /**
     * Starts as an empty list, so when the object is built through its default constructor and the
     * key is absent, the getter returns an empty list, not null; setSkinBeanList can still replace
     * it with null.
     */
    @SerializedName("data")
    private List<UserSkinData> skinBeanList = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public List<UserSkinData> getSkinBeanList() {
        return skinBeanList;
    }

    public void setSkinBeanList(List<UserSkinData> skinBeanList) {
        this.skinBeanList = skinBeanList;
    }
}
