/*
 * An event type carrying the numeric id of a liked item.
 */
package com.baidu.voicesearch.activity.summerai;

public class SummerAIEvent {
    public static class LikeEvent {
        public int id;

        public LikeEvent(int id) {
            this.id = id;
        }
    }
}
