/*
 * Conversation entry for a weather card that extends ConversationData with status, temperature and
 * date/city text, an icon resource id and a directive string. WeatherViewAdapterImpl reads every
 * field except the directive.
 */
package com.baidu.voicesearch.chatflow.data;

import com.baidu.voicesearch.core.bean.ConversationData;

/**
 * 天气
 */

public class WeatherData extends ConversationData {

    private String weatherStatus;
    private String temperature;
    private String dateCity;
    private String directiveStr;
    /**
     * WeatherViewAdapterImpl treats -1 as no icon; the field starts at 0 unless it is set.
     */
    private int resId;


    public WeatherData(String content, int sourceType) {
        super(content, sourceType);
    }

    /**
     * Delegates with an empty content string, for entries built only from the fields below.
     */
    public WeatherData(int sourceType) {
        this("", sourceType);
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
}
