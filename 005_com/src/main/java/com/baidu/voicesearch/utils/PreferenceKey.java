/*
 * Defines public constant key names for stored per-feature values such as user and login state,
 * location, trial and VIP time windows, skin and watch configuration, study-content data, ad
 * display state and notification flags. Most constants are String key names; the two int constants
 * are plain default ID values grouped with the study-content keys. The class holds no state or
 * logic. Changing a key string makes callers miss values already saved under the old string, so
 * existing strings should be treated as fixed once data has been written with them.
 */
package com.baidu.voicesearch.utils;

public class PreferenceKey {

    public static final String SP_KEY_USER_ID = "user_id";
    public static final String SP_KEY_DCS_LOGIN = "dcs_login";
    /**
     * Unlike most keys these strings are upper case. Key lookups compare exact strings, so readers
     * and writers should both go through these constants rather than retyped text.
     */
    public static final String SP_KEY_LONGITUDE = "LONGITUDE";
    public static final String SP_KEY_LATITUDE = "LATITUDE";
    /**
     * 第一次登陆首页弹引导页的标记
     */
    public static final String SP_KEY_FIRST_CREATE = "guide_image_show";
    public static final String SP_KEY_COMPOSITION_CONFIG = "composition_config";
    public static final String SP_KEY_RED_POINT = "voice_red_point";
    public static final String SP_KEY_Z1_TO_Z2Z3 = "z1_to_z2z3";
    /*试用card显示的时间*/
    public static final String SP_KEY_EXPERIENCE_VIP_TIME = "composition_experience_vip_time";
    /*试用card显示的时间*/
    public static final String SP_KEY_DICTIONARY_CAMERA_EXPERIENCE_VIP_TIME = "dictionary_camera_experience_vip_time";
    /*左上角显示的年级*/
    public static final String SP_KEY_GRADE_NAME = "composition_grade_name";
    /*字典左上角显示的年级*/
    public static final String SP_KEY_DICTIONARY_DRAGE_NAME = "dictionary_grade_name";
    /*字典左上角显示的年级*/
    public static final String SP_KEY_DICTIONARY_DRAGE_INDEX = "dictionary_grade_index";
    /*获取官方vip资源条件*/
    public static final String SP_KEY_REWARD_IDS = "reward_ids";

    /**
     * The stored string ends in "_experience" although the constant name does not, so search by
     * the string itself when tracing saved data.
     */
    public static final String SP_KEY_DICTIONARY_LESSON_WORDS = "dictionary_lesson_words_experience";
    //字典 试用card显示的时间
    public static final String SP_KEY_DICTIONARY_EXPERIENCE_VIP_TIME = "dictionary_experience_vip_time";
    public static final String SP_KEY_DICTIONARY_TRY_DOWN_BIN_TIME = "dictionary_try_down_bin_time";
    //字典 免费领取vip点击后的时间
    public static final String SP_KEY_DICTIONARY_GET_FREE_VIP = "dictionary_free_vip_click";

    public static final String SP_KEY_FLOW_INDICATION_TIME = "flow_indication_time";

    public static final String SP_KEY_SKILL_CONTROL_DATA = "skill_control_data";

    /**
     * vip相关
     */
    public static final String SP_KEY_VIP_STATUS = "vip_status";
    /**
     * Status, start and end of the VIP period are stored as three separate entries, so a reader
     * that needs a consistent period has to read all three.
     */
    public static final String SP_KEY_VIP_START_TIME = "vip_start_time";
    public static final String SP_KEY_VIP_END_TIME = "vip_end_time";
    public static final String SP_KEY_VIP_RESOURCE_DATA = "vip_resource_data";

    /**
     * 皮肤相关
     */
    public static final String SP_SKIN = "skin";
    public static final String SP_KEY_SKIN_CONFIG = "skin_config";
    public static final String SP_KEY_SKIN_CONFIG_LAST_TIME = "skin_config_last_time";
    public static final String SP_KEY_SKIN_CONFIG_UPDATE_TIME = "skin_config_update_time";
    public static final String SP_KEY_SKIN_VIP = "current_skin_is_vip";

