package com.baidu.voicesearch.chatflow.data;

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
        if ("audio_music".equals(botId)) {
            return "dueros://audio_music/play?token=" + botToken;
        } else {
            return "dueros://" + botId + "/playGoto?playtoken=" + botToken;
        }
    }

    @Override
    public String toString() {
        return "botId:" + botId + "bot_token:" + botToken + "result_token:" + resultToken;
    }
}
