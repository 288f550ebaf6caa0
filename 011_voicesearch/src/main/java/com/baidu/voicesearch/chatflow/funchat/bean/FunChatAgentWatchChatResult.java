/*
 * Chat result envelope with a log id, status and message, plus a list of turns, each a role and
 * its message text.
 */
package com.baidu.voicesearch.chatflow.funchat.bean;

import java.io.Serializable;
import java.util.List;

public class FunChatAgentWatchChatResult implements Serializable {
    public String logId;
    public int status;
    public String msg;
    public List<ChatBean> data;

    public static class ChatBean implements Serializable {
        public String role;
        public String message;
    }
}
