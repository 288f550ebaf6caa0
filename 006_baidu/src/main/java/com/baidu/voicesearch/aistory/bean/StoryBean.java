/*
 * Describes one story with its text, cover, author details, share link, vote counts and vote
 * links, and a status code drawn from the constants below. Being Serializable, it can travel
 * inside serialized containers such as Bundles.
 */
package com.baidu.voicesearch.aistory.bean;

import java.io.Serializable;

/**
 * 绘本信息
 */
public class StoryBean  implements Serializable {


    /**
     * Status values run from 0 to 6, with -1 marking a deleted story.
     */
    public static final int STATUS_NEW = 0; // 新建
    public static final int STATUS_DRAWING = 1; // 画画中
    public static final int STATUS_FAIL = 2; // 失败
    public static final int STATUS_NORMAL = 3; // 正常
    public static final int STATUS_WAIT_APPROVE = 4; // 审核中
    public static final int STATUS_APPROVED = 5; // 审核通过
    public static final int STATUS_DENIED = 6; // 审核未通过
    public static final int STATUS_DEL = -1; //删除


    public String content;
    public String cover;
    public String title;
    public String nickName;
    public String header;
    public String shareLinkUrl;
    public int status;
    public int id;
    public int thumbUpCount;
    public int thumbDownCount;
    public String thumbUpLinkUrl;
    public String thumbDownLinkUrl;
    /**
     * These flags and manualType start as false and 0 unless set elsewhere.
     */
    public boolean manualHasDisliked;
    public boolean manualHasLiked;
    public int manualType = 0;

}
