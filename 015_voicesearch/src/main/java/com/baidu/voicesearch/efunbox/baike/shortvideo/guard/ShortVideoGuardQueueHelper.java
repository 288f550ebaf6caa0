/*
 * Process-wide singleton queue of ShortVideoPlayerGuard objects, built on the base payload-queue
 * logic and logging under its own tag.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo.guard;

import com.baidu.voicesearch.efunbox.baike.shortvideo.BasePayloadQueueHelper;

public class ShortVideoGuardQueueHelper extends BasePayloadQueueHelper<ShortVideoPlayerGuard>{

    public static final String TAG = "ShortVideoGuardQueueHelper";
    /**
     * Volatile so that a thread passing the first null check never sees a half-constructed
     * instance under double-checked locking.
     */
    private static volatile ShortVideoGuardQueueHelper helper;

    @Override
    protected String getTAG() {
        return TAG;
    }

    public static ShortVideoGuardQueueHelper getInstance() {
        if (helper == null) {
            synchronized (ShortVideoGuardQueueHelper.class) {
                if (helper == null) {
                    helper = new ShortVideoGuardQueueHelper();
                }
            }
        }
        return helper;
    }
}
