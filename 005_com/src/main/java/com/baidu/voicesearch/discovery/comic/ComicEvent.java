/*
 * Wraps one public boolean, reload, in a DetailEvent that the constructor sets.
 */
package com.baidu.voicesearch.discovery.comic;

public class ComicEvent {
    public static class DetailEvent {
        public boolean reload;

        public DetailEvent(boolean isReload) {
            reload = isReload;
        }

    }
}
