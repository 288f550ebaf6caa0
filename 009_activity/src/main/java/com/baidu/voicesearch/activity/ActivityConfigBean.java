/*
 * Gson target for the watch configuration: only the activityPlugin object is mapped, into a nested
 * holder of plain string settings. Both classes are Serializable, so an instance can go into a
 * Bundle or Intent.
 */
package com.baidu.voicesearch.activity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityConfigBean implements Serializable {
    /**
     * Maps the JSON key activityPlugin to this field; the field stays null when the key is absent.
     */
    @SerializedName("activityPlugin")
    public ActivityPlugin activityPluginBean;

    public static class ActivityPlugin implements Serializable {
        public String guideImgUrl;
        public String failImgUrl;
        public String awardVipTitle;
        public String awardVipDesc;
        public String awardVipUrl;
        public String awardSkinTitle;
        public String awardSkinDesc;
        public String awardSkinUrl;
        public String graffitiTime;
        public String graffitiColor;
        public String summerAiMineSelectedUrl;
        public String summerAiStartGameUrl;
        public String summerAiSubmitSuccessUrl;
        public String summerAiMainTitleSimpleUrl;
        public String summerAiMainTitleDynamicUrl;
        public String summerAiMainTitleStoryUrl;
        public String summerAiRuleUrl;
        public String summerAiVipUrl;
        public String summerAiColor;
    }
}
