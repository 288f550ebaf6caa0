/*
 * Shared list model for works. Figures and stories are both converted into MainDetailItemBean, so
 * one adapter can show either kind. The list field is filled from the JSON key list through
 * SerializedName. The transient flags hold screen state that Gson skips. manualHasLiked is not
 * transient, so it travels with the bean through serialization.
 */
package com.baidu.voicesearch.activity.summerai.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SummerAiMainBean {
    public String from;
    public String scene;
    public String nextPageUrl;
    public int ownCount;

    @SerializedName("list")
    public List<MainDetailItemBean> mainDetailItemBeanList;

    public static class MainDetailItemBean implements Serializable {

        public String from;
        public int id;
        public String tag;
        public String inputImage;
        public String outputImage;
        /**
         * 手机网页端认证，base64编码
         */
        public String authHeader;
        public long count;
        public String outputText;
        public String sendLinkUrl;
        public transient boolean manualHasGamed;

        /**
         * 自定义字段
         */
        public boolean manualHasLiked;
        public transient boolean manualHasSelected;
        public boolean manualIsHeader;
    }


}
