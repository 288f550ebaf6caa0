/*
 * Holds an air quality card as plain public string fields, with the token inherited from
 * TokenPayload; there is no logic, so every reading, including temperature and PM2.5, stays as
 * text.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.TokenPayload;

/**
 * Apl能力扩展，服务器下发的空气质量消息
 */

public class RenderAirQualityPayload extends TokenPayload {
    public String city;//城市名
    public String currentTemperature;//当前温度（不带单位）
    public String dateDescription;//日期描述，例如：今天、明天
    public String date;//日期
    public String day;//星期，例如：星期一
    public String pm25;//PM2.5指数
    public String airQuality;//空气质量描述，例如：优，重度污染
    public String tips;//健康指导建议
}
