/*
 * A Gson-mapped model of the text and joint-update data shown after a comic.
 */
package com.baidu.voicesearch.discovery.comic;

import com.google.gson.annotations.SerializedName;

public final class ComicSuffix {

    private int suffixStatus;
    private String text;

    /**
     * The three annotated fields read the server's "jointly_update_*" keys: the update URL, its
     * limit and the current count.
     */
    @SerializedName("jointly_update_url")
    private String updateUrl;
    @SerializedName("jointly_update_limit")
    private int updateMax;
    @SerializedName("jointly_update_count")
    private int currentUpdate;
    private boolean voted;
    private String text1;
    private String text2;

    public ComicSuffix() {
    }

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

    /**
     * Named getVoted rather than isVoted, so callers must use this name.
     */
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