    /**
     * 手表配置相关
     */
    public static final String SP_KEY_WATCH_CONFIG_DATA = "watch_config_new_data";
    public static final String SP_KEY_WATCH_CONFIG_PRIVILEGE_DATA = "watch_config_privilege_data";
    public static final String SP_KEY_WATCH_CONFIG_DISCOVERY_DATA = "watch_config_discovery_data";
    public static final String SP_KEY_GET_WATCH_PLUGIN_CONFIG_LAST_TIME = "get_watch_plugin_config_last_time";
    public static final String SP_KEY_GET_WATCH_VIP_CONFIG_LAST_TIME = "get_watch_vip_config_last_time";
    public static final String SP_KEY_GET_WATCH_CONFIG_LAST_TIME = "get_watch_config_last_time";

    /* 学霸相关*/
    /*学霸试听*/
    public static final String SP_KEY_XUEBA_PREVIEW = "xueba_preview_data";

    public static final String SP_KEY_XUEBA_CURRENT_SUBJECT = "xueba_current_subject";

    /**
     * These two are int values, not key strings, so they cannot stand in where a key name is
     * expected; the names mark them as defaults for the study grade and subject.
     */
    public static final int SP_KEY_XUEBA_DEFAULT_GRADE_ID = 11;

    public static final int SP_KEY_XUEBA_DEFAULT_SUBJECT_ID = 1003;

    public static final String SP_KEY_XUEBA_CUREENT_GRADE = "xueba_current_grade";
    /*学霸学习*/
    public static final String SP_KEY_XUEBA_STUDY = "xueba_study_data";
    /*学霸用户*/
    public static final String SP_KEY_XUEBA_USER = "xueba_user_data";
    /*当前学霸版本名称*/
    public static final String SP_KEY_XUEBA_CURRENT_VERSION_NAME = "xueba_current_version_name";
    /*当前学霸版本*/
    public static final String SP_KEY_XUEBA_CURRENT_VERSION_LINK = "xueba_current_version_link";
    /*学霸历险数据*/
    public static final String SP_KEY_XUEBA_ADVENTURE = "xueba_adventure_data";

    /**
     * The stored string is "audio_play_index", without the xueba prefix its neighbours use.
     */
    public static final String SP_KEY_XUEBA_CURRENT_PLAY_INDEX = "audio_play_index";

    public static final String SP_KEY_IS_SHOW_MORE_NOTIFICATION = "is_show_more_notification";

    public static final String SP_KEY_NOTIFICATION_READPOINT = "notification_redpoint";

    public static final String SP_KEY_XUEBA_IS_FIRST_SHOW_PREVIEW_SOURCE = "is_first_show_preview_resource";

    public static final String SP_KEY_XUEBA_IS_FIRST_SHOW_PREVIEW_SOURCE_LINK = "is_first_preview_resource_link";

    public static final String SP_KEY_XUEBA_RESOURCE_LIST = "xueba_resource_list";

    public static final String SP_KEY_XUEBA_IS_FIRST_PREVIEW = "is_first_preview";

    public static final String SP_KEY_TODAY = "duer_today_string";
    public static final String SP_KEY_SYNC_APP_VERSION = "sync_app_version";
    public static final String SP_KEY_SYNC_APP_VERSION_IN_WIFI = "sync_app_version_in_wifi";

    public static final String SP_KEY_AD_CONFIG = "duer_ad_config_prefs";
    public static final String SP_KEY_AD_CONFIG_LAST_TIME = "duer_ad_config_last_time";

    public static final String SP_KEY_AD_SHOW_LAST_TIME = "duer_ad_config_show_last_time";
    public static final String SP_KEY_AD_SHOW_IMPRESSION = "duer_ad_config_impression";

    //查看漫画功能是否扫描成功
    public static final String SP_KEY_COMIC_FUNCTION = "duer_comic_function_status";
    /**
     * Holds the same text as SP_KEY_DICTIONARY_EXPERIENCE_VIP_TIME, so both constants address one
     * stored entry and a write through either name is seen through the other.
     */
    public static final String SP_KEY_HOMEWORK_EXPERIENCE_VIP_TIME = "dictionary_experience_vip_time";

    public static final String SP_KEY_MORE_DATA_MD5 = "more_data_md5";

}
