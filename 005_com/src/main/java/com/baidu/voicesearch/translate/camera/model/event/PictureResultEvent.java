/*
 * Plain event posted by the camera engine after each recognition attempt. On failure words is
 * null; on success it may still be empty.
 */
package com.baidu.voicesearch.translate.camera.model.event;

import com.baidu.voicesearch.translate.camera.bean.TranslateCameraWordBean;

import java.util.List;

/**
 * 拍照识别的结果：成功时 words 是识别出的词，失败时 message 是给用户的提示（可为空）。
 */
public class PictureResultEvent {
    public boolean success;
    public String message;
    public List<TranslateCameraWordBean> words;

    public PictureResultEvent(boolean success, String message, List<TranslateCameraWordBean> words) {
        this.success = success;
        this.message = message;
        this.words = words;
    }
}
