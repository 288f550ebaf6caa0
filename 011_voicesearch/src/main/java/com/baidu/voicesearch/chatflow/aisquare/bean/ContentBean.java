/*
 * One serializable feed card: identity, author, counts and a type code, plus optional photo,
 * story, custom, interaction and chat sub-beans.
 */
package com.baidu.voicesearch.chatflow.aisquare.bean;

import java.io.Serializable;
import java.util.List;

public class ContentBean implements Serializable {
    public boolean isCustom;// 是否是自定义卡片
    public long id;
    public String name;
    public String image;
    /**
     * Raw count; AISquareUtils.getCountStr shortens it for display, e.g. 12345 becomes "1.2w".
     */
    public long fanCount;
    public String duId;
    /**
     * getShowTime multiplies its argument by 1000, so it expects this in seconds.
     */
    public long createTime;
    public String getUrl;
    public int type;
    public int duIdType;
    public PhotoBean photo;
    public StoryBean story;
    public CustomBean custom;
    public List<InteractBean> interact;
    public ChatInfoBean chatInfo;

}
