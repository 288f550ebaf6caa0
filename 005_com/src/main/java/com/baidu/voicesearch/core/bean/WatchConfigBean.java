/*
 * Gson maps a configuration response onto this class: status and message, timing values, tip
 * lists, service lists, feed and plugin settings, banned skills, notifications and dictionary
 * data. Several fields reuse other beans in this package, such as VoiceConfigBean for the
 * voiceList key, SkillControlBean.SkillBean for the officially banned list and AssistantConfigBean
 * for the assistant block, so a change to those classes changes how this response parses. Keys are
 * pinned by @SerializedName, except in the nested classes that lack the annotation, where the
 * field names are the keys. Missing keys leave fields at null, 0 or false; only getTipsToVip
 * replaces a null with an empty list.
 */
package com.baidu.voicesearch.core.bean;

import com.baidu.voicesearch.dictionary.bean.DictionaryMainItemBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WatchConfigBean implements Serializable {

    @SerializedName("closeDcsTime")
    private int closeDcsTime;

    @SerializedName("status")
    private int status;

    /**
     * Parsed as a float, so a fractional value in the JSON is kept; an int field would make Gson
     * reject a value such as 1.5.
     */
    @SerializedName("intervalTime")
    private float intervalTime;

    @SerializedName("msg")
    private String msg;

    @SerializedName("didpVersion")
    private String didpVersion;

    @SerializedName("tips")
    private List<String> tips;

    @SerializedName("tipsToMore")
    private List<String> tipsToMore;

    @SerializedName("tipsToVip")
    private List<String> tipsToVip;

    /**
     * This key uses snake case, unlike its neighbours; the field has a getter but no setter, so
     * only parsing assigns it.
     */
    @SerializedName("tips_to_next_rate")
    private int tipsToNextRate;

    @SerializedName("socialFunction")
    private boolean socialFunction;

    /**
     * Read from the voiceList key, with each element a VoiceConfigBean; the field name and key
     * differ, so a search for the key has to use the annotation string.
     */
    @SerializedName("voiceList")
    private List<VoiceConfigBean> operateList;

    @SerializedName("serviceList")
    private List<ServiceItem> mServiceItemList;

    @SerializedName("englishServiceList")
    private List<ServiceItem> mEnglishServiceList;

    /**
     * Reuses SkillBean, so its defaults apply to each entry: missing flags read false and missing
     * durations read 0.
     */
    @SerializedName("officiallyBannedList")
    private List<SkillControlBean.SkillBean> bannedBeanList;

    /**
     * A whole AssistantConfigBean nested under the assistant key, with its own status, message and
     * data tree.
     */
    @SerializedName("assistant")
    private AssistantConfigBean assistantConfigBean;

    @SerializedName("homeFeed")
    private HomeFeedBean homeFeedBean;

    /**
     * Stays 0 when the key is missing, which cannot be told apart from an explicit index of 0.
     */
    @SerializedName("customHomePageIndex")
    private int customHomePageIndex;

    @SerializedName("notShowPicture")
    private List<String> notShowPicture;

    @SerializedName("efunboxVipBanner")
    private EfunboxVipBannerBean efunboxVipBanner;

    @SerializedName("plugin")
    private PluginConfigBean pluginData;

    /**
     * Each notification arrives as a loose string-to-string map rather than a typed object; Gson
     * turns JSON numbers and booleans into strings, but a nested object or array value fails to
     * parse.
     */
    @SerializedName("notification")
    private List<HashMap<String, String>> notificationList;

    @SerializedName("homeTabList")
    private List<String> homeTabList;

    @SerializedName("migu")
    private MiGuBean miGuBean;

    @SerializedName("fixedContacts")
    private List<String> fixedContacts;

    @SerializedName("dictionaryServiceList")
    private List<DictionaryMainItemBean> dictionaryServiceList;

    /**
     * A plain array, so unlike the list fields it has a fixed length, and the getter hands out the
     * array itself, which lets callers change its elements.
     */
    @SerializedName("dictionaryTips")
    private String[] dictionaryTips;

    @SerializedName("dictionaryBin")
    private DictionaryBinBean dictionaryBin;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDidpVersion() {
        return didpVersion;
    }

    public void setDidpVersion(String didpVersion) {
        this.didpVersion = didpVersion;
    }

    public int getCloseDcsTime() {
        return closeDcsTime;
    }

    public void setCloseDcsTime(int closeDcsTime) {
        this.closeDcsTime = closeDcsTime;
    }

    public float getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(float intervalTime) {
        this.intervalTime = intervalTime;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public boolean isSocialFunction() {
        return socialFunction;
    }

    public void setSocialFunction(boolean socialFunction) {
        this.socialFunction = socialFunction;
    }

    public List<VoiceConfigBean> getOperateList() {
        return operateList;
    }

    public HomeFeedBean getHomeFeedBean() {
        return homeFeedBean;
    }

    public void setHomeFeedBean(HomeFeedBean homeFeedBean) {
        this.homeFeedBean = homeFeedBean;
    }

    public void setOperateList(List<VoiceConfigBean> operateList) {
        this.operateList = operateList;
    }

    public List<SkillControlBean.SkillBean> getBannedBeanList() {
        return bannedBeanList;
    }

    public void setBannedBeanList(List<SkillControlBean.SkillBean> bannedBeanList) {
        this.bannedBeanList = bannedBeanList;
    }

    /**
     * tipsToMore has a getter only, like tipsToNextRate, notShowPicture, tipsToVip,
     * notificationList, dictionaryServiceList, dictionaryTips and dictionaryBin, so only Gson's
     * reflective parsing or code inside this class sets these fields.
     */
    public List<String> getTipsToMore() {
        return tipsToMore;
    }

    public int getTipsToNextRate() {
        return tipsToNextRate;
    }

    public int getCustomHomePageIndex() {
        return customHomePageIndex;
    }

    public void setCustomHomePageIndex(int customHomePageIndex) {
        this.customHomePageIndex = customHomePageIndex;
    }

    public List<String> getNotShowPicture() {
        return notShowPicture;
    }

    /**
     * Creates and stores an empty list the first time the field is null, so callers never get null
     * and later calls return that same list; items a caller adds stay in the bean.
     */
    public List<String> getTipsToVip() {
        if (tipsToVip == null) {
            tipsToVip = new ArrayList<>();
        }
        return tipsToVip;
    }

    public EfunboxVipBannerBean getEfunboxVipBanner() {
        return efunboxVipBanner;
    }

    public void setEfunboxVipBanner(EfunboxVipBannerBean efunboxVipBanner) {
        this.efunboxVipBanner = efunboxVipBanner;
    }

    public List<ServiceItem> getServiceItemList() {
        return mServiceItemList;
    }

    public void setServiceItemList(List<ServiceItem> serviceItemList) {
        this.mServiceItemList = serviceItemList;
    }

    public List<ServiceItem> getEnglishServiceList() {
        return mEnglishServiceList;
    }

    public void setEnglishServiceList(List<ServiceItem> englishServiceList) {
        mEnglishServiceList = englishServiceList;
    }

    public AssistantConfigBean getAssistantConfigBean() {
        return assistantConfigBean;
    }

    public void setAssistantConfigBean(AssistantConfigBean assistantConfigBean) {
        this.assistantConfigBean = assistantConfigBean;
    }

    public PluginConfigBean getPluginData() {
        return pluginData;
    }

    public void setPluginData(PluginConfigBean pluginData) {
        this.pluginData = pluginData;
    }

    public List<HashMap<String, String>> getNotificationList() {
        return notificationList;
    }

    public List<String> getHomeTabList() {
        return homeTabList;
    }

    public void setHomeTabList(List<String> homeTabList) {
        this.homeTabList = homeTabList;
    }

    public MiGuBean getMiGuBean() {
        return miGuBean;
    }

    public void setMiGuBean(MiGuBean miGuBean) {
        this.miGuBean = miGuBean;
    }

    public List<String> getFixedContacts() {
        return fixedContacts;
    }

    public void setFixedContacts(List<String> fixedContacts) {
        this.fixedContacts = fixedContacts;
    }

    public List<DictionaryMainItemBean> getDictionaryServiceList() {
        return dictionaryServiceList;
    }

    public String[] getDictionaryTips() {
        return dictionaryTips;
    }

    public DictionaryBinBean getDictionaryBin() {
        return dictionaryBin;
    }

    /**
     * Inner (non-static) class without annotations, so its field names are the JSON keys, and code
     * outside this class needs an enclosing WatchConfigBean to create one with new.
     */
    public class EfunboxVipBannerBean implements Serializable {
        public String textline1;
        public String textline2;
        public String paycode;
        public String imgurl;
    }

    /**
     * Every field has an explicit key; supportClientIds and supportDevices are single strings, and
     * nothing here splits them into separate values.
     */
    public class ServiceItem implements Serializable {
        @SerializedName("activityName")
        public String activityName;
        @SerializedName("propShow")
        public String propShow;
        @SerializedName("showLogin")
        public boolean showLogin;
        @SerializedName("fragment")
        public String fragment;
        @SerializedName("bgRes")
        public String bgRes;
        @SerializedName("iconRes")
        public String iconRes;
        @SerializedName("title")
        public String title;
        @SerializedName("iconUrl")
        public String iconUrl;
        @SerializedName("supportClientIds")
        public String supportClientIds;
        @SerializedName("supportDevices")
        public String supportDevices;
        /**
         * These boolean keys keep the is prefix, so the JSON must use isUnderBaseline,
         * isDebugService and isPlugin as written.
         */
        @SerializedName("isUnderBaseline")
        public boolean isUnderBaseline;
        @SerializedName("isDebugService")
        public boolean isDebugService;
        @SerializedName("isPlugin")
        public boolean isPlugin;
        @SerializedName("pluginName")
        public String pluginName;
        @SerializedName("pkgName")
        public String pkgName;
        @SerializedName("arouterPath")
        public String arouterPath;
    }

    /**
     * Has no annotations, so the JSON keys are content and linkUrl; HomeFeedBean reaches it
     * through the voiceNotice key.
     */
    public class VoiceNoticeBean implements Serializable {
        private String content;
        private String linkUrl;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    public class Notification {
        @SerializedName("pageMain")
        public long pageMain;
        @SerializedName("pageUserCenter")
        public String pageUserCenter;
        @SerializedName("pageMoreService")
        public String pageMoreService;
        @SerializedName("skin")
        public String skin;
        @SerializedName("slideNotification")
        public String slideNotification;
        @SerializedName("pageDiscovery")
        public String pageDiscovery;
        @SerializedName("versionCode")
        public String versionCode;

    }

    /**
     * Static, unlike most classes around it, so it can be created without a WatchConfigBean; its
     * voiceNoticeBean field still refers to the inner VoiceNoticeBean type.
     */
    public static class HomeFeedBean implements Serializable {
        @SerializedName("queryTip")
        public String queryTip;
        @SerializedName("voiceNotice")
        public VoiceNoticeBean voiceNoticeBean;
        @SerializedName("voiceSearchGif")
        public String voiceSearchGif;
        @SerializedName("localConfigVersion")
        public String localConfigVersion;
    }

    /**
     * Pairs an MD5 string with a length held as a long, so lengths beyond the int range fit;
     * nothing here computes or compares either value.
     */
    public class DictionaryBinBean implements Serializable {

        @SerializedName("hwBinMd5")
        private String hwBinMd5;
        @SerializedName("hwBinLength")
        private long hwBinLength;
        public String getHwBinMd5() {
            return hwBinMd5;
        }

        public void setHwBinMd5(String hwBinMd5) {
            this.hwBinMd5 = hwBinMd5;
        }

        public long getHwBinLength() {
            return hwBinLength;
        }
        public void setHwBinLength(long hwBinLength) {
            this.hwBinLength = hwBinLength;
        }

    }

    /**
     * Static class with public, unannotated fields, so the field names are the JSON keys and any
     * rename changes parsing; the two int fields default to 0 when their keys are missing.
     */
    public static class MiGuBean implements Serializable {
        public String blockShowImageUrl;
        public String blockTts;
        public int vipBlockSongNumber;
        public int auditionMillis;
        public String linkedUrl;
    }
}
