/*
 * Process-wide registry, reached through get(), that gives each recorded message id and send time
 * an increasing integer key and lets callers claim the entry back by that key.
 */
package com.baidu.duer.dcs.link.puffer.util;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AsrMultipleRecordUtil {

    private AtomicInteger count = new AtomicInteger(1);

    private Map<Integer, Info> map = new ConcurrentHashMap<>();

    private static class SingletonHolder {
        private static AsrMultipleRecordUtil instance = new AsrMultipleRecordUtil();
    }

    public static AsrMultipleRecordUtil get() {
        return SingletonHolder.instance;
    }

    public void add(String messageId, long sendTime) {
        // Keys start at 2 because the counter begins at 1 and is incremented before use. After
        // clear, the next key is again 2.
        map.put(count.incrementAndGet(), new Info(messageId, sendTime));
    }

    public void clear() {
        map.clear();
        count.set(1);
    }

    public Info getMsgIdBySnIndex(int snIndex) {
        // The lookup removes the entry, so each key can be claimed once; a second call or an
        // unknown key returns null.
        return map.remove(snIndex);
    }

    public void removeMsgIdBySnIndex(int snIndex) {
        map.remove(snIndex);
    }

    public static class Info implements Serializable {
        public Info(String messageId, long sendTime) {
            this.messageId = messageId;
            this.sendTime = sendTime;
        }

        public String messageId;
        public long sendTime;
    }
}
