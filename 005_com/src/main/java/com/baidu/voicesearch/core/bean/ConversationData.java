/*
 * A Serializable record of one message in the conversation flow: its text, an int type, the raw
 * directive string, and the like, dislike and share counts. The class holds plain getters and
 * setters with no checks. The no-arg constructor leaves every field null or 0, and the
 * two-argument one sets only content and type.
 */
package com.baidu.voicesearch.core.bean;

import java.io.Serializable;

/**
 * 对话流里的一条消息：文字、类型（谁说的或哪种卡片）、生成它的指令原文，
 * 以及点赞、点踩、分享数。
 */
public class ConversationData implements Serializable {

    private String content;
    private int type;
    private String directiveString;
    /**
     * The counts are stored as text, not numbers; any parsing is up to the caller.
     */
    private String likeCount;
    private String degradeCount;
    private String shareCount;

    public ConversationData() {
    }

    public ConversationData(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDirectiveString() {
        return directiveString;
    }

    public void setDirectiveString(String directiveString) {
        this.directiveString = directiveString;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getDegradeCount() {
        return degradeCount;
    }

    public void setDegradeCount(String degradeCount) {
        this.degradeCount = degradeCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }
}
