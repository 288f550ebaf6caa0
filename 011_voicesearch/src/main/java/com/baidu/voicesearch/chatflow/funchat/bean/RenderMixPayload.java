package com.baidu.voicesearch.chatflow.funchat.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Mixed reply payload: content text, an image with its sign, and a list of typed mix entries. Each
 * entry may hold a URL, sign, text and links. FunChatMixBean holds this same MixBean list.
 */
public class RenderMixPayload implements Serializable {
    public String content;
    public String image;
    public String sign;
    public List<MixBean> mix;

    public static class MixBean implements Serializable {
        public int type;
        public String url;
        public String sign;
        public String text;
        /**
         * Each link pairs a URL with display text in desc.
         */
        public List<LinkBean> links;
    }

    public static class LinkBean implements Serializable {
        public String url;
        public String desc;
    }
}
