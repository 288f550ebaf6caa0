package com.baidu.voicesearch.chatflow.aisquare.bean;

import java.io.Serializable;

/**
 * Custom card content; each field below fills one text or image slot.
 */
public class CustomBean implements Serializable {
    public String id;// bind id 上报时使用
    public String header;//卡片标题
    public String image;//图片
    public String text;//半透文字
    public String leftText;//左下文案
    public String source;//☆数量
    public String rightText;//右下文案
    /**
     * Image and link of the card's extra interaction element.
     */
    public String customInteractImageUrl;
    public String customInteractLinkUrl;
}
