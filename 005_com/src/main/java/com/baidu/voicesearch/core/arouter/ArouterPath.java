/*
 * Maps route path strings of the form /module/ClassName to the fully qualified class names of
 * fragments and activities, so code can name a screen by its path. The static map is filled once
 * when the class loads, with one entry per path constant.
 */
package com.baidu.voicesearch.core.arouter;

import java.util.HashMap;
import java.util.Map;

public class ArouterPath {

    /**
     * 用于映射代码中 fragment 路径与真实包名路径
     */
    public static Map<String, String> routerPathMap = new HashMap<String, String>() {{
        // These keys are the constants declared further down. They are compile-time String
        // constants, so their values are inlined and the map gets the real paths even though it
        // appears before their declarations.
        put(OPERATE_FRAGMENT_PATH, "com.baidu.voicesearch.operate.ui.fragment.ActivityDetailFragment");
        put(ENGLISH_FRAGMENT_PATH, "com.baidu.voicesearch.english.ui.fragment.EnglishMainFragment");
        put(LEARNING_ENGLISH_ACTIVITY_PATH, "com.baidu.voicesearch.recitewords.ui.activity.LearningEnglishMainActivity");
        put(COMPOSITION_ACTIVITY_PATH, "com.baidu.voicesearch.composition.CompositionActivity");
        put(DICTIONARY_ACTIVITY_PATH, "com.baidu.voicesearch.dictionary.ui.activity.DictionaryMainActivity");
        put(EFUNBOX_ACTIVITY_PATH, "com.baidu.voicesearch.efunbox.ui.activity.EfunboxMainActivity");
        put(BAIKE_ACTIVITY_PATH, "com.baidu.voicesearch.efunbox.baike.BaikeActivity");
        put(VIP_INTRODUCE_FRAGMENT_PATH, "com.baidu.voicesearch.vip.VipIntroduceFragment");
    }};


    /**
     * Each path constant has a matching entry in routerPathMap; a new path must be added in both
     * places or looking it up in the map yields null.
     */
    public static final String OPERATE_FRAGMENT_PATH = "/operate/ActivityDetailFragment";
    public static final String ENGLISH_FRAGMENT_PATH = "/translate/EnglishMainFragment";
    public static final String LEARNING_ENGLISH_ACTIVITY_PATH = "/learningenglish/LearningEnglishMainActivity";
    public static final String COMPOSITION_ACTIVITY_PATH = "/composition/CompositionActivity";
    public static final String DICTIONARY_ACTIVITY_PATH = "/dictionary/DictionaryMainActivity";
    public static final String EFUNBOX_ACTIVITY_PATH = "/efunbox/EfunboxMainActivity";
    public static final String BAIKE_ACTIVITY_PATH = "/efunbox/BaikeActivity";
    public static final String VIP_INTRODUCE_FRAGMENT_PATH = "/vip/VipIntroduceFragment";
}
