/*
 * Gson data model for a comic suffix and its joint-update vote. The three jointly_update fields
 * take those JSON keys, and the rest map by field name. The class only stores values: nothing here
 * compares the vote count with the limit or changes voted.
 */
package com.baidu.voicesearch.comic;

import com.google.gson.annotations.SerializedName;

public final class ComicSuffix {

    @SerializedName(value = "jointly_update_url")
    private String updateUrl;  // 协同漫画URL

    @SerializedName(value = "jointly_update_limit")
    private int updateMax; // 协同漫画限额

    @SerializedName(value = "jointly_update_count")
    private int currentUpdate;  // 协同漫画当前投票数

    private boolean voted; // 是否已经投票

    private String text1;

    private String text2;

    private int suffixStatus;  //小尾巴状态

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Declared after its accessors; field order does not affect how Gson maps it to the "text"
     * key.
     */
    private String text;

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public int getUpdateMax() {
        return updateMax;
    }

    public void setUpdateMax(int updateMax) {
        this.updateMax = updateMax;
    }

    public int getCurrentUpdate() {
        return currentUpdate;
    }

    public boolean getVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public void setCurrentUpdate(int currentUpdate) {
        this.currentUpdate = currentUpdate;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public int getSuffixStatus() {
        return suffixStatus;
    }

    public void setSuffixStatus(int suffixStatus) {
        this.suffixStatus = suffixStatus;
    }
}
