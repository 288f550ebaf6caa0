/*
 * Collects which chapter images were viewed, split into charged and free ones, and turns the
 * counts into one log link. Each image is counted once, however often it is recorded.
 */
package com.baidu.voicesearch.discovery.comic.detail;

import com.baidu.voicesearch.utils.Console;

import java.util.HashMap;
import java.util.Map;

public class ComicDetailReadRecorder {
    /**
     * Lets record ignore a call that repeats the index of the call just before it.
     */
    private int lastRecordIndex = -1;
    private HashMap<String, Boolean> mRecorderHashMap = new HashMap<>();

    public void record(int recordIndex, int comicId, int chapterId, int index, boolean isCharge) {

        if (lastRecordIndex == recordIndex) {
            return;
        }
        lastRecordIndex = recordIndex;
        // The key is made of comic, chapter and image, so recording the same image again replaces
        // its flag and it is still counted once.
        String key = comicId + "-" + chapterId + "-" + index;
        Console.log.d("comic", "record, key: " + key, ", isCharged: " + isCharge);
        mRecorderHashMap.put(key, isCharge);
    }

    public String getReportUrl() {
        int charged = 0;
        int free = 0;
        for (Map.Entry<String, Boolean> entry : mRecorderHashMap.entrySet()) {
            if (entry.getValue()) {
                charged++;
            } else {
                free++;
            }
        }
        // Gives null when nothing was recorded. Otherwise, for example, one charged and one free
        // image give chargedImages=1&freeImages=1.
        if (free == 0 && charged == 0) {
            return null;
        }
        Console.log.d("comic", String.format("dueros://YOUR_BOT_ID/log?chargedImages=%d&freeImages=%d", charged, free));
        return String.format("dueros://YOUR_BOT_ID/log?chargedImages=%d&freeImages=%d", charged, free);
    }
}
