/*
 * Bean filled by Gson from the bot_id, bot_token and result_token keys; getLinkUrl turns the first
 * two into a deep-link URL.
 */
package com.baidu.voicesearch.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkBean implements Serializable {

    @SerializedName("bot_id")
    private String botId;

    @SerializedName("bot_token")
    private String botToken;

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
        String url;
        if ("audio_music".equals(botId)) {
            url = "dueros://audio_music/play?token=" + botToken;
        } else {
            url = "dueros://" + botId + "/playGoto?playtoken=" + botToken;
        }
        return url;
    }
    
    @Override
    public String toString() {
        return "botId:" + botId + "bot_token:" + botToken + "result_token:" + resultToken;
    }
}
