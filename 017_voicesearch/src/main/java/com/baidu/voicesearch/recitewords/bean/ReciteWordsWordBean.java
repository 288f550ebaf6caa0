/*
 * Holds one word of a unit word list as Gson fills it from the JSON keys named in each
 * @SerializedName, with a nested list of ScoreDetail entries. Besides plain getters and setters it
 * has three display checks: isShowChName returns a flag that callers set themselves, isShowUserUrl
 * is derived from userUrl, and isShowRank is derived from status. Both classes are Serializable,
 * so a word can travel as a whole object together with its score list.
 */
package com.baidu.voicesearch.recitewords.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReciteWordsWordBean implements Serializable {

    //句子在单元词表中的排序
    @SerializedName("rank")
    private int rank;
    // 句子得分在该题中的排序
    @SerializedName("score_rank")
    private int scoreRank = -1;

    //标准音音频链接
    @SerializedName("audio")
    private String originalUrl;

    //用户录音音频链接
    @SerializedName("voice")
    private String userUrl;

    // 用户录音状态,为1表示句子已录音评测
    @SerializedName("status")
    private int status;

    // 词的英文拼写
    @SerializedName("text")
    private String wordEnName;

    // 词的中文拼写
    @SerializedName("sense")
    private String wordChName;

    // 点击单词的跳转链接
    @SerializedName("link")
    private String linkUrl;

    // 每个单词的ID
    @SerializedName("word_id")
    private long wordId;

    // 每个单词的发音得分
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

    private boolean isShowChName;
    public boolean isShowChName() {
        return isShowChName;
    }

    public void setShowChName(boolean showChName) {
        isShowChName = showChName;
    }

    /**
     * True only when userUrl is neither null nor empty; for example, null or "" gives false and
     * any non-empty link gives true.
     */
    public boolean isShowUserUrl() {
        return !TextUtils.isEmpty(userUrl);
    }

    /**
     * Only a status of exactly 1 shows the rank; the default 0 or any other value hides it.
     */
    public boolean isShowRank(){
        return status == 1;
    }

    /**
     * Returns the list Gson built as it stands, or null when the JSON had no score_detail, so
     * callers must check for null before iterating.
     */
    public List<ScoreDetail> getScoreDetailList() {
        return scoreDetailList;
    }

    public void setScoreDetailList(List<ScoreDetail> scoreDetailList) {
        this.scoreDetailList = scoreDetailList;
    }

    /**
     * One entry of the score_detail array, with each field mapped from the JSON key of the same
     * name; score is a float and wordNo an int.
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
