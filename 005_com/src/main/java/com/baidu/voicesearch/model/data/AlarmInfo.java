/*
 * Mutable holder for an alarm: the current time, the alarm time, whether it repeats, and the
 * weekdays it repeats on. Getters return and setters store the very object references, so a caller
 * that edits a returned Calendar or list changes this alarm too.
 */
package com.baidu.voicesearch.model.data;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmInfo {

    private Calendar nowCalendar;
    private Calendar alarmCalendar;
    private boolean repeat;
    private ArrayList<Integer> repeatTime;

    public AlarmInfo(){
        nowCalendar = Calendar.getInstance();
        alarmCalendar = Calendar.getInstance();

        // Defaults to all seven Calendar weekday constants, Monday first, while repeat stays false
        // until setRepeat is called.
        repeatTime = new ArrayList<>();
        repeatTime.add(Calendar.MONDAY);
        repeatTime.add(Calendar.TUESDAY);
        repeatTime.add(Calendar.WEDNESDAY);
        repeatTime.add(Calendar.THURSDAY);
        repeatTime.add(Calendar.FRIDAY);
        repeatTime.add(Calendar.SATURDAY);
        repeatTime.add(Calendar.SUNDAY);
    }

    public Calendar getNowCalendar() {
        return nowCalendar;
    }

    public void setNowCalendar(Calendar nowCalendar) {
        this.nowCalendar = nowCalendar;
    }

    public Calendar getAlarmCalendar() {
        return alarmCalendar;
    }

    public void setAlarmCalendar(Calendar alarmCalendar) {
        this.alarmCalendar = alarmCalendar;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public ArrayList<Integer> getRepeatTime() {
        return repeatTime;
    }

    public void setRepeatTime(ArrayList<Integer> repeatTime) {
        this.repeatTime = repeatTime;
    }

}
