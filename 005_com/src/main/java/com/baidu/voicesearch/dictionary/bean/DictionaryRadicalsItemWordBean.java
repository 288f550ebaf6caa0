package com.baidu.voicesearch.dictionary.bean;

import java.io.Serializable;

/**
 * One character of a radicals and strokes result: the character and its first pinyin.
 */
public class DictionaryRadicalsItemWordBean implements Serializable {

    private String name;
    private String pinyin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
