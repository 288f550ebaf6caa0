/*
 * Simple event carriers: the outer class holds a reload flag, and the nested ReadProgressEvent
 * holds one integer progress value.
 */
package com.baidu.voicesearch.comic.ebook;

public class EBookEvent {
    public boolean reload;

    public EBookEvent(boolean reload) {
        this.reload = reload;
    }

    public static final class ReadProgressEvent {
        public int value;

        public ReadProgressEvent(int value) {
            this.value = value;
        }
    }
}
