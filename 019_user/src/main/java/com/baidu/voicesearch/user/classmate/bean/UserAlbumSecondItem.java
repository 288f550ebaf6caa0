/*
 * One album entry parsed from the server; its transient manual fields, which Gson skips, mark the
 * title rows built locally.
 */
package com.baidu.voicesearch.user.classmate.bean;

import java.io.Serializable;

public class UserAlbumSecondItem implements Serializable {
    public String image;
    public String linkUrl;
    public String customLinkUrl;
    public int type;
    // 是否可以发布，0: 不可以发布，1: 可以发布
    public int canPublish;

    public transient int manualViewType = 0;
    public transient String manual1stName = "";
}
