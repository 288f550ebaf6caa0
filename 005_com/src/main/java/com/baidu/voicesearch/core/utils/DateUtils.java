/*
 * Answers calendar questions about millisecond timestamps and converts between timestamps and
 * formatted strings, all using the default time zone and locale. The day checks compare the year
 * and day-of-year of the given time with the current clock. A new SimpleDateFormat is created on
 * every call, so no formatter is shared between threads.
 */
package com.baidu.voicesearch.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Expected value of the given time's day-of-year minus today's day-of-year, used by the three
     * day checks.
     */
    private static final int TOMORROWDAT = 1;
    private static final int TODAY = 0;
    private static final int YESTERDY = -1;

    //昨天
    public static boolean isYesterday(long time) {
        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(new Date(System.currentTimeMillis()));

        Calendar othercal = Calendar.getInstance();
        othercal.setTime(new Date(time));

        boolean iseq = (othercal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR));
        // For example, when today is day 100 of the year, a time on day 99 gives 99 - 100 = -1,
        // which matches YESTERDY.
        boolean isd = (othercal.get(Calendar.DAY_OF_YEAR) - todayCal.get(Calendar.DAY_OF_YEAR) == YESTERDY);
        return (iseq && isd) ? true : false;
    }

    //今天
    public static boolean isToday(long time) {
        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(new Date(System.currentTimeMillis()));

        Calendar othercal = Calendar.getInstance();
        othercal.setTime(new Date(time));

        boolean iseq = (othercal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR));
        boolean isd = (othercal.get(Calendar.DAY_OF_YEAR) - todayCal.get(Calendar.DAY_OF_YEAR) == TODAY);
        return (iseq && isd) ? true : false;
    }

    //明天
    public static boolean isTomorrowDay(long time) {
        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(new Date(System.currentTimeMillis()));

        Calendar othercal = Calendar.getInstance();
        othercal.setTime(new Date(time));

        boolean iseq = (othercal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR));
        boolean isd = (othercal.get(Calendar.DAY_OF_YEAR) - todayCal.get(Calendar.DAY_OF_YEAR) == TOMORROWDAT);
        return (iseq && isd) ? true : false;
    }


    //在本周
    public static boolean isThisWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        // Reads the current week before setTime replaces the calendar's time; only the week
        // numbers are compared.
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        calendar.setTime(new Date(time));
        int paramWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        if (currentWeek == paramWeek) {
            return true;
        }
        return false;
    }

    //在今年
    public static boolean isThisYear(long time) {
        Calendar calendar = Calendar.getInstance();
        // Reads the current year before setTime reuses the same calendar for the given time.
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTime(new Date(time));
        int paramYear = calendar.get(Calendar.YEAR);
        if (currentYear == paramYear) {
            return true;
        }
        return false;
    }

    /**
     * 根据毫秒值获取周几
     */
    public static String getWeek(long mss) {
        String Weekdays = "\u661f\u671f";//星期
        String weekday = Weekdays;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mss);
        // The result is the prefix with one day character appended, chosen by
        // Calendar.DAY_OF_WEEK.
        int iWeek = c.get(Calendar.DAY_OF_WEEK);
        switch (iWeek) {
            case Calendar.SUNDAY:
                weekday = Weekdays + "\u65e5";
                break;
            case Calendar.MONDAY:
                weekday = Weekdays + "\u4e00";
                break;
            case Calendar.TUESDAY:
                weekday = Weekdays + "\u4e8c";
                break;
            case Calendar.WEDNESDAY:
                weekday = Weekdays + "\u4e09";
                break;
            case Calendar.THURSDAY:
                weekday = Weekdays + "\u56db";
                break;
            case Calendar.FRIDAY:
                weekday = Weekdays + "\u4e94";
                break;
            case Calendar.SATURDAY:
                weekday = Weekdays + "\u516d";
                break;
        }
        return weekday;
    }

    /**
     * 秒级时间戳字符串 ---转成---> 想要的时间格式
     *
     * @param currentTime 秒的时间值
     * @param pattern     想要的时间格式
     */
    public static String timeStamp2Date(String currentTime, String pattern) {
        // A null or empty input gives an empty string; a null or empty pattern falls back to
        // "yyyy-MM-dd HH:mm:ss".
        if (currentTime == null || currentTime.isEmpty()) {
            return "";
        }
        if (pattern == null || pattern.isEmpty()) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        //调整成毫秒级
        long lcc = Long.valueOf(currentTime + "000");
        return formatter.format(new Date(lcc));
    }


    /**
     * long时间 ---转成---> 想要的时间格式
     *
     * @param time    毫秒
     * @param pattern 时间格式
     */
    public static String timeStamp2Date(long time, String pattern) {
        // Zero and negative times give an empty string instead of a formatted date.
        if (time <= 0) {
            return "";
        }
        if (pattern == null || pattern.isEmpty()) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(new Date(time));
    }

    /**
     * 将日期转化成yyyy.M.d HH:mm:ss格式
     */
    public static String getMessageDate(Date date) {
        // Month and day are not zero-padded, while hours, minutes and seconds are.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.M.d HH:mm:ss");
        return format.format(date);
    }

    /**
     * 时间转成时间戳
     */
    public static long date2TimeStamp(String date, String pattern) {
        // Parses with the given pattern and returns epoch milliseconds. Any failure, such as a
        // null pattern or text that does not match, is logged and returns 0.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
