/*
 * Counts the comic pages a reader has seen, split into charged and free, and turns the totals into
 * a log link. record is called as pages show. A repeat call for the same index in a row is
 * ignored. Keys combine comic, chapter and seq, so a page seen twice counts once. getReportUrl
 * counts the stored flags and puts in the id from setComicId.
 */
package com.baidu.voicesearch.comic.detail;

import com.baidu.voicesearch.utils.Console;

import java.util.HashMap;
import java.util.Map;

public class ComicDetailReadRecorder {
    private int lastRecordIndex = -1;

    private int comicId = -1;


    /**
     * Maps "comicId-chapterId-seq" to whether that page is charged; a later record of the same key
     * overwrites the flag.
     */
    private HashMap<String, Boolean> mRecorderHashMap = new HashMap<>();

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public void record(int index, int comicId, int chapterId, int seq, boolean isCharged) {
        if (index != lastRecordIndex) {
            lastRecordIndex = index;
            String key = comicId + "-" + chapterId + "-" + seq;
            Console.log.d("comic", "record, key: " + key, ", isCharged: " + isCharged);
            mRecorderHashMap.put(key, isCharged);
        }
    }


    public String getReportUrl() {
        int freeNum = 0;
        int chargedNum = 0;
        for (Map.Entry<String, Boolean> entry : mRecorderHashMap.entrySet()) {
            // For example, two free pages and one charged page give chargedImages=1 and
            // freeImages=2.
            if (entry.getValue()) {
                chargedNum++;
            } else {
                freeNum++;
            }
        }

        if (freeNum != 0 || chargedNum != 0) {
            Console.log.d("comic", String.format("dueros://YOUR_SKILL_ID/log?comicId=%d&chargedImages=%d&freeImages=%d", comicId, chargedNum, freeNum));
            return String.format("dueros://YOUR_SKILL_ID/log?comicId=%d&chargedImages=%d&freeImages=%d", comicId, chargedNum, freeNum);
        }

        // null means nothing has been recorded, so there is no report to send.
        return null;
    }
}
