/*
 * Reads activity settings out of the watch's raw JSON configuration and hands them to callers as
 * plain values with fallbacks. The first getter call parses the text from WatchConfig into an
 * ActivityConfigBean with Gson and keeps it in a static field. Every later call reads from that
 * cached object, so a config change after the first successful parse is not seen. Each field
 * getter walks bean, then activityPluginBean, then the field, and returns a default when any step
 * is null or the string is empty. Most defaults are the empty string; the two image getters fall
 * back to fixed URLs and the two color getters to fixed colors.
 */
package com.baidu.voicesearch.activity;

import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.voicesearch.core.WatchConfig;
import com.google.gson.Gson;

/**
 * 活动的配置拿这个取
 */
public class ActivityConfig {

    /**
     * Cached parse result shared by all getters; null means it has not been parsed yet, or the
     * last parse threw or produced nothing.
     */
    private static ActivityConfigBean activityConfigBean = null;

    /**
     * Returns the cached bean when present. If Gson throws, the trace is printed and the field
     * stays null, so the next call parses again; callers must therefore handle a null return.
     */
    public static ActivityConfigBean getActivityConfigBean() {
        if (activityConfigBean != null) {
            return activityConfigBean;
        }
        try {
            // JSON keys that are absent leave the matching bean fields null, which the getters
            // below treat the same as empty.
            activityConfigBean = new Gson().fromJson(WatchConfig.getInstance().getRawWatchConfig(), ActivityConfigBean.class);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return activityConfigBean;
    }

    public static String getGuideImgUrl() {
        ActivityConfigBean bean = getActivityConfigBean();
        // TextUtils.isEmpty treats null and "" alike, so an empty configured value also falls back
        // to the default.
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.guideImgUrl)) {
            return "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/activity/guide/guide_img.gif";
        }
        return bean.activityPluginBean.guideImgUrl;
    }

    public static String getFailImgUrl() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.failImgUrl)) {
            return "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/activity/guide/fail_img.png";
        }
        return bean.activityPluginBean.failImgUrl;
    }

    public static String getSummerAiMineSelectedUrl() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.summerAiMineSelectedUrl)) {
            // Here and in the other text getters the fallback is the empty string, not null, so
            // callers need no null check but must test for emptiness before using the value.
            return "";
        }
        return bean.activityPluginBean.summerAiMineSelectedUrl;
    }

    public static String getSummerAiStartGameUrl() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.summerAiStartGameUrl)) {
            return "";
        }
        return bean.activityPluginBean.summerAiStartGameUrl;
    }

    public static String getSummerAiSubmitSuccessUrl() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.summerAiSubmitSuccessUrl)) {
            return "";
        }
        return bean.activityPluginBean.summerAiSubmitSuccessUrl;
    }

    public static String getSummerAiMainTitleSimpleUrl() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.summerAiMainTitleSimpleUrl)) {
            return "";
        }
        return bean.activityPluginBean.summerAiMainTitleSimpleUrl;
    }

    public static String getSummerAiMainTitleDynamicUrl() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.summerAiMainTitleDynamicUrl)) {
            return "";
        }
        return bean.activityPluginBean.summerAiMainTitleDynamicUrl;
    }

    public static String getSummerAiMainTitleStoryUrl() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.summerAiMainTitleStoryUrl)) {
            return "";
        }
        return bean.activityPluginBean.summerAiMainTitleStoryUrl;
    }

    public static String getSummerAiRuleUrl() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.summerAiRuleUrl)) {
            return "";
        }
        return bean.activityPluginBean.summerAiRuleUrl;
    }

    public static String getSummerAiVipUrl() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.summerAiVipUrl)) {
            return "";
        }
        return bean.activityPluginBean.summerAiVipUrl;
    }

    public static int getSummerAiColor() {
        ActivityConfigBean bean = getActivityConfigBean();

        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.summerAiColor)) {
            // Fixed fallback color used when the bean, the plugin object or the value is missing.
            return Color.parseColor("#FF7518");
        }
        // The configured value must be a string that Color.parseColor accepts, such as #RRGGBB or
        // #AARRGGBB; for anything else parseColor throws IllegalArgumentException, which is not
        // caught in this method.
        return Color.parseColor(bean.activityPluginBean.summerAiColor);
    }

    /**
     * Maps a figure type to its title background: "simple_figure", "dynamic_figure" and
     * "image_story" each pick their own field, and any other value, null included, uses the simple
     * one. Each branch can still return "" when that field is unset.
     */
    public static String getSummerAiTopBgUrl(String type) {
        if ("simple_figure".equals(type)) {
            return getSummerAiMainTitleSimpleUrl();
        }
        if ("dynamic_figure".equals(type)) {
            return getSummerAiMainTitleDynamicUrl();
        }
        if ("image_story".equals(type)) {
            return getSummerAiMainTitleStoryUrl();
        }
        return getSummerAiMainTitleSimpleUrl();
    }

    public static String getAwardVipTitle() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.awardVipTitle)) {
            return "";
        }
        return bean.activityPluginBean.awardVipTitle;
    }

    public static String getAwardVipDesc() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.awardVipDesc)) {
            return "";
        }
        return bean.activityPluginBean.awardVipDesc;
    }

    public static String getAwardVipUrl() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.awardVipUrl)) {
            return "";
        }
        return bean.activityPluginBean.awardVipUrl;
    }

    public static String getAwardSkinTitle() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.awardSkinTitle)) {
            return "";
        }
        return bean.activityPluginBean.awardSkinTitle;
    }

    public static String getAwardSkinDesc() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.awardSkinDesc)) {
            return "";
        }
        return bean.activityPluginBean.awardSkinDesc;
    }

    public static String getAwardSkinUrl() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.awardSkinUrl)) {
            return "";
        }
        return bean.activityPluginBean.awardSkinUrl;
    }

    /**
     * Returned as text exactly as configured; no format is checked here.
     */
    public static String getGraffitiTime() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.graffitiTime)) {
            return "";
        }
        return bean.activityPluginBean.graffitiTime;
    }

    /**
     * Unlike getSummerAiColor, this returns the raw string without parsing it and defaults to
     * "#FFFFFF", so converting it to a color is left to the caller.
     */
    public static String getGraffitiColor() {
        ActivityConfigBean bean = getActivityConfigBean();
        if (bean == null
                || bean.activityPluginBean == null
                || TextUtils.isEmpty(bean.activityPluginBean.graffitiColor)) {
            return "#FFFFFF";
        }
        return bean.activityPluginBean.graffitiColor;
    }
}
