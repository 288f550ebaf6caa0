/*
 * Applies the skill bans from the cached watch config to DisableTimeManager; no request is made in
 * this code. Each banned skill with a bot id gets its disabled flag set, and a bot id that matches
 * a BotIdType also gets that type's disabling flag. The work runs once, until hasGetSkillConfig is
 * set back to false.
 */
package com.baidu.voicesearch.core.http;

import android.text.TextUtils;

import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.bean.SkillControlBean;
import com.baidu.voicesearch.core.bean.WatchConfigBean;
import com.baidu.voicesearch.core.control.DisableTimeManager;
import com.baidu.voicesearch.utils.Console;

import java.util.List;

/**
 * 技能管控配置：把云端手表配置里官方禁用的技能（officiallyBannedList）交给 DisableTimeManager，
 * 页面据此拦截被禁用的技能；正处于禁用时段（disabling）的应用内 bot 由 CommonTimeController 提醒。hasGetSkillConfig 置 false 后再次调用会重新读取。
 */
public class SkillControlHttpImpl {

    private static final String TAG = "SkillControlHttpImpl";

    /**
     * Public and static so other code can clear it and force the next call to read the config
     * again.
     */
    public static boolean hasGetSkillConfig = false;

    /**
     * Volatile so the double-checked locking in getHttp does not hand out a partly built instance.
     */
    private static volatile SkillControlHttpImpl instance;

    private SkillControlHttpImpl() {
    }

    public static SkillControlHttpImpl getHttp() {
        if (instance == null) {
            synchronized (SkillControlHttpImpl.class) {
                if (instance == null) {
                    instance = new SkillControlHttpImpl();
                }
            }
        }
        return instance;
    }

    public void getSkillControlConfig() {
        if (hasGetSkillConfig) {
            return;
        }
        WatchConfigBean configBean = WatchConfig.getInstance().getWatchConfigBean();
        // A missing config bean is treated like an empty list.
        List<SkillControlBean.SkillBean> bannedList = configBean == null ? null : configBean.getBannedBeanList();
        if (bannedList != null) {
            for (SkillControlBean.SkillBean skill : bannedList) {
                // Entries that are null or have no bot id are skipped, since the manager is keyed
                // by bot id.
                if (skill != null && !TextUtils.isEmpty(skill.getBotId())) {
                    DisableTimeManager.getInstance().setSkillFunctionDisable(skill.getBotId(), skill.isDisabled());
                    // More than one BotIdType can share a bot id, and each match is set.
                    for (DisableTimeManager.BotIdType type : DisableTimeManager.BotIdType.values()) {
                        if (skill.getBotId().equals(type.getBotId())) {
                            DisableTimeManager.getInstance().setBotDisable(type, skill.isDisabling());
                        }
                    }
                }
            }
        }
        // Set even when no config was found, so later calls do nothing until the flag is cleared.
        hasGetSkillConfig = true;
        Console.log.i(TAG, "getSkillControlConfig: " + (bannedList == null ? 0 : bannedList.size()) + " banned skills");
    }
}
