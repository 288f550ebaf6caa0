package com.baidu.voicesearch.events;

/**
 * 悬浮助手与主界面之间的事件
 */
public class AssistantEvents {

    /**
     * Posted when the assistant or the welcome page closes; with visible set, the main screen is
     * in front and goes on with its start-up (permissions, then the home page).
     */
    public static class AssistantCloseEvent {
        public boolean visible;

        public AssistantCloseEvent(boolean visible) {
            this.visible = visible;
        }
    }
}
