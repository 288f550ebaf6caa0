/*
 * Holds configuration data filled by Gson: six lists whose JSON keys differ from the Java field
 * names, plus a nested type pairing a name with an icon URL. Getters return the stored lists
 * themselves, except the word-count getter, which builds a new list with a "全部" entry in front.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 配置信息
 */
public class XueBaMainBean implements Serializable {
    @SerializedName("adventure")
    private List<String> queryList = new ArrayList<>();
    @SerializedName("pets")
    private List<String> gradeList = new ArrayList<>();
    @SerializedName("player")
    private List<Literary> hotLiteraryList = new ArrayList<>();
    @SerializedName("preview")
    private List<String> hotKeyWordList = new ArrayList<>();
    @SerializedName("redTip")
    private List<String> wordCountList = new ArrayList<>();
    @SerializedName("subjects")
    private List<String> literaryList = new ArrayList<>();

    public List<String> getQueryList() {
        return queryList;
    }

    public void setQueryList(List<String> queryList) {
        this.queryList = queryList;
    }

    public List<String> getGradeList() {
        return gradeList;
    }

    public void setGradeList(List<String> gradeList) {
        this.gradeList = gradeList;
    }

    public List<Literary> getHotLiteraryList() {
        return hotLiteraryList;
    }

    public void setHotLiteraryList(List<Literary> hotLiteraryList) {
        this.hotLiteraryList = hotLiteraryList;
    }

    public List<String> getHotSortList() {
        return hotKeyWordList;
    }

    public void setHotSortList(List<String> hotSortList) {
        this.hotKeyWordList = hotSortList;
    }

    /**
     * Returns a fresh list on each call, so editing the result never changes wordCountList; stored
     * ["100", "300"] comes back as ["全部", "100", "300"]. The stored list must not be null, or
     * addAll throws.
     */
    public List<String> getWordCountList() {
        String all = "全部";
        List<String> tempList = new ArrayList<>();
        tempList.add(all);
        tempList.addAll(wordCountList);
        return tempList;
    }

    public void setWordCountList(List<String> wordCountList) {
        this.wordCountList = wordCountList;
    }

    public List<String> getLiteraryList() {
        return literaryList;
    }

    public void setLiteraryList(List<String> literaryList) {
        this.literaryList = literaryList;
    }

    public static class Literary implements Serializable {
        @SerializedName("name")
        public String name;
        @SerializedName("iconUrl")
        public String url;
    }
}
