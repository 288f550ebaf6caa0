package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

/**
 * A day of the sign-in card: its type code (signed, gift, both or neither), whether it is today
 * and signed, its name and gift.
 */
public class UserClockData implements Serializable {
    private int type;
    private boolean today;
    private boolean clock;
    private String name;
    private String giftName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public boolean isClock() {
        return clock;
    }

    public void setClock(boolean clock) {
        this.clock = clock;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }
}
