package com.baidu.voicesearch.core.control;

import java.util.HashSet;
import java.util.Set;

/**
 * Which skills are in a disabled (time limited) period: whole bots of the app by type, and skills by bot id.
 */
public class DisableTimeManager {

    /**
     * The bots of the app whose use the time control watches, each with the bot id its links name.
     */
    public enum BotIdType {
        BOT_ID_XUE_BA("30e925d4-5fea-ab1a-f268-c06e9ed6bf80"),
        BOT_ID_COMIC("1e423fc5-b41d-f977-a9da-9e23ebc143e2"),
        BOT_ID_COMPOSITION("a10d5bed-a5c2-304b-fde9-6ffd6f6b86bd"),
        BOT_ID_DICTIONARY("b2c637d0-7466-66ee-c67e-6637737ae740"),
        BOT_ID_ACTIVITY("YOUR_BOT_ID"),
        BOT_ID_RECITE_WORD("583a92e8-d25b-5b83-aa7a-203e08bd0612");

        private final String botId;

        BotIdType(String botId) {
            this.botId = botId;
        }

        public String getBotId() {
            return botId;
        }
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
