package com.baidu.voicesearch.olympic.data;

import java.io.Serializable;

/**
 * One gold medal of the medal list (Events.MedalList): its number, date, event name, winner and
 * icon. The id is the paging cursor (last_id).
 */
public class OlympicMedalShowData implements Serializable {
    private String id;
    private String num;
    private String date;
    private String name;
    private String description;
    private String image;

    public String getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
