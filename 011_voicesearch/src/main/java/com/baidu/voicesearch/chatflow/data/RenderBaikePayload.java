/*
 * Serializable payload of a RenderBaike directive: inherited TokenPayload fields plus title,
 * introduction and an image source. ReportDetailHttp keys like state for RenderBaike cards on the
 * introduction.
 */
package com.baidu.voicesearch.chatflow.data;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.TokenPayload;

import java.io.Serializable;

public class RenderBaikePayload extends TokenPayload implements Serializable {
    public ImageStructure image;
    public String title;
    public String introduction;

    /**
     * Image structure
     */
    public static final class ImageStructure implements Serializable {
        public String src;
    }
}
