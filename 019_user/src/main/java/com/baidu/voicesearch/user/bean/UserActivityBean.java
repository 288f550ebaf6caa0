/*
 * Serializable record of one activity entry: id, name, image URL and link URL.
 */
package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

public class UserActivityBean implements Serializable {
    public long id;
    public String imageUrl;
    public String linkUrl;
    public String name;
}
