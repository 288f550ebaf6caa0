/*
 * Plain holder pairing a content string with an int learnStatus; it has no Gson annotations, so
 * any serialization uses the field names.
 */
package com.baidu.voicesearch.dictionary.bean;

import java.io.Serializable;

public class DictionaryNewWordBean implements Serializable {

    private String content;

    private int learnStatus;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLearnStatus() {
        return learnStatus;
    }

    public void setLearnStatus(int learnStatus) {
        this.learnStatus = learnStatus;
    }
}
