package com.baidu.voicesearch.efunbox.baike.shortvideo.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An image of a video card: its address, and optionally an address template that takes the wanted
 * size ({width}, {height}, {quality}).
 */
public class ImagePayload implements Serializable {
    public String src;
    public String srcTemplate;

    /**
     * The template filled with the size asked for; without a template, the plain address.
     */
    public String getRequestUrl(int width, int height, int quality) {
        if (TextUtils.isEmpty(srcTemplate)) {
            return src;
        }
        return srcTemplate.replace("{width}", String.valueOf(width))
                .replace("{height}", String.valueOf(height))
                .replace("{quality}", String.valueOf(quality));
    }
}
