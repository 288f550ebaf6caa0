/*
 * One named album group holding its picture entries; serializable.
 */
package com.baidu.voicesearch.user.classmate.bean;

import java.io.Serializable;
import java.util.List;

public class UserAlbumFirstItem implements Serializable{
    public String name;
    public List<UserAlbumSecondItem> items;
}
