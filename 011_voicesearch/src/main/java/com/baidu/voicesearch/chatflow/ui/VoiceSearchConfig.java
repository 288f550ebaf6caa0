/*
 * Process-wide singleton that keeps the latest resource-list directive JSON in shared preferences
 * and parses it with Gson only when first read. Saving stores the raw string and drops the parsed
 * copy, so the next read parses the new value. Reads never return null and always carry a non-null
 * payload, using empty objects when nothing usable is stored.
 */
package com.baidu.voicesearch.chatflow.ui;

import com.baidu.voicesearch.core.bean.VoiceSearchResourcePayload;
import com.baidu.voicesearch.core.bean.VoiceSearchResourceResult;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.google.gson.Gson;

/**
 * 首页资源配置缓存：保存最近一次 RenderResourceList 指令，请求失败或无数据时展示
 */
public class VoiceSearchConfig {
    private static final String KEY_RESOURCE_CONFIG = "voice_search_resource_config";

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VoiceSearchConfig instance;

    /**
     * Parsed copy of the stored JSON; null means the next read must parse it again from
     * preferences.
     */
    private VoiceSearchResourceResult resourceResult;

    private VoiceSearchConfig() {
    }

    public static VoiceSearchConfig getInstance() {
        if (instance == null) {
            synchronized (VoiceSearchConfig.class) {
                if (instance == null) {
                    instance = new VoiceSearchConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 保存资源列表指令（JSON）
     */
    public void updateVoiceSearchResourceConfig(String directiveJson) {
        SharePreferenceUtil.put(KEY_RESOURCE_CONFIG, directiveJson);
        // Dropping the parsed copy makes the next getVoiceSearchResourceResult parse this new JSON
        // instead of returning the old result.
        resourceResult = null;
    }

    /**
     * 缓存的资源列表；无缓存或无法解析时返回一个空 payload 的结果，不返回 null
     */
    public VoiceSearchResourceResult getVoiceSearchResourceResult() {
        if (resourceResult == null) {
            try {
                // A stored value that does not parse as the result type throws, is logged, and
                // leaves resourceResult null for the fallbacks below.
                resourceResult = new Gson().fromJson((String) SharePreferenceUtil.get(KEY_RESOURCE_CONFIG, ""),
                        VoiceSearchResourceResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Covers both no stored config and a failed parse.
            if (resourceResult == null) {
                resourceResult = new VoiceSearchResourceResult();
            }
            // Guards callers that read payload fields directly.
            if (resourceResult.payload == null) {
                resourceResult.payload = new VoiceSearchResourcePayload();
            }
        }
        return resourceResult;
    }
}
