/*
 * Sign-in list reply: an int code, a message and data with title, subtitle, link, amount and
 * per-day UserSignBean entries.
 */
package com.baidu.voicesearch.user.bean;

import java.io.Serializable;
import java.util.List;

public class UserSignListRsp implements Serializable {

    public static class Data implements Serializable {
        public int status;
        public long timestamp;
        public String title;
        public String subtitle;
        public String link;
        public long expire;
        public int amount;
        public List<UserSignBean> list;
    }

    public int code;
    public String message;
    public Data data;

    /**
     * Builds a reply that holds only a code, leaving message and data null.
     */
    public UserSignListRsp(int code) {
        this.code =code;
    }
}
