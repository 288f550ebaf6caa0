/*
 * Serializable image message parsed from JSON: a list of text lines, an int code, an image, a
 * background and a title, all kept as received.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class ImageMessageBean implements Serializable {

    /**
     * The JSON key is singular "text" but holds an array. It maps to texts and stays null if the
     * key is missing.
     */
    @SerializedName("text")
    private List<String> texts;

    private int code;

    private String image;

    private String background;

    private String title;

    public final List<String> getTexts() {
        return texts;
    }

    public final void setTexts(List<String> texts) {
        this.texts = texts;
    }

    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final String getImage() {
        return image;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final String getBackground() {
        return background;
    }

    public final void setBackground(String background) {
        this.background = background;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
