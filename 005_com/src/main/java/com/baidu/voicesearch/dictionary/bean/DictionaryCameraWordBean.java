package com.baidu.voicesearch.dictionary.bean;

import java.io.Serializable;

/**
 * One word found in a photo: its name, and whether the user has selected it in the list.
 */
public class DictionaryCameraWordBean implements Serializable {

    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
