/*
 * Holds a Gson-mapped response with a words_result list of entries, each carrying one words
 * string, plus a code kept as text.
 */
package com.baidu.voicesearch.dictionary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DictionaryHandwritingResultBean implements Serializable {

    @SerializedName("words_result")
    private List<HandwritingBean> wordList;

    /**
     * code is a String, so a numeric code in the JSON is held and compared as text.
     */
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<HandwritingBean> getWordList() {
        return wordList;
    }

    public void setWordList(List<HandwritingBean> wordList) {
        this.wordList = wordList;
    }

    /**
     * Non-static inner class, so each instance keeps a hidden reference to an outer bean.
     */
    public class HandwritingBean implements Serializable {

        @SerializedName("words")
        private String word;

        public String getWord() {
            return word;
        }

        /**
         * Gson fills word directly from the words key, so this setter's name plays no part in
         * deserialization.
         */
        public void setWords(String word) {
            this.word = word;
        }
    }
}
