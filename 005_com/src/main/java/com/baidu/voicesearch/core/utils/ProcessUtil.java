/*
 * Runs in this order because killing its own process ends any code after it, so that step has to
 * come last.
 */
package com.baidu.voicesearch.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.baidu.voicesearch.utils.ServiceUtil;

import java.util.List;

/**
 * 结束应用：停掉本应用的服务，结束其他进程，最后结束本进程。
 */
public class ProcessUtil {

    public static void killProcess(Context context) {
        ServiceUtil.stopAllService(context, context.getPackageName());
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If there is no ActivityManager or no process list, the loop is skipped and only the
        // final kill runs.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null
                : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The current process is skipped here so the loop can finish before the final
                // kill.
                if (info.pid != Process.myPid()) {
                    Process.killProcess(info.pid);
                }
            }
        }
        Process.killProcess(Process.myPid());
    }
}
