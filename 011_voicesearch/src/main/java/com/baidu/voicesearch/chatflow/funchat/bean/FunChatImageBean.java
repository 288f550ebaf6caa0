/*
 * A conversation item carrying an image URL, its sign and a bot header; it is built from message
 * text and a type.
 */
package com.baidu.voicesearch.chatflow.funchat.bean;

import com.baidu.voicesearch.core.bean.ConversationData;

public class FunChatImageBean extends ConversationData {
    public String imageUrl;
    public String sign;
    public String botHeader;
    public FunChatImageBean(String msg, int type) {
        super(msg, type);
    }
}
