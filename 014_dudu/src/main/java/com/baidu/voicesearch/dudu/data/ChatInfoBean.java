/*
 * Wraps the list of chat exchanges held in a card's chatInfo field.
 */
package com.baidu.voicesearch.dudu.data;

import java.io.Serializable;
import java.util.List;

public class ChatInfoBean implements Serializable {
    public List<ChatContent> chatList;
}
