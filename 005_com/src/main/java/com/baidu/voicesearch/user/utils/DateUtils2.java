/*
 * Date helpers based on the current month of the default Calendar.
 */
package com.baidu.voicesearch.user.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 本月的日期工具：本月天数，以及本月某一天的 yyyy-MM-dd 文本（与签到记录的日期格式一致）。
 */
public class DateUtils2 {

    public static int getDaysOfCurrentMonth() {
        return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Same value as getDaysOfCurrentMonth, e.g. 29 in a leap February.
     */
    public static int getMonthDays() {
        return getDaysOfCurrentMonth();
    }

    /**
     * 本月第 day 天，如 2020-05-07。
     */
    public static String formatDate(int day) {
        Calendar calendar = Calendar.getInstance();
        // day is set on today's calendar; since Calendar is lenient by default, a day past the
        // month's end rolls over, e.g. 31 in a 30-day month gives the 1st of the next month.
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }
}
