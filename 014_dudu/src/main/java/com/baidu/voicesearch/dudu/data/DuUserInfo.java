/*
 * User profile with images, name, remark, follow counts and status, and the follow time in seconds
 * that getTime formats.
 */
package com.baidu.voicesearch.dudu.data;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class DuUserInfo implements Serializable {
    public long duId;
    public String image;
    public String backgroundImage;
    public String name;
    public String remark;
    public int followCount; //关注人数
    public int followedCount; //被关注人数
    public long followTimeInS;//关注时间
    public int followStatus;

    /**
     * Multiplies seconds by 1000 to get milliseconds and formats them as HH:mm MM/dd in the
     * default time zone; zero or negative times give an empty string.
     */
    public String getTime() {
        if (followTimeInS > 0) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm MM/dd");
            return formatter.format(followTimeInS * 1000);
        }
        return "";
    }
}
