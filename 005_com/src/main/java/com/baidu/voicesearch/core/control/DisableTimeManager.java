package com.baidu.voicesearch.core.control;

import java.util.HashSet;
import java.util.Set;

/**
 * Which skills are in a disabled (time limited) period: whole bots of the app by type, and skills by bot id.
 */
public class DisableTimeManager {

    /**
     * The bots of the app whose use the time control watches.
     */
    public enum BotIdType {
        BOT_ID_XUE_BA,
        BOT_ID_COMIC,
        BOT_ID_COMPOSITION,
        BOT_ID_DICTIONARY,
        BOT_ID_ACTIVITY,
        BOT_ID_RECITE_WORD
    }

    private static final DisableTimeManager INSTANCE = new DisableTimeManager();

    private final Set<BotIdType> mDisabledBots = new HashSet<>();
    private final Set<String> mDisabledSkills = new HashSet<>();

    public static DisableTimeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setBotDisable(BotIdType type, boolean disable) {
        if (disable) {
            mDisabledBots.add(type);
        } else {
            mDisabledBots.remove(type);
        }
    }

    public synchronized boolean isBotDisable(BotIdType type) {
        return mDisabledBots.contains(type);
    }

    public synchronized void setSkillFunctionDisable(String botId, boolean disable) {
        if (disable) {
            mDisabledSkills.add(botId);
        } else {
            mDisabledSkills.remove(botId);
        }
    }

    public synchronized boolean isSkillFunctionDisable(String botId) {
        return mDisabledSkills.contains(botId);
    }
}
