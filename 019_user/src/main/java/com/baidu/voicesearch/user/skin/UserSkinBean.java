/*
 * Holds one tab of the skin page: its name, its new flag and its skins, stored and returned as
 * set.
 */
package com.baidu.voicesearch.user.skin;

import com.baidu.voicesearch.user.bean.UserSkinData;

import java.io.Serializable;
import java.util.List;

/**
 * A tab of the skin page: its name, the new mark (isNew 1) and its skins.
 */
public class UserSkinBean implements Serializable {
    private String name;
    /**
     * Stored as an int; no check limits it to 0 or 1.
     */
    private int isNew;
    /**
     * The list is kept by reference and may be null; setSkinBeanList replaces it.
     */
    private List<UserSkinData> skinBeanList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public List<UserSkinData> getSkinBeanList() {
        return skinBeanList;
    }

    public void setSkinBeanList(List<UserSkinData> skinBeanList) {
        this.skinBeanList = skinBeanList;
    }
}
