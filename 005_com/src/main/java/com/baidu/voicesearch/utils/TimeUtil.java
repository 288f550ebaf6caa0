/*
 * Formats durations and timestamps as text: seconds become clock strings or rounded-up minutes,
 * and millisecond stamps become dotted dates. It also checks whether a stamp is more than a day
 * old.
 */
package com.baidu.voicesearch.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * Every field has two digits, and durations of a day or more wrap modulo 86400. Examples: 75
     * gives "01:15", 3725 gives "01:02:05", and 90000 wraps to 3600, giving "01:00:00".
     */
    public static String secondsToTime(int seconds) {
        if (seconds < 60) {
            return "00:" + numberString(seconds);
        } else if (seconds < 3600) {
            int m = seconds / 60;
            int s = seconds % 60;
            return numberString(m) + ":" + numberString(s);
        } else if (seconds < 86400) {
            int h = seconds / 3600;
            int s = seconds % 3600;
            return numberString(h) + ":" + numberString(s / 60) + ":" + numberString(s % 60);
        } else {
            return secondsToTime(seconds % 86400);
        }
    }

    private static String numberString(int number) {
        String result;
        if (number < 10) {
            result = "0" + number;
        } else {
            result = String.valueOf(number);
        }
        return result;
    }

    /**
     * The threshold is 86,400,000 ms; an age of exactly one day does not count as more.
     */
    public static boolean isMoreThanOneDay(long timeStamp) {
        //超过一天
        return System.currentTimeMillis() - timeStamp > 24 * 3600 * 1000;
    }

    /**
     * Formats in the default time zone. The Long is unboxed, so a null argument throws.
     */
    public static String getDateTimeFromMillisecond(Long millisecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(millisecond);
        return simpleDateFormat.format(date);
    }

    //格式化时间格式为 分钟为单位
    public static String secondToMinute(int time) {
        // Rounds up to whole minutes: 0 to 60 give "1", 61 gives "2" (61/60 ≈ 1.02, ceiled), and
        // 3600 or more gives "NaN".
        String format = "";
        if (time <= 60) {
            format = "1";
        } else if (time < 3600) {
            float minute = (float) time / 60;
            int minutes = (int) Math.ceil(minute);
            format = String.valueOf(minutes);
        } else {
            format = "NaN";
        }
        return format;
    }
}
