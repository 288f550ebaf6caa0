/*
 * Holds one message row as given: its text, its time as a string and its unread mark, with no
 * parsing or checks.
 */
package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

/**
 * A message of the message list; showPoint marks it unread.
 */
public class MessageData implements Serializable {
    private String content;
    /**
     * Kept as text exactly as set; nothing here parses or formats it.
     */
    private String dateTime;
    /**
     * Defaults to false, so a new object reads as already read until setShowPoint(true) is called.
     */
    private boolean showPoint;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isShowPoint() {
        return showPoint;
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }
}
