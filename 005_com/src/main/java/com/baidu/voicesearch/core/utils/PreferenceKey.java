/*
 * String constants naming shared-preference entries for skin, ad, config, VIP, dictionary,
 * composition and study-data features, plus two int values. Because they are stored key names,
 * changing a string's value leaves data saved under the old value unreachable.
 */
package com.baidu.voicesearch.core.utils;

public class PreferenceKey {


    public static final String SP_SKIN = "skin";

    public static final String SP_KEY_MUSIC_PROMPT_TOAST = "music_prompt_toast";//是否需要弹出音乐引导的弹框

    public static final String SP_KEY_FIRST_CREATE = "guide_image_show";

    public static final String SP_KEY_RED_POINT = "voice_red_point";

    public static final String SP_KEY_TODAY = "duer_today_string";

    /**
     * Ad settings use three keys: the config itself, the time it was fetched, and the time an ad
     * was last shown.
     */
    public static final String SP_KEY_AD_SHOW_LAST_TIME = "duer_ad_config_show_last_time";

    public static final String SP_KEY_AD_CONFIG = "duer_ad_config_prefs";

    public static final String SP_KEY_AD_CONFIG_LAST_TIME = "duer_ad_config_last_time";

    public static final String SP_KEY_SKIN_CONFIG = "skin_config";

    public static final String SP_KEY_SKIN_CONFIG_LAST_TIME = "skin_config_last_time";

    public static final String SP_KEY_SKIN_CONFIG_UPDATE_TIME = "skin_config_update_time";

    public static final String SP_KEY_SKIN_VIP = "current_skin_is_vip";

    public static final String SP_KEY_AD_SHOW_IMPRESSION = "duer_ad_config_impression";

    /**
     * Latitude and longitude keys use upper-case values; preference keys are case-sensitive, so
     * these exact strings must be used.
     */
    public static final String SP_KEY_LATITUDE = "LATITUDE";

    public static final String SP_KEY_LONGITUDE = "LONGITUDE";

    public static final String SP_KEY_SYNC_APP_VERSION = "sync_app_version";

    public static final String SP_KEY_SYNC_APP_VERSION_IN_WIFI = "sync_app_version_in_wifi";

    /**
     * Each stored config payload here pairs with a separate last-fetch timestamp key further down,
     * such as SP_KEY_GET_WATCH_CONFIG_LAST_TIME.
     */
    public static final String SP_KEY_WATCH_CONFIG_DATA = "watch_config_new_data";

    public static final String SP_KEY_PLUGIN_CONFIG_DATA = "watch_config_plugin_data";

    public static final String SP_KEY_WATCH_HOME_FEED_DATA = "watch_home_feed_data";

    public static final String SP_KEY_GET_WATCH_CONFIG_LAST_TIME = "get_watch_config_last_time";

    public static final String SP_KEY_GET_WATCH_VIP_CONFIG_LAST_TIME = "get_watch_vip_config_last_time";

    public static final String SP_KEY_VIP_RESOURCE_DATA = "vip_resource_data";

    public static final String SP_KEY_WATCH_CONFIG_PRIVILEGE_DATA = "watch_config_privilege_data";

    public static final String SP_KEY_WATCH_CONFIG_DISCOVERY_DATA = "watch_config_discovery_data";

    public static final String SP_KEY_GET_WATCH_PLUGIN_CONFIG_LAST_TIME = "get_watch_plugin_config_last_time";

    public static final String SP_KEY_ASSISTANT_CONFIG_DATA = "assistant_config_data";

    public static final String SP_KEY_SKILL_CONTROL_DATA = "skill_control_data";

    public static final String SP_KEY_IS_SHOW_MORE_NOTIFICATION = "is_show_more_notification";

    public static final String SP_KEY_NOTIFICATION_READPOINT = "notification_redpoint";
    //VIP体验过期时间
    public static final String SP_KEY_EXPERIENCE_VIP_TIME = "composition_experience_vip_time";

    /**
     * Each feature trial keeps its own expiry key beside the composition one above.
     */
    public static final String SP_KEY_DICTIONARY_EXPERIENCE_VIP_TIME = "dictionary_experience_vip_time";

