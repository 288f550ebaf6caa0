/*
 * One day in the sign-in list: a name, a result text and a status whose values the three STATUS
 * constants name.
 */
package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

/**
 * 用于当前用户签到赠送的一天和状态
 */
public class UserSignBean implements Serializable {
    public static int STATUS_UNSIGNED = 1;
    public static int STATUS_SIGNED  = 2;
    public static int STATUS_IGNORED = 0;
    public  String name;
    public int status;
    public String result;
}
