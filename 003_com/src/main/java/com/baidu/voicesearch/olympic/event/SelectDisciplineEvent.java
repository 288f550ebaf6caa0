/*
 * Event payload holding the OlympicDisciplineData object the user picked, by reference.
 */
package com.baidu.voicesearch.olympic.event;

import com.baidu.voicesearch.olympic.data.OlympicDisciplineData;

public class SelectDisciplineEvent {
    public OlympicDisciplineData data;

    public SelectDisciplineEvent(OlympicDisciplineData data) {
        this.data = data;
    }
}
