/*
 * Holds one discovery item, which Gson fills from JSON and which is Serializable; an item can nest
 * further items in resourceList. Most members are plain accessors. getLinkUrl and getResourceUrl
 * are the exceptions: they rewrite story-cast URLs to the unicast scheme and append a music
 * channel tag that getMusicChannel picks from the build device. Setters store values unchanged,
 * and the rewriting is redone on every getter call, so the same stored URL can yield different
 * strings on different device builds.
 */
package com.baidu.voicesearch.discovery.bean;

import android.text.TextUtils;

import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DiscoveryBaseBean implements Serializable {

    /**
     * Replacement prefix for story-cast URLs; it is private, so only the two URL getters below use
     * it.
     */
    private static final String AUDIO_CAST_URL = "dueros://audio_unicast/";
    public static final String MUSIC_SHEET_PLAY_PREFIX = "dueros://audio_music/play?sheet=";
    /**
     * Song-play URLs are matched by this prefix, while sheet-play URLs use
     * MUSIC_SHEET_PLAY_PREFIX. Neither prefix starts with the other, so the order of the two
     * checks in the URL getters does not change which branch a URL takes.
     */
    public static final String MUSIC_SONG_PLAY_PREFIX = "dueros://audio_music/play?token";
    public static final String AUDIO_STORY_CAST_URL = "dueros://audio_unicast_story/";
    @Expose
    private int type;
    private boolean isAggregation;
    private long aggregationId;
    private boolean isCharge;
    private boolean isVip;
    private String resourceUrl;
    private String resourceFrom;
    private String resourceName;
    private String labelImageUrl;
    private long labelStartShowTime;
    private long labelEndShowTime;
    private String imageUrl;
    private String name;
    private String clickId;
    private String moreTitle;
    private String resourceType;
    @SerializedName("supportDevices")
    private String supportDevices;
    @SerializedName("supportClientIds")
    private String supportClientIds;
    @SerializedName("linkUrl")
    private String linkUrl;
    private String subTitle;
    private int displayItemCount;
    /**
     * Stays null unless JSON or the setter supplies a list. Nothing in this class interprets it.
     */
    private List<SkillSupportRequirement> supportRequirements;
    @SerializedName("isNeedLogin")
    private boolean isNeedLogin;
    private boolean isRectangle;
    private int startCount;
    @SerializedName("resourceList")
    private List<DiscoveryBaseBean> resourceList;
    // 用于开关控制此技能的展示
    @SerializedName("enable")
    private String enable;
    @SerializedName("botId")
    private String botId;
    private int customAggregationType;

    private int resourceWidth;
    private int resourceHeight;

    private long startShowTime;
    private long endShowTime;

    /**
     * 游戏服务所特有的
     * 用于标记游戏列表的总长度
     */
    private transient int gameBeanSum = -1;

    public String getBotId() {
        return botId;
    }

    public void setBotId(String botId) {
        this.botId = botId;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    /**
     * Gives an empty string for a null or empty link, so callers never get null. Otherwise it
     * rewrites or annotates the stored link; the stored field itself is never changed.
     */
    public String getLinkUrl() {
        if (TextUtils.isEmpty(linkUrl)) {
            return "";
        } else {
            if (linkUrl.startsWith(AUDIO_STORY_CAST_URL)) {
                return linkUrl.replace(AUDIO_STORY_CAST_URL, AUDIO_CAST_URL);
            }
            // 追加音乐渠道号参数
            else if (linkUrl.startsWith(MUSIC_SONG_PLAY_PREFIX)) {
                // Appends the channel tag just before "S99999". On a build whose device is "HW", a
                // link starting with the song prefix gets "&from=YY_WHS99999_手表音乐推广" added to its
                // end.
                return linkUrl + String.format("&from=YY_%sS99999_手表音乐推广", getMusicChannel());
            } else if (linkUrl.startsWith(MUSIC_SHEET_PLAY_PREFIX)) {
                // Sheet links get the same parameter with "SL99999" in place of "S99999". On the
                // default channel, for example, the result ends in "&from=YY_WOSL99999_手表音乐推广".
                return linkUrl + String.format("&from=YY_%sSL99999_手表音乐推广", getMusicChannel());
            }
            // Any other non-empty link is returned exactly as stored.
            return linkUrl;
        }
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isAggregation() {
        return isAggregation;
    }

    public void setAggregation(boolean aggregation) {
        isAggregation = aggregation;
    }

    public long getAggregationId() {
        return aggregationId;
    }

    public void setAggregationId(long aggregationId) {
        this.aggregationId = aggregationId;
    }

    public void setCharge(boolean charge) {
        isCharge = charge;
    }

    public boolean isCharge() {
        return isCharge;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public String getResourceFrom() {
        return resourceFrom;
    }

    public void setResourceFrom(String resourceFrom) {
        this.resourceFrom = resourceFrom;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * Applies the same three rules as getLinkUrl, in the same order, to resourceUrl. It also
     * returns "" for null or empty input. Changing one getter's rules without the other makes the
     * two URL fields behave differently.
     */
    public String getResourceUrl() {
        if (TextUtils.isEmpty(resourceUrl)) {
            return "";
        } else {
            if (resourceUrl.startsWith(AUDIO_STORY_CAST_URL)) {
                return resourceUrl.replace(AUDIO_STORY_CAST_URL, AUDIO_CAST_URL);
            } else if (resourceUrl.startsWith(MUSIC_SONG_PLAY_PREFIX)) {
                return resourceUrl + String.format("&from=YY_%sS99999_手表音乐推广", getMusicChannel());
            } else if (resourceUrl.startsWith(MUSIC_SHEET_PLAY_PREFIX)) {
                return resourceUrl + String.format("&from=YY_%sSL99999_手表音乐推广", getMusicChannel());
            }
            return resourceUrl;
        }
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLabelImageUrl() {
        return labelImageUrl;
    }

    public void setLabelImageUrl(String labelImageUrl) {
        this.labelImageUrl = labelImageUrl;
    }

    public long getLabelStartShowTime() {
        return labelStartShowTime;
    }

    public void setLabelStartShowTime(long labelStartShowTime) {
        this.labelStartShowTime = labelStartShowTime;
    }

    public long getLabelEndShowTime() {
        return labelEndShowTime;
    }

    public void setLabelEndShowTime(long labelEndShowTime) {
        this.labelEndShowTime = labelEndShowTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }


    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public String getMoreTitle() {
        return moreTitle;
    }

    public void setMoreTitle(String moreTitle) {
        this.moreTitle = moreTitle;
    }

    public String getSupportClientIds() {
        return supportClientIds;
    }

    public void setSupportClientIds(String supportClientIds) {
        this.supportClientIds = supportClientIds;
    }

    public String getSupportDevices() {
        return supportDevices;
    }

    public void setSupportDevices(String supportDevices) {
        this.supportDevices = supportDevices;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        isNeedLogin = needLogin;
    }

    public int getDisplayItemCount() {
        return displayItemCount;
    }

    public void setDisplayItemCount(int displayItemCount) {
        this.displayItemCount = displayItemCount;
    }

    public int getStartCount() {
        return startCount;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public boolean isRectangle() {
        return isRectangle;
    }

    public void setRectangle(boolean rectangle) {
        isRectangle = rectangle;
    }

    /**
     * Returns the stored list reference itself; it is null if JSON or the setter never supplied
     * one.
     */
    public List<DiscoveryBaseBean> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<DiscoveryBaseBean> resourceList) {
        this.resourceList = resourceList;
    }

    public List<SkillSupportRequirement> getSupportRequirements() {
        return supportRequirements;
    }

    public void setSupportRequirements(List<SkillSupportRequirement> supportRequirements) {
        this.supportRequirements = supportRequirements;
    }

    public long getStartShowTime() {
        return startShowTime;
    }

    public void setStartShowTime(long startShowTime) {
        this.startShowTime = startShowTime;
    }

    public long getEndShowTime() {
        return endShowTime;
    }

    public void setEndShowTime(long endShowTime) {
        this.endShowTime = endShowTime;
    }

    public int getCustomAggregationType() {
        return customAggregationType;
    }

    public void setCustomAggregationType(int customAggregationType) {
        this.customAggregationType = customAggregationType;
    }

    /**
     * The field is transient, so Gson's defaults skip it and Java serialization does not write it.
     * A freshly constructed bean reports -1. A bean restored through Java deserialization reports
     * 0, because field initializers do not run for a Serializable class.
     */
    public int getGameBeanSum() {
        return gameBeanSum;
    }

    public void setGameBeanSum(int gameBeanSum) {
        this.gameBeanSum = gameBeanSum;
    }

    public int getResourceWidth() {
        return resourceWidth;
    }

    public void setResourceWidth(int resourceWidth) {
        this.resourceWidth = resourceWidth;
    }

    public int getResourceHeight() {
        return resourceHeight;
    }

    public void setResourceHeight(int resourceHeight) {
        this.resourceHeight = resourceHeight;
    }

    /**
     * 获得音乐的渠道号
     */
    private String getMusicChannel() {
        // Compares the build device string against two known values and returns "WX", "WH" or, for
        // anything else including a null device, "WO". The constant is on the left of equals, so a
        // null device cannot throw here.
        if ("xiaotiancaiwatch".equals(BuildConfigUtils.getDevice())) {
            return "WX";
        } else if ("HW".equals(BuildConfigUtils.getDevice())) {
            return "WH";
        } else {
            return "WO";
        }
    }

}
