/*
 * Holds three strings bound by Gson to the keys mastered, togglePage and uploadScore; each is null
 * when its key is missing, and no logic runs on them.
 */
package com.baidu.voicesearch.dictionary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DictionaryWordLinkUrlBean implements Serializable {
    /**
     * Kept as raw strings; no format check happens here.
     */
    @SerializedName("mastered")
    private String mastered;
    @SerializedName("togglePage")
    private String togglePage;
    @SerializedName("uploadScore")
    private String uploadScore;


    public String getMastered() {
        return mastered;
    }

    public void setMastered(String mastered) {
        this.mastered = mastered;
    }

    public String getTogglePage() {
        return togglePage;
    }

    public void setTogglePage(String togglePage) {
        this.togglePage = togglePage;
    }

    public String getUploadScore() {
        return uploadScore;
    }

    public void setUploadScore(String uploadScore) {
        this.uploadScore = uploadScore;
    }
}
