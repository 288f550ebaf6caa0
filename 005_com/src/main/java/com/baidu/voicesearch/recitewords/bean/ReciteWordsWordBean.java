/*
 * Holds one word's data as parsed by Gson: reference audio URL, the user's recording URL, English
 * text, Chinese sense, link, status, rank, score rank, word id and a list of per-part ScoreDetail
 * entries. Besides plain accessors it derives two display flags: isShowUserUrl comes from whether
 * a recording URL is present, and isShowRank from status being 1. isShowChName is UI state with no
 * SerializedName key, and callers change it through setShowChName.
 */
package com.baidu.voicesearch.recitewords.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReciteWordsWordBean implements Serializable {

    @SerializedName("audio")
    private String originalUrl;

    @SerializedName("voice")
    private String userUrl;

    @SerializedName("text")
    private String wordEnName;

    @SerializedName("sense")
    private String wordChName;

    @SerializedName("link")
    private String linkUrl;

    @SerializedName("status")
    private int status;

    @SerializedName("rank")
    private int rank;

    /**
     * Starts at -1 so that a response without "score_rank" leaves -1 rather than 0; Gson builds
     * the object through its no-arg constructor and overwrites the field only when the key is
     * present.
     */
    @SerializedName("score_rank")
    private int scoreRank = -1;

    @SerializedName("word_id")
    private long wordId;

    /**
     * Without SerializedName, Gson would match this field only by its own name. Otherwise it stays
     * false until setShowChName is called.
     */
    private boolean isShowChName;

    /**
     * Null, not an empty list, when the JSON has no "score_detail" key, since there is no
     * initializer; check it before iterating.
     */
    @SerializedName("score_detail")
    private List<ScoreDetail> scoreDetailList;

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public String getWordEnName() {
        return wordEnName;
    }

    public void setWordEnName(String wordEnName) {
        this.wordEnName = wordEnName;
    }

    public String getWordChName() {
        return wordChName;
    }

    public void setWordChName(String wordChName) {
        this.wordChName = wordChName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScoreRank() {
        return scoreRank;
    }

    public void setScoreRank(int scoreRank) {
        this.scoreRank = scoreRank;
    }

    public long getWordId() {
        return wordId;
    }

    public void setWordId(long wordId) {
        this.wordId = wordId;
    }

    public boolean isShowChName() {
        return isShowChName;
    }

    public void setShowChName(boolean showChName) {
        isShowChName = showChName;
    }

    /**
     * True only when the recording URL is neither null nor of length zero, as TextUtils.isEmpty
     * checks; a string of spaces still counts as present.
     */
    public boolean isShowUserUrl() {
        return !TextUtils.isEmpty(userUrl);
    }

    /**
     * Only status 1 shows the rank. Any other value hides it, including the default 0 when the key
     * is missing.
     */
    public boolean isShowRank(){
        return status == 1;
    }

    public List<ScoreDetail> getScoreDetailList() {
        return scoreDetailList;
    }

    public void setScoreDetailList(List<ScoreDetail> scoreDetailList) {
        this.scoreDetailList = scoreDetailList;
    }

    /**
     * One scored piece of the word, read from an entry in the "score_detail" array. Gson fills it
     * the same way as the outer class, so missing keys leave null strings and zero numbers.
     */
    public static class ScoreDetail implements Serializable {
        @SerializedName("phid")
        private String phid;
        @SerializedName("score")
        private float score;
        @SerializedName("status")
        private int status;
        @SerializedName("text")
        private String text;
        @SerializedName("word_no")
        private int wordNo;

        public String getPhid() {
            return phid;
        }

        public void setPhid(String phid) {
            this.phid = phid;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getWordNo() {
            return wordNo;
        }

        public void setWordNo(int wordNo) {
            this.wordNo = wordNo;
        }
    }
}
