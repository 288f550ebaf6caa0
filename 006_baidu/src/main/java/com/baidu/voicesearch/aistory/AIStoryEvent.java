/*
 * Event payloads: a like or unlike on an item id, and two empty events whose type alone is the
 * signal.
 */
package com.baidu.voicesearch.aistory;

public class AIStoryEvent {

    public static class OpEvent {
        public int id;
        public boolean isLike;

        public OpEvent(int id, boolean isLike) {
            this.isLike = isLike;
            this.id = id;
        }
    }

    public static class RefreshFeedEvent {
    }

    public static class RefreshMineEvent {
    }
}
