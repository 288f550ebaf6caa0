package com.baidu.voicesearch.core.bean;

import java.io.Serializable;

/**
 * 对话流里的一条消息：文字、类型（谁说的或哪种卡片），以及生成它的指令原文。
 */
public class ConversationData implements Serializable {

    private String content;
    private int type;
    private String directiveString;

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
}
