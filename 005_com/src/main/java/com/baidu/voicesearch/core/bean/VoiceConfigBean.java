/*
 * Gson maps one configuration block onto public fields: a type, title and show flag, banner
 * entries, query strings held in arrays, and AI query entries as AIGuideBean objects. Keys are
 * pinned by @SerializedName, so fields can be renamed, but key strings such as mutural_query must
 * stay exactly as written.
 */
package com.baidu.voicesearch.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VoiceConfigBean implements Serializable {

    @SerializedName("type")
    public String type;

    @SerializedName("content")
    public List<BannerBean> contentList;

    @SerializedName("query")
    public String[] queryList;

    @SerializedName("mutural_query")
    public String[] muturalQueryList;

    @SerializedName("ai_query")
    public List<AIGuideBean> aiQueryList;

    @SerializedName("title")
    public String title;

    @SerializedName("show")
    public boolean show;

    public static final class BannerBean implements Serializable {

        @SerializedName("name")
        public String name;

        @SerializedName("imgUrl")
        public String imgUrl;

        @SerializedName("showLogin")
        public boolean showLogin;

        @SerializedName("linkClick")
        public String linkClick;

    }

}
