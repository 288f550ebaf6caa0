/*
 * Holds the texts, images and interaction link of a custom card, as referenced by
 * ContentBean.custom.
 */
package com.baidu.voicesearch.dudu.data;

import java.io.Serializable;

public class CustomBean implements Serializable {
    public String source;
    public String id;
    public String image;
    public String text;
    public String header;
    public String leftText;
    public String rightText;
    public String customInteractImageUrl; // 传来的客户端用于交互显示
    public String customInteractLinkUrl;
}
