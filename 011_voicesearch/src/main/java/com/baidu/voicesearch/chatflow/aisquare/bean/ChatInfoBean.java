/*
 * Serializable holder for the list of query-and-answer chat entries that a feed card's chatInfo
 * field carries.
 */
package com.baidu.voicesearch.chatflow.aisquare.bean;

import com.baidu.voicesearch.chatflow.bean.ChatContent;

import java.io.Serializable;
import java.util.List;

public class ChatInfoBean implements Serializable {
    public List<ChatContent> chatList;

}
