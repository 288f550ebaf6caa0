/*
 * Gson target for the RenderFigureList directive payload: one page of figures plus counts, sharing
 * data and the like level. The mine screen reads only scene and list, and it uses the list only
 * when scene is MINE.
 */
package com.baidu.voicesearch.activity.summerai.bean;

import java.io.Serializable;
import java.util.List;

public class RenderFiguresPayload implements Serializable {
    public List<FigureBean> list;
    /**
     * 手机网页端认证，base64编码
     */
    public String authHeader;


    /**
     * MINE-我的作品，HOME-首页精选作品
     */
    public String scene;
    public String nextPageUrl;

    public int totalCount;
    public int ownCount;
    public int ownEggCount;
    public String shareWxUrl;
    /**
     * VIP等级：NORMAL-普通点赞，SUPER-超级点赞，ULTRA-无限点赞
     */
    public String level;
    public int levelUpRestCount;
    public int receiptCount;
    public int receiptEggCount;
}
