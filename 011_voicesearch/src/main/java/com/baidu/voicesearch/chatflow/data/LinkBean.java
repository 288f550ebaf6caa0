package com.baidu.voicesearch.chatflow.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkBean implements Serializable {
    /**
     * bot_token
     */
    @SerializedName("bot_token")
    private String botToken;

    /**
     * bot_id
     */
    @SerializedName("bot_id")
    private String botId;

    /**
     * result_token
     */
    @SerializedName("result_token")
    private String resultToken;

    public String getBotId() {
        return botId;
    }

    public void setBotId(String botId) {
        this.botId = botId;
    }

    public String getBotToken() {
        return botToken;
    }

    public void setBotToken(String botToken) {
        this.botToken = botToken;
    }

    public String getResultToken() {
        return resultToken;
    }

    public void setResultToken(String resultToken) {
        this.resultToken = resultToken;
    }

    public String getLinkUrl() {
        if ("audio_music".equals(botId)) {
            return "dueros://audio_music/play?token=" + botToken;
        }
        return "dueros://" + botId + "/playGoto" + "?playtoken=" + botToken;
    }

    @Override
    public String toString() {
        StringBuilder bld = new StringBuilder();
        // Labels have no separators, e.g. ids a, t and r print as
        // botId:abot_token:tresult_token:r.
        bld.append("botId:").append(botId).append("bot_token:")
                .append(botToken)
                .append("result_token:").append(resultToken);
        return bld.toString();
    }

}
