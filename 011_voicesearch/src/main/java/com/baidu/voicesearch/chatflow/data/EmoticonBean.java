/*
 * ConversationData subtype that adds one image URL with a plain getter and setter.
 */
package com.baidu.voicesearch.chatflow.data;

import com.baidu.voicesearch.core.bean.ConversationData;

/**
 * 表情卡片：命中表情干预的回复，以图片展示
 */
public class EmoticonBean extends ConversationData {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
