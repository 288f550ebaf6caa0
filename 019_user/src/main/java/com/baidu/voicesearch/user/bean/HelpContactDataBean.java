package com.baidu.voicesearch.user.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the contact list request: status 0 and the contacts.
 */
public class HelpContactDataBean implements Serializable {
    private int status;
    @SerializedName("data")
    private List<HelpContactBean> dataList;

    public int getStatus() {
        return status;
    }

    public List<HelpContactBean> getDataList() {
        return dataList;
    }
}
