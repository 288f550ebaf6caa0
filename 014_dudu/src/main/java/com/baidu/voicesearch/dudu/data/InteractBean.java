/*
 * One interaction entry on a card: id is compared with ID_LIKE or ID_COLLECT, and status with the
 * STATUS constants.
 */
package com.baidu.voicesearch.dudu.data;

import java.io.Serializable;

public class InteractBean implements Serializable {

    public static final long STATUS_JOIN = 2;
    public static final long STATUS_JOINED = 1;

    public static final long ID_LIKE = 1;
    public static final long ID_COLLECT = 2;

    public long id;
    public long account;
    public long status; // 参与状态（2 =未参与，1 = 参与）
    public String icon;
}
