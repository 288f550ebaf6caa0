/*
 * Adds no fields; only its class sets it apart from other ConversationData items.
 */
package com.baidu.voicesearch.chatflow.funchat.bean;

import com.baidu.voicesearch.core.bean.ConversationData;

public class FunChatNoMoreBean extends ConversationData {
}
