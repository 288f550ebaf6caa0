/*
 * One static helper that reparses a weather date string into the card's month-day form.
 */
package com.baidu.voicesearch.chatflow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTimeUtil {

    /**
     * 天气日期（yyyy-MM-dd）转为卡片上的“M月d日”；无法解析时原样返回
     */
    public static String formatWeatherDate(String date) {
        try {
            return new SimpleDateFormat("M月d日", Locale.CHINA)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }
}
