/*
 * Holds the weather card's city, current temperature, condition and day, all as strings, with the
 * token inherited from TokenPayload.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.TokenPayload;

import java.io.Serializable;

/**
 * RenderWeather directive: the weather card.
 */
public class RenderWeatherPayload extends TokenPayload implements Serializable {
    public String city;
    public String currentTemperature;
    public String condition;
    public String day;
}
