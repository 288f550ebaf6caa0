/*
 * Serializable story entry. Gson maps the JSON keys end_count and root_url onto endCount and
 * rootUrl, and matches the other fields by name.
 */
package com.baidu.voicesearch.aistory.adventure.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoryBean implements Serializable {

    public long id;
    public String storyId;
    public String cover;
    public String title;
    @SerializedName("end_count")
    public int endCount;
    @SerializedName("root_url")
    public String rootUrl;

}
