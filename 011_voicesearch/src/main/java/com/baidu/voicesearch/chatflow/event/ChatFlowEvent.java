package com.baidu.voicesearch.chatflow.event;

/**
 * Chat flow events
 */
public class ChatFlowEvent {
    /**
     * The state value is NO_NETWORK, CONN_WIFI or CONN_MOBILE; the field is public and can be
     * changed.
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

    /**
     * Carries the raw directive JSON of the item being shared.
     */
    public static class ChatFlowShareEvent {
        public String directiveStr;

        public ChatFlowShareEvent(String directiveStr) {
            this.directiveStr = directiveStr;
        }
    }
}
