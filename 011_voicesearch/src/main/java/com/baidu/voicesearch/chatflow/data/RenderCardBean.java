/*
 * Gson maps the card directive onto nested read-only classes: payload holds a list of cards, and
 * each card has a title, content, url and an image with a source. No setters exist, so values come
 * only from deserialization, and any absent key leaves its field null.
 */
package com.baidu.voicesearch.chatflow.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * RenderCard 指令（列表卡片）的 Gson 映射
 */
public class RenderCardBean implements Serializable {
    private PayloadBean payload;

    public PayloadBean getPayload() {
        return payload;
    }

    public static class PayloadBean implements Serializable {
        /**
         * The JSON key is "list"; the annotation ties the key to this field, so the Java name can
         * differ from it.
         */
        @SerializedName("list")
        private List<CardBean> cardBeanList;

        public List<CardBean> getCardBeanList() {
            return cardBeanList;
        }

        public static class CardBean implements Serializable {
            private String title;
            private String content;
            private String url;
            /**
             * Null when the card has no image object; check it before calling getSrc.
             */
            private ImageBean image;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }

            public ImageBean getImage() {
                return image;
            }

            public static class ImageBean implements Serializable {
                private String src;

                public String getSrc() {
                    return src;
                }
            }
        }
    }
}
