/*
 * Plain event holders for the chat flow: network changes, share requests, streamed and final
 * chit-chat answers, mixed cards, chat history, gif expressions and share-to-square clicks. Each
 * has public fields that its constructor fills by plain assignment; no value is checked, defaulted
 * or copied.
 */
package com.baidu.voicesearch.chatflow.event;

import com.baidu.voicesearch.chatflow.funchat.bean.FunChatMixBean;

import java.util.List;

/**
 * Chat flow events
 */
public class ChatFlowEvent {
    /**
     * state should be NO_NETWORK, CONN_WIFI or CONN_MOBILE, but the constructor accepts any int
     * without checking.
     */
    public static class NetworkChangeEvent {
        public static final int NO_NETWORK = -1;
        public static final int CONN_WIFI = 1;
        public static final int CONN_MOBILE = 2;

        public NetworkChangeEvent(int state) {
            this.state = state;
        }

        public int state;
    }

    public static class ChatFlowShareEvent {
        public String directiveStr;

        public ChatFlowShareEvent(String directiveStr) {
            this.directiveStr = directiveStr;
        }
    }

    /**
     * 闲聊最终回答；success 为 false 表示出错，cancel 为 true 表示被取消（answer 为状态）
     */
    public static class FunChatFinalAnswerEvent {
        public String answer;
        public boolean success;
        public boolean cancel;

        /**
         * One-argument form: the answer is treated as successful and not cancelled.
         */
        public FunChatFinalAnswerEvent(String answer) {
            this(answer, true, false);
        }

        /**
         * Never marks the event cancelled; only success is chosen by the caller.
         */
        public FunChatFinalAnswerEvent(String answer, boolean success) {
            this(answer, success, false);
        }

        public FunChatFinalAnswerEvent(String answer, boolean success, boolean cancel) {
            this.answer = answer;
            this.success = success;
            this.cancel = cancel;
        }
    }

    /**
     * 一次闲聊请求结束
     */
    public static class FunChatEndEvent {
    }

    /**
     * 闲聊流式结果：ended 为 1 表示最后一段，index 为段序号，part 为本段文字，answer 为累计文字
     */
    public static class FunChatResultEvent {
        public int ended;
        public int index;
        public String answer;
        public String part;
        public boolean isStream;
        public String name;
        public boolean unSupportShare;

        /**
         * Six-argument form sets unSupportShare to false, so sharing stays allowed unless the
         * seven-argument form is used with true.
         */
        public FunChatResultEvent(int ended, int index, String answer, String part, boolean isStream, String name) {
            this(ended, index, answer, part, isStream, name, false);
        }

        public FunChatResultEvent(int ended, int index, String answer, String part, boolean isStream, String name,
                                  boolean unSupportShare) {
            this.ended = ended;
            this.index = index;
            this.answer = answer;
            this.part = part;
            this.isStream = isStream;
            this.name = name;
            this.unSupportShare = unSupportShare;
        }
    }

    /**
     * 图文混排卡片
     */
    public static class FunChatMixEvent {
        public FunChatMixBean mixBean;

        public FunChatMixEvent(FunChatMixBean mixBean) {
            this.mixBean = mixBean;
        }
    }

    /**
     * 闲聊历史记录卡片
     */
    public static class FunChatAgentWatchChatHistoryEvent {
        public List<Object> historyList;

        /**
         * Elements are typed Object, so one list can mix card types; receivers must check each
         * element's type before using it.
         */
        public FunChatAgentWatchChatHistoryEvent(List<Object> historyList) {
            this.historyList = historyList;
        }
    }

    /**
     * 表情（gif）
     */
    public static class ChatFlowExpressionEvent {
        public String imageUrl;

        public ChatFlowExpressionEvent(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * 分享到广场，index 为卡片序号
     */
    public static class ShareSquareEvent {
        /**
         * index is stored as given, with no range check against the cards on screen.
         */
        public int index;

        public ShareSquareEvent(int index) {
            this.index = index;
        }
    }
}
