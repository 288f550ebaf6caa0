/*
 * Parses the raw watch config JSON once into AIStoryConfigBean and serves values from its
 * aiStoryPlugin section. Each random getter starts from a built-in list and swaps in the
 * configured list when the config, its plugin section and that list are all present and non-empty.
 * It then picks one entry at a random index and falls back to a fixed string if the pick is null
 * or empty. The banner getters return the configured URLs directly. Every public method goes
 * through getAIStoryConfigBean, so the first call of any of them triggers the parse.
 */
package com.baidu.voicesearch.aistory;

import android.text.TextUtils;

import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AIStoryConfig {
    /**
     * Cached parse result; it stays null while parsing fails or yields nothing, so the next getter
     * call tries again.
     */
    private static AIStoryConfigBean aiStoryConfigBean;

    public static AIStoryConfigBean getAIStoryConfigBean() {
        if (aiStoryConfigBean != null) {
            return aiStoryConfigBean;
        }
        // Exceptions from reading or parsing are printed and swallowed, so callers see null
        // instead of a crash and each getter then uses its built-in defaults.
        try {
            aiStoryConfigBean = new Gson().fromJson(WatchConfig.getInstance().getRawWatchConfig(), AIStoryConfigBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aiStoryConfigBean;
    }

    public static String getRandomName() {
        List<String> names = Arrays.asList("乔治", "麦克", "艾米", "小明", "小红", "小刚", "小丽", "小杰", "安娜", "大卫", "莉莉", "亚力克斯", "玛丽", "汤姆", "莎拉", "埃里克", "布莱恩", "凯特", "托尼", "亨利");
        // The configured list replaces the built-in one entirely rather than being merged with it.
        if (getAIStoryConfigBean() != null && getAIStoryConfigBean().aiStoryPluginBean != null && !ArrayUtils.isEmpty(getAIStoryConfigBean().aiStoryPluginBean.defaultNames)) {
            names = getAIStoryConfigBean().aiStoryPluginBean.defaultNames;
        }

        // Math.random() is below 1, so the truncated product stays under the list size: with 20
        // names, 0.99 gives 19.8 and index 19.
        String name = ArrayUtils.getElement(names, (int) (Math.random() * ArrayUtils.getSize(names)));
        // TextUtils.isEmpty covers both a null pick and a configured blank entry, and either is
        // replaced by the first built-in name.
        if (TextUtils.isEmpty(name)) {
            name = "乔治";
        }
        return name;
    }

    public static String getRandomType() {
        List<String> names = Arrays.asList("穿越", "侦探", "奇幻冒险", "科幻", "励志成长", "神话传说", "童话故事", "寓言故事", "经典绘本", "生活", "校园", "历史"
                , "搞笑幽默", "未来科技", "传奇", "推理", "魔法学院", "平行宇宙", "卡通动画", "传奇动画");
        if (getAIStoryConfigBean() != null && getAIStoryConfigBean().aiStoryPluginBean != null && !ArrayUtils.isEmpty(getAIStoryConfigBean().aiStoryPluginBean.defaultTypes)) {
            names = getAIStoryConfigBean().aiStoryPluginBean.defaultTypes;
        }

        String name = ArrayUtils.getElement(names, (int) (Math.random() * ArrayUtils.getSize(names)));
        if (TextUtils.isEmpty(name)) {
            name = "穿越";
        }
        return name;
    }

    public static String getRandomRole() {
        List<String> names = Arrays.asList("法师", "宇航员", "诗人", "作家", "艺术家", "银行家", "旅行者", "探险家", "预言家", "航海家", "雕塑家", "弓箭手", "精灵", "恶魔猎手", "超能力者", "魔术师", "超级战士", "宇宙守护者", "忍者", "超级英雄");
        if (getAIStoryConfigBean() != null && getAIStoryConfigBean().aiStoryPluginBean != null && !ArrayUtils.isEmpty(getAIStoryConfigBean().aiStoryPluginBean.defaultRoles)) {
            names = getAIStoryConfigBean().aiStoryPluginBean.defaultRoles;
        }

        String name = ArrayUtils.getElement(names, (int) (Math.random() * ArrayUtils.getSize(names)));
        if (TextUtils.isEmpty(name)) {
            name = "法师";
        }
        return name;
    }

    public static String getRewriteName() {
        List<String> names = Arrays.asList("大耳朵警长", "兔子警官", "猫头鹰探长", "熊猫医生", "狐狸记者", "猴子科学家", "熊猫宇航员");
        if (getAIStoryConfigBean() != null && getAIStoryConfigBean().aiStoryPluginBean != null && !ArrayUtils.isEmpty(getAIStoryConfigBean().aiStoryPluginBean.rewriteNames)) {
            names = getAIStoryConfigBean().aiStoryPluginBean.rewriteNames;
        }

        String name = ArrayUtils.getElement(names, (int) (Math.random() * ArrayUtils.getSize(names)));
        if (TextUtils.isEmpty(name)) {
            name = "大耳朵警长";
        }
        return name;
    }

    public static String getRewriteRole() {
        // Unlike the other pickers there is no built-in list, so without configured roles the
        // result is an empty string.
        List<String> roles = new ArrayList<>();
        if (getAIStoryConfigBean() != null && getAIStoryConfigBean().aiStoryPluginBean != null && !ArrayUtils.isEmpty(getAIStoryConfigBean().aiStoryPluginBean.rewriteRoles)) {
            roles = getAIStoryConfigBean().aiStoryPluginBean.rewriteRoles;
        }

        String role = ArrayUtils.getElement(roles, (int) (Math.random() * ArrayUtils.getSize(roles)));
        if (TextUtils.isEmpty(role)) {
            role = "";
        }
        return role;
    }

    public static String getRewriteType() {
        List<String> types = Arrays.asList("穿越", "侦探", "奇幻冒险", "科幻", "励志成长", "神话传说", "童话故事", "寓言故事", "经典绘本", "生活", "校园", "历史"
                , "搞笑幽默", "未来科技", "传奇", "推理", "魔法学院", "平行宇宙", "卡通动画", "传奇动画");
        // Uses the same built-in types as getRandomType but is overridden by rewriteTypes, not
        // defaultTypes.
        if (getAIStoryConfigBean() != null && getAIStoryConfigBean().aiStoryPluginBean != null && !ArrayUtils.isEmpty(getAIStoryConfigBean().aiStoryPluginBean.rewriteTypes)) {
            types = getAIStoryConfigBean().aiStoryPluginBean.rewriteTypes;
        }

        String type = ArrayUtils.getElement(types, (int) (Math.random() * ArrayUtils.getSize(types)));
        if (TextUtils.isEmpty(type)) {
            type = "穿越";
        }
        return type;
    }

    public static String getRewriteResult() {
        List<String> results = Arrays.asList("破案失败", "发现新案件");
        if (getAIStoryConfigBean() != null && getAIStoryConfigBean().aiStoryPluginBean != null && !ArrayUtils.isEmpty(getAIStoryConfigBean().aiStoryPluginBean.rewriteResults)) {
            results = getAIStoryConfigBean().aiStoryPluginBean.rewriteResults;
        }

        String result = ArrayUtils.getElement(results, (int) (Math.random() * ArrayUtils.getSize(results)));
        if (TextUtils.isEmpty(result)) {
            result = "破案失败";
        }
        return result;
    }

    public static String getBannerImgUrl() {
        if (getAIStoryConfigBean() != null && getAIStoryConfigBean().aiStoryPluginBean != null) {
            // Returns the field as parsed, which is null when the JSON omits it; the empty string
            // is returned only when the config or its plugin section is missing.
            return getAIStoryConfigBean().aiStoryPluginBean.bannerImgUrl;
        }
        return "";
    }

    public static String getBannerDestUrl() {
        if (getAIStoryConfigBean() != null && getAIStoryConfigBean().aiStoryPluginBean != null) {
            return getAIStoryConfigBean().aiStoryPluginBean.bannerDestUrl;
        }
        return "";
    }
}
