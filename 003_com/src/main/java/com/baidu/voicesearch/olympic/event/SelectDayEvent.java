/*
 * Carries the chosen day string as the payload of a day-selection event.
 */
package com.baidu.voicesearch.olympic.event;

public class SelectDayEvent {
    public String day;

    public SelectDayEvent(String day) {
        this.day = day;
    }
}
