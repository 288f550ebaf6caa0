/*
 * Holds one grade entry that Gson reads from JSON through its SerializedName keys: display text,
 * number, numeric status, status text, link and a nested UnitWordsResource. Callers can read the
 * raw status with getStatus or the mapped GradeStatus value from getGradeStatus. The setters let
 * code change any field after parsing.
 */
package com.baidu.voicesearch.recitewords.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GradeDetailBean implements Serializable {
    /**
     * The states a grade can be shown in; LOCK is also the fallback for any status code that has
     * no case of its own.
     */
    public enum GradeStatus {
        LOCK, BEGIN, CONTINUE, SUCCESS, FAILURE
    }

    @SerializedName("text")
    private String name;

    @SerializedName("num")
    private int number;

    @SerializedName("status")
    private int status;

    @SerializedName("status_text")
    private String statusText;

    @SerializedName("resource")
    private UnitWordsResource resource;

    /**
     * Maps the raw code: 1 gives BEGIN, 2 CONTINUE, 3 SUCCESS and 4 FAILURE. Everything else gives
     * LOCK, including 0 (which the int field keeps when the JSON has no "status" key) and values
     * such as -1 or 5.
     */
    public GradeStatus getGradeStatus() {
        if (status == 1) {
            return GradeStatus.BEGIN;
        } else if (status == 2) {
            return GradeStatus.CONTINUE;
        } else if (status == 3) {
            return GradeStatus.SUCCESS;
        } else if (status == 4) {
            return GradeStatus.FAILURE;
        } else {
            return GradeStatus.LOCK;
        }
    }

    @SerializedName("link")
    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UnitWordsResource getResource() {
        return resource;
    }

    public void setResource(UnitWordsResource resource) {
        this.resource = resource;
    }
}
