/*
 * Serializable holder with public title, resource id, fragment name and visibility.
 */
package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

public class UserData implements Serializable {
    public String title;
    public int resId;
    public String fragmentName;
    public boolean visible;
}
