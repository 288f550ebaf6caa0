/*
 * Conversation entry for a weather card. It extends ConversationData with the weather status, the
 * temperature, a combined date-and-city string, the raw directive string and a resource id. All of
 * these fields are filled through setters after construction.
 */
package com.baidu.voicesearch.chatjump.data;

import com.baidu.voicesearch.core.bean.ConversationData;

public class WeatherData extends ConversationData {
    
    private String weatherStatus;
    
    private String temperature;
    
    private String dateCity;
    
    private String directiveStr;

    /**
     * Holds an int resource id; it stays 0 until setResId is called.
     */
    private int resId;

    public WeatherData(String text, int level) {
        super(text, level);
    }
    
    /**
     * Passes an empty string as the text to the two-argument constructor, so only the level is set
     * at creation and the weather fields come later through setters.
     */
    public WeatherData(int level) {
        this("", level);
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
