/*
 * Serializable profile shown with the feed: id, type, name, images and follower and following
 * counts.
 */
package com.baidu.voicesearch.chatflow.aisquare.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    /**
     * These constants are long while duIdType is int, so comparing them widens the int to long.
     */
    public static final long DUID_TYPE_OFFICIAL = 1;        // duId类型：1官方；
    public static final long DUID_TYPE_USER = 2;     //duId类型：2用户
    public long duId;
    public int duIdType;//duId类型：1官方；2用户
    public String name;
    public String image;
    public long followedCount;//关注-粉丝数
    public long followCount;//关注-关注数
    public String backgroundImage;

}
