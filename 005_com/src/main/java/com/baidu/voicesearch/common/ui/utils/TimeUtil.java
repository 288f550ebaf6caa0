/*
 * Formats durations and timestamps as text, and checks whether a time lies more than a day in the
 * past.
 */
package com.baidu.voicesearch.common.ui.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    /**
     * The result is always two two-digit fields: under a minute gives 00:ss, under an hour mm:ss,
     * and under a day hh:mm, so 3725 yields 01:02 and the seconds are dropped. Longer spans wrap
     * around by whole days, so 90000 gives 01:00.
     */
    public static String secondsToTime(int seconds){
        String result;
        int mins,seconds1,hours;
        if (seconds<60){
            seconds1=seconds;
            result="00:"+numberString(seconds1);
        } else if(seconds<3600){
            mins=seconds/60;
            seconds1=seconds%60;
            result=numberString(mins)+":"+numberString(seconds1);
        }else if (seconds<24*3600){
            hours=seconds/3600;
            mins=(seconds%3600)/60;
            result=numberString(hours)+":"+numberString(mins);
        }else {
            result=secondsToTime(seconds%(24*3600));
        }
        return result;
    }

    /**
     * Pads single digits with a leading zero, so 7 becomes 07 and 12 stays 12.
     */
    private static String numberString(int number){
        String result;
        if (number<10){
            result="0"+number;
        }else {
            result=number+"";
        }
        return result;
    }

    /**
     * 判断某个时间（ms）是否超过一天
     * @param lastTime ms
     */
    public static boolean isMoreThanOneDay(long lastTime) {
        // The comparison is strictly greater, so a time exactly one day old returns false.
        return System.currentTimeMillis() - lastTime > DateUtils.DAY_IN_MILLIS;
    }

    public static String getDateTimeFromMillisecond(Long millisecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return simpleDateFormat.format(new Date(millisecond));
    }
}
