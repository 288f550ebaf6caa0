/*
 * Event payloads; DetailEvent carries a flag telling receivers whether detail data should reload.
 */
package com.baidu.voicesearch.comic;

public class ComicEvent {

    public static class DetailEvent{
        public boolean reload = false;
        public DetailEvent(boolean isReload){
            this.reload = isReload;
        }
    }
}
