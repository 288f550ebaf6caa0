/*
 * Holds one square card: shared fields such as id, type, name, image and creation time, plus
 * nested parts for custom, story, photo and chat content and a list of interaction entries.
 */
package com.baidu.voicesearch.dudu.data;

import java.io.Serializable;
import java.util.List;

public class ContentBean implements Serializable {
    public long id;
    public int type;
    public boolean isCustom;
    public String image;
    public String name;
    public String getUrl;
    public String duId;
    public int duIdType;
    public CustomBean custom;
    public StoryBean story;
    public PhotoBean photo;
    public List<InteractBean> interact;
    public ChatInfoBean chatInfo;
    public long createTime;
    public long fanCount; // 粉丝数
}
