/*
 * One interaction entry on a card; AISquareUtils.getInteractById finds an entry by matching id
 * against ID_LIKE or ID_COLLECT.
 */
package com.baidu.voicesearch.chatflow.aisquare.bean;

import java.io.Serializable;

public class InteractBean implements Serializable {

    // 1 赞赏
    public static final long ID_LIKE = 1;
    // 2 收藏
    public static final long ID_COLLECT = 2;
    //        1 已打赏
    public static final long STATUS_JOINED = 1;
    //        2参加
    public static final long STATUS_JOIN = 2;

    public long id;//1 赞赏  2 收藏
    public long account;
    public String icon;
    /**
     * Compared against the long STATUS_JOINED and STATUS_JOIN constants.
     */
    public long status;//1 已打赏

}