    public static final String SP_KEY_HOMEWORK_EXPERIENCE_VIP_TIME = "dictionary_experience_vip_time";

    public static final String SP_KEY_DICTIONARY_LESSON_WORDS = "dictionary_lesson_words_experience";

    public static final String SP_KEY_DICTIONARY_DRAGE_INDEX = "dictionary_grade_index";

    public static final String SP_KEY_DICTIONARY_DRAGE_NAME = "dictionary_grade_name";

    public static final String SP_KEY_DICTIONARY_CAMERA_EXPERIENCE_VIP_TIME = "dictionary_camera_experience_vip_time";

    public static final String SP_KEY_DICTIONARY_GET_FREE_VIP = "dictionary_free_vip_click";

    public static final String SP_KEY_DICTIONARY_TRY_DOWN_BIN_TIME = "dictionary_try_down_bin_time";
    //年级
    public static final String SP_KEY_GRADE_NAME = "composition_grade_name";
    //第一次显示悬浮窗
    public static final String SP_KEY_FLOW_INDICATION_TIME = "flow_indication_time";
    /**
     * A separate entry from SP_KEY_FLOW_INDICATION_TIME, so the two values are stored and read
     * independently.
     */
    public static final String SP_KEY_FLOW_INDICATION_TIME_MORE = "flow_indication_time_more";

    public static final String SP_KEY_VIP_START_TIME = "vip_start_time";

    public static final String SP_KEY_VIP_END_TIME = "vip_end_time";

    public static final String SP_KEY_VIP_STATUS = "vip_status";

    public static final String SP_KEY_REWARD_IDS = "reward_ids";

    public static final String SP_KEY_COMIC_FUNCTION = "duer_comic_function_status";//漫画功能的开关

    public static final String SP_KEY_DCS_LOGIN = "dcs_login";

    public static final String SP_KEY_Z1_TO_Z2Z3 = "z1_to_z2z3";
    //作文引导页面配置
    public static final String SP_KEY_COMPOSITION_CONFIG = "composition_config";

    public static final String SP_KEY_USER_ID = "user_id";

    public static final String SP_KEY_XUEBA_CUREENT_GRADE = "xueba_current_grade";

    public static final String SP_KEY_XUEBA_CURRENT_VERSION_NAME = "xueba_current_version_name";

    public static final String SP_KEY_XUEBA_CURRENT_VERSION_LINK = "xueba_current_version_link";

    public static final String SP_KEY_XUEBA_CURRENT_SUBJECT = "xueba_current_subject";

    /**
     * Its stored name is "audio_play_index", without the "xueba" prefix its neighbours use.
     */
    public static final String SP_KEY_XUEBA_CURRENT_PLAY_INDEX = "audio_play_index";

    public static final String SP_KEY_XUEBA_USER = "xueba_user_data";

    public static final String SP_KEY_XUEBA_PREVIEW = "xueba_preview_data";

    public static final String SP_KEY_XUEBA_STUDY = "xueba_study_data";

    public static final String SP_KEY_XUEBA_ADVENTURE = "xueba_adventure_data";

    public static final String SP_KEY_XUEBA_RESOURCE_LIST = "xueba_resource_list";

    /**
     * Plain int values rather than preference names, despite the SP_KEY prefix.
     */
    public static final int SP_KEY_XUEBA_DEFAULT_GRADE_ID = 11;

    public static final int SP_KEY_XUEBA_DEFAULT_SUBJECT_ID = 1003;

    public static final String SP_KEY_XUEBA_IS_FIRST_PREVIEW = "is_first_preview";

    public static final String SP_KEY_XUEBA_IS_FIRST_SHOW_PREVIEW_SOURCE = "is_first_show_preview_resource";

    /**
     * The stored name reads "is_first_preview_resource_link", which differs from the constant's
     * own wording.
     */
    public static final String SP_KEY_XUEBA_IS_FIRST_SHOW_PREVIEW_SOURCE_LINK = "is_first_preview_resource_link";

    public static final String SP_KEY_MORE_DATA_MD5 = "more_data_md5";
}
