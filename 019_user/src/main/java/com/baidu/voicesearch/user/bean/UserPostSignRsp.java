/*
 * Reply to a sign-in post: an int code, a message and data with status, timestamp, result, toast,
 * expire and amount.
 */
package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

public class UserPostSignRsp implements Serializable {

    public static class Data implements Serializable {
        public int status;
        public long timestamp;
        public String result;
        public String toast;
        public long expire;
        public int amount;
    }

    public int code;
    public String message;
    public Data data;

    /**
     * Builds a reply that holds only a code, leaving message and data null.
     */
    public UserPostSignRsp(int code) {
        this.code = code;
    }

}
