/*
 * Getter-only holder of keyword entries; data is null when absent, so callers check it before
 * reading the first keyword.
 */
package com.baidu.voicesearch.recognition.bean;

import java.util.List;

/**
 * 图片识别接口的返回：识别出的关键词列表，第一个最可信。
 */
public class BaikePhotoResultBean {

    private List<PhotoResultBean> data;

    public List<PhotoResultBean> getData() {
        return data;
    }

    public static class PhotoResultBean {

        private String keyword;

        public String getKeyword() {
            return keyword;
        }
    }
}
