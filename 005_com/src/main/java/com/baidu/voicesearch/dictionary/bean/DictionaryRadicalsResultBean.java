/*
 * Gson model of a lookup response: an errno and a list of entries, each holding the strings of the
 * JSON array under name.
 */
package com.baidu.voicesearch.dictionary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson result of a radicals-by-strokes lookup: the radicals that have the asked stroke count.
 */
public class DictionaryRadicalsResultBean implements Serializable {

    /**
     * Stays 0 when the response has no errno, since Gson leaves missing fields at their defaults.
     */
    @SerializedName("errno")
    private int errno;
    @SerializedName("data")
    private List<RadicalsBean> data;

    public int getErrno() {
        return errno;
    }

    public List<RadicalsBean> getData() {
        return data;
    }

    public static class RadicalsBean implements Serializable {

        @SerializedName("name")
        private List<String> nameList;

        public List<String> getNameList() {
            return nameList;
        }
    }
}
