/*
 * Holds an encyclopedia entry card: a title, an introduction and a nested ImageStructure with one
 * image source, all Serializable together.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.TokenPayload;

import java.io.Serializable;

/**
 * 百科实体卡片， 包含简介和图片
 *
 */

public class RenderBaikePayload extends TokenPayload implements Serializable {
    public String title;//百科实体名称
    public String introduction;//百科实体简介
    public ImageStructure image;

    public static final class ImageStructure implements Serializable {
        public String src;//图片地址
    }
}
