/*
 * Data model that Gson fills from a JSON response, mapping each object key to a field through
 * @SerializedName. It carries three things: emoticon entries with a trigger text and image URL
 * parts, a boolean social-function flag, and a ChatFlowPlugin object. That object holds many
 * settings: VIP and payment guide texts and pictures, music tag data, usage counts and a
 * child-mode flag. The classes hold data only and apply no checks, so any key missing from the
 * JSON stays null, false or 0.
 */
package com.baidu.voicesearch.chatjump.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatJumpBean {
    /**
     * Key is "emoticonInterventionList"; the list stays null when the JSON has no such key.
     */
    @SerializedName("emoticonInterventionList")
    private List<WatchEmoticonBean> emoticonInterventionList;
    
    @SerializedName("chatflowPlugin")
    private ChatFlowPlugin chatFlowPluginBean;

    @SerializedName("socialFunction")
    private boolean socialFunction;

    public List<WatchEmoticonBean> getEmoticonInterventionList() {
        return emoticonInterventionList;
    }

    public void setEmoticonInterventionList(List<WatchEmoticonBean> emoticonInterventionList) {
        this.emoticonInterventionList = emoticonInterventionList;
    }

    public boolean isSocialFunction() {
        return socialFunction;
    }

    public void setSocialFunction(boolean socialFunction) {
        this.socialFunction = socialFunction;
    }

    public void setChatFlowPluginBean(ChatFlowPlugin chatFlowPluginBean) {
        this.chatFlowPluginBean = chatFlowPluginBean;
    }

    public ChatFlowPlugin getChatFlowPluginBean() {
        return chatFlowPluginBean;
    }

    /**
     * Serializable, so entries can be put into a Bundle or Intent. Its public fields are read
     * directly and have no accessors.
     */
    public static class WatchEmoticonBean implements Serializable {
        public String interveneText;
        public String imageUrlPrefix;
        /**
         * The JSON key "imageUrlSuffix" is singular, but it fills a list of suffixes that go with
         * imageUrlPrefix.
         */
        @SerializedName("imageUrlSuffix")
        public List<String> imageUrlSuffixList;
    }

    /**
     * Declared as a non-static inner class, so each instance holds a reference to an enclosing
     * ChatJumpBean. Its fields are public and are read directly, with no getters.
     */
    public class ChatFlowPlugin {
        public int qryBlkType;
        public boolean isSupportVipBaikePic;//百科会员大图
        public String musicTagName;//音乐标签名
        public String musicTagPic;//音乐标签图标
        public List<String> lingJiConditions;
        public List<String> duFanLabelPics;//都饭标签
        public String musicVipSource;
        public String prePayQrTitle;
        public String prePayQrDesc;
        public String musicPayGuideTitle;//听音乐付费引导页面标题
        public String musicBlockType;
        public boolean showBaikePic;//百科是否显示图片
        public String qryBlkOpenGuides;//QRY_BLK_OPEN：开通状态引导
        public String qryBlkOpenTTSs;
        public String qryBlkQryGuides;//QRY_BLK_QRY：查询状态引导
        public String qryBlkQryTTSs;
        public String qryBlkQryVipGuides;//QRY_BLK_QRY_VIP： 查询状态引导vip
        public String qryBlkQryVipTTSs;
        public String qryBlkOpenedVipTTS;
        public String qryBlkOpenVipTts;
        public String qryBlkOpenVipBtn;//开通按钮文案
        public String qryBlkOpenVipPic;
        public String qryBlkOpenedVipPic;
        /**
         * The counts aiStoryFreeTimes, aiStoryVipTimes, lingjiFreeTimes and miguBlockSongNumber
         * default to 0 when absent from the JSON.
         */
        public int aiStoryFreeTimes;
        public int aiStoryVipTimes;
        public boolean childMode;//儿童模式
        public int miguBlockSongNumber;
        public int lingjiFreeTimes;
        public int tingyunAsrRandom;
        public String tingyunAsrSupportClientId;//支持此功能的客户端ID
    }
}
