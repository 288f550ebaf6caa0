/*
 * Plain serializable value with two public string fields, read and written directly.
 */
package com.baidu.voicesearch.core.user.bean;

import java.io.Serializable;

/**
 * 账号的昵称与头像。
 */
public class UserInfoBean implements Serializable {
    public String userName;
    public String userIconUrl;
}
