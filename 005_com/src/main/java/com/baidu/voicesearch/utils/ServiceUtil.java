/*
 * Stops running services whose class name contains a given package name or the virtualapk
 * class-name fragment. It asks the activity manager for up to 100 running services and sends a
 * stop intent for each match.
 */
package com.baidu.voicesearch.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ServiceUtil {

    public static void stopAllService(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList =
                activityManager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            int packageIndex = info.service.getClassName().indexOf(packageName);
            int virtualApkIndex = info.service.getClassName().indexOf("com.didi.virtualapk");
            // Either substring is enough for a match. In both cases the stop intent uses
            // packageName as its package and component package.
            if (packageIndex != -1 || virtualApkIndex != -1) {
                Intent intentStopService = new Intent();
                intentStopService.setClassName(packageName, info.service.getClassName());
                intentStopService.setPackage(packageName);
                context.stopService(intentStopService);
            }
        }
    }
}
