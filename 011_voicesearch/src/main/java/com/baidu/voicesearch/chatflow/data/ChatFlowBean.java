/*
 * Gson model of chat-flow configuration: a social-feature switch, a list of emoticon-intervention
 * rules and plugin settings, each bound to its JSON key by @SerializedName. Keys missing from the
 * JSON leave Gson defaults: false for booleans, 0 for ints and null for lists, strings and the
 * plugin object.
 */
package com.baidu.voicesearch.chatflow.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatFlowBean {
    /**
     * ReportDetailHttp reads this through ChatFlowConfig and makes no like-status, like-report or
     * share-id request while it is false.
     */
    @SerializedName("socialFunction")
    private boolean socialFunction;

    @SerializedName("emoticonInterventionList")
    private List<WatchEmoticonBean> emoticonInterventionList;

    @SerializedName("chatflowPlugin")
    private ChatFlowPluginBean chatFlowPluginBean;

    public boolean isSocialFunction() {
        return socialFunction;
    }

    public void setSocialFunction(boolean socialFunction) {
        this.socialFunction = socialFunction;
    }

    /**
     * Returns the list as parsed, which is null when the key is absent, so callers need a null
     * check before iterating.
     */
    public List<WatchEmoticonBean> getEmoticonInterventionList() {
        return emoticonInterventionList;
    }

    /**
     * Null when the config has no chatflowPlugin object, in which case every plugin setting is
     * unavailable rather than defaulted.
     */
    public ChatFlowPluginBean getChatFlowPluginBean() {
        return chatFlowPluginBean;
    }

    /**
     * 表情干预：回复文本命中 interveneText 中的一项时，展示 imageUrlPrefix + 随机一个后缀的图片
     */
    public static class WatchEmoticonBean implements Serializable {
        public String interveneText;
        public String imageUrlPrefix;
        @SerializedName("imageUrlSuffix")
        public List<String> imageUrlSuffixList;
    }

    /**
     * 对话流插件配置（watch config 的 chatflowPlugin）
     */
    public static class ChatFlowPluginBean {
        public boolean isSupportVipBaikePic;//百科会员大图
        public boolean showBaikePic;//百科是否显示图片
        public List<String> lingJiConditions;
        public int lingjiFreeTimes;
        public int aiStoryFreeTimes;
        public int aiStoryVipTimes;
        public String qryBlkOpenVipTts;
        public String qryBlkOpenVipBtn;//开通按钮图片
        public String qryBlkOpenVipPic;
    }
}
