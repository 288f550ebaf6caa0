/*
 * Holds the composition configuration lists that Gson fills from the JSON keys named in the
 * SerializedName annotations, several of which differ from the field names. Each list starts
 * empty, so a key missing from the JSON leaves an empty list, not null. A setter can still store
 * null. getWordCountList builds a fresh list on each call, with a fixed first entry ahead of the
 * configured word counts.
 */
package com.baidu.voicesearch.composition.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompositionConfigBean implements Serializable {

    @SerializedName("demoQuery")
    private List<String> queryList = new ArrayList<>();
    @SerializedName("gradeList")
    private List<String> gradeList = new ArrayList<>();
    @SerializedName("hotLiteraryList")
    private List<Literary> hotLiteraryList = new ArrayList<>();
    /**
     * The JSON key hotSortList maps to the field hotKeyWordList, while its accessors are named
     * after the key.
     */
    @SerializedName("hotSortList")
    private List<String> hotKeyWordList = new ArrayList<>();
    @SerializedName("limitWordCntList")
    private List<String> wordCountList = new ArrayList<>();
    @SerializedName("literaryList")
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

    public void setHotSortList(List<String> hotKeyWordList) {
        this.hotKeyWordList = hotKeyWordList;
    }

    /**
     * Returns a new list on each call. For example, configured counts [a, b] give [fixed entry, a,
     * b]. Changes to the returned list do not reach the stored field.
     */
    public List<String> getWordCountList() {
        List<String> list = new ArrayList<String>();
        list.add("全部");
        list.addAll(wordCountList);
        return list;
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

    /**
     * One hot literary entry; its JSON key iconUrl is read into the url field.
     */
    public static class Literary implements Serializable {
        @SerializedName("name")
        public String name;
        @SerializedName("iconUrl")
        public String url;
    }
}
