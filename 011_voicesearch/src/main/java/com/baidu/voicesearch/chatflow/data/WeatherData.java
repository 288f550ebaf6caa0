/*
 * Conversation item for a weather reply, extending ConversationData with display strings (status,
 * temperature, date and city), the raw directive string and an int resource id. Values are filled
 * through setters after construction.
 */
package com.baidu.voicesearch.chatflow.data;

import com.baidu.voicesearch.core.bean.ConversationData;

public class WeatherData extends ConversationData {
    private String weatherStatus;
    private String temperature;
    private String dateCity;
    private String directiveStr;
    private int resId;
    private String ttsUrl;

    /**
     * pageId and dataType go straight to ConversationData; nothing here checks them.
     */
    public WeatherData(String pageId, int dataType) {
        super(pageId, dataType);
    }

    /**
     * For callers with no page id: delegates with an empty pageId, so every field except dataType
     * starts unset.
     */
    public WeatherData(int dataType) {
        this("", dataType);
    }

    public String getWeatherStatus() {
        return weatherStatus;
    }

    public void setWeatherStatus(String weatherStatus) {
        this.weatherStatus = weatherStatus;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDateCity() {
        return dateCity;
    }

    public void setDateCity(String dateCity) {
        this.dateCity = dateCity;
    }

    public String getDirectiveStr() {
        return directiveStr;
    }

    public void setDirectiveStr(String directiveStr) {
        this.directiveStr = directiveStr;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * 天气页刷新用的链接；未设置时为 null
     */
    public String getTtsUrl() {
        return ttsUrl;
    }
}
