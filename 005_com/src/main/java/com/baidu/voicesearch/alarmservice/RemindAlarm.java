/*
 * Keeps one shared instance per process that cancels the pending reminder broadcast in the system
 * AlarmManager. The broadcast is found again by rebuilding an equal PendingIntent: the same
 * action, the package and request code 0.
 */
package com.baidu.voicesearch.alarmservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 提醒闹钟：提醒通过系统 AlarmManager 定时；主界面退出时取消尚未触发的提醒。
 */
public class RemindAlarm {

    /**
     * The action identifies the reminder broadcast; the intent used to set the reminder has to
     * carry the same one for cancel to find it.
     */
    public static final String ACTION_REMIND = "com.baidu.voicesearch.action.REMIND_ALARM";

    private static volatile RemindAlarm instance;

    private final Context context;

    private RemindAlarm(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RemindAlarm get(Context context) {
        if (instance == null) {
            synchronized (RemindAlarm.class) {
                if (instance == null) {
                    instance = new RemindAlarm(context);
                }
            }
        }
        return instance;
    }

    /**
     * Cancels the pending reminder, if one is set.
     */
    public void cancel() {
        Intent intent = new Intent(ACTION_REMIND);
        // The package is part of the intent match, so it must match the scheduled intent or the
        // lookup below finds nothing.
        intent.setPackage(context.getPackageName());
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so nothing is created
        // just to be cancelled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
            // The PendingIntent itself is cancelled too, so a later lookup with FLAG_NO_CREATE
            // returns null and a repeated cancel does nothing.
            pendingIntent.cancel();
        }
    }
}
