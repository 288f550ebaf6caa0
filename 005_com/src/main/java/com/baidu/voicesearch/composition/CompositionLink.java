/*
 * Builds the scene action links for each composition request from one base link, and reads stored
 * preferences for grade choice and free VIP clicks.
 */
package com.baidu.voicesearch.composition;

import android.text.TextUtils;

import com.baidu.voicesearch.utils.SharePreferenceUtil;

public class CompositionLink {
    /**
     * Every action link below is this prefix plus an action name; links ending in "=" expect the
     * caller to append the parameter value.
     */
    public static final String BASE_LINK = "dueros://YOUR_BOT_ID/scene?action=";

    //vip校验
    public static final String VIP_CHECK_URL = BASE_LINK + "membershipsInfo";
    //APP初始化信息获取
    public static final String CONFIG_INFO = BASE_LINK + "getConfInfo";
    //获取评价
    public static final String COMMENT_INFO = BASE_LINK + "getCommentInfo&id=";
    //查询作文
    public static final String QUERY_COMPOSITION = BASE_LINK + "query";
    //下一页
    public static final String NEXT_PAGE = BASE_LINK + "getNextPageInfo&last_query=";
    //年级
    public static final String GRADE_INFO = BASE_LINK + "getGradeInfo";
    //更新年级
    public static final String UPDATE_GRADE = BASE_LINK + "updGradeInfo&grade=";

    /**
     * A grade counts as chosen once a non-empty "composition_grade_name" is stored.
     */
    public static boolean isSelectGrade() {
        return !TextUtils.isEmpty((String) SharePreferenceUtil.get("composition_grade_name", ""));
    }

    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000, kept as a long.
     */
    public static final long SEVEN_DAY_TIME = 7 * 24 * 60 * 60 * 1000L;

    /**
     * Reports true on every call without reading any stored state.
     */
    public static boolean experienceVipOver() {
        return true;
    }

    /**
     * Reads the stored flag under "dictionary_free_vip_click", false when it was never written.
     */
    public static boolean freeVipClick() {
        return (boolean) SharePreferenceUtil.get("dictionary_free_vip_click", false);
    }
}
