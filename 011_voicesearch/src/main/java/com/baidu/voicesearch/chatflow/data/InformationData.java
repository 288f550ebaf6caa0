/*
 * ConversationData subtype with public botHeader and share-flag fields beside private title, info,
 * image URL and category, each with a plain getter and setter.
 */
package com.baidu.voicesearch.chatflow.data;

import com.baidu.voicesearch.core.bean.ConversationData;

/**
 * 对话流文本/信息卡片：type 0 为用户说的话，1 为回复；botHeader 为生成它的指令名
 */
public class InformationData extends ConversationData {
    public String botHeader;
    /**
     * Public and false by default; no method here reads it.
     */
    public boolean unSupportShare;
    private String title;
    private String info;
    private String imgUrl;
    private String cateGory;

    public InformationData(@LoadingFlag.Flag int type) {
        // Content starts as an empty string, and only the type comes from the caller, limited by
        // the LoadingFlag.Flag annotation.
        super("", type);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCateGory() {
        return cateGory;
    }

    public void setCateGory(String cateGory) {
        this.cateGory = cateGory;
    }
}
