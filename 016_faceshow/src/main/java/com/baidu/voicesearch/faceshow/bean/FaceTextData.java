package com.baidu.voicesearch.faceshow.bean;

/**
 * One line of a book page.
 */
public class FaceTextData {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
