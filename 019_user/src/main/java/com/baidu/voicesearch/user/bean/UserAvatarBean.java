/*
 * Describes one selectable avatar as Gson reads it from JSON. The snake_case keys map onto
 * camelCase fields, and it carries an extra block with a gender value.
 */
package com.baidu.voicesearch.user.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserAvatarBean implements Serializable {


    /**
     * id : dou_official001
     * name : 可爱小浮
     * medium_image : XXX
     * preview_image : XXX
     * tag : UGC，普通用户专享
     * tag_image : XXX
     * link_url : XXX
     * is_available : true
     */

    public String id;
    public String name;
    /**
     * The image and preview keys land in imgUrl and preImgUr, so code must use these field names,
     * not the JSON keys.
     */
    @SerializedName("medium_image")
    public String imgUrl;
    @SerializedName("preview_image")
    public String preImgUr;
    public String tag;
    @SerializedName("tag_image")
    public String tagImage;
    @SerializedName("link_url")
    public String linkUrl;
    @SerializedName("is_available")
    public boolean isAvailable;

    public Extra extra;

    /**
     * Being transient, Java serialization skips it and Gson by default neither reads nor writes
     * it, so it starts false after each parse.
     */
    public transient boolean isSelected = false;

    public static class Extra implements Serializable{
        public int gender;
    }
}
