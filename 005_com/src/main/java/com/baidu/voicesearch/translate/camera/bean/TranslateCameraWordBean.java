/*
 * Serializable holder for one recognized word's source text; the camera engine fills it from the
 * recognition reply.
 */
package com.baidu.voicesearch.translate.camera.bean;

import java.io.Serializable;

/**
 * 拍照识别出的一个词。
 */
public class TranslateCameraWordBean implements Serializable {

    private String srcName;

    public String getSrcName() {
        return srcName;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }
}
