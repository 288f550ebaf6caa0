/*
 * Holds one shared instance per process, which stops the ringing tone and reports whether it still
 * plays.
 */
package com.baidu.voicesearch.alarmservice;

import android.content.Context;
import android.media.Ringtone;

/**
 * 正在响铃的闹钟。页面恢复时若闹钟仍在响，就把它停掉。
 */
public class Alarm {

    private static volatile Alarm instance;

    private final Context context;

    /**
     * The tone of the alarm that is ringing, or null.
     */
    private Ringtone ringtone;

    private Alarm(Context context) {
        // The application context is kept, so this process-wide singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static Alarm get(Context context) {
        // Double-checked locking on the volatile field creates exactly one instance even when
        // threads call get at the same time.
        if (instance == null) {
            synchronized (Alarm.class) {
                if (instance == null) {
                    instance = new Alarm(context);
                }
            }
        }
        return instance;
    }

    public boolean isRunning() {
        return ringtone != null && ringtone.isPlaying();
    }

    public void cancel() {
        if (ringtone != null) {
            ringtone.stop();
            // Clearing the field makes isRunning false afterwards and turns a second cancel into a
            // no-op.
            ringtone = null;
        }
    }
}
