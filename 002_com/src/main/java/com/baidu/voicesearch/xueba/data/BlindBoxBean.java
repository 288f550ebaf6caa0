package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;

/**
 * Payload of Whiz.GiftStatus: the blind box state and the seconds until it opens.
 */
public class BlindBoxBean implements Serializable {

    private int status;
    private int countdown;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

}
