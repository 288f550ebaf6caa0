/*
 * Gives the voice assistant two static helpers. One opens an installed app by matching its
 * launcher label. The other stops speech playback before listening starts. Neither keeps any
 * state.
 */
package com.baidu.voicesearch.assistant;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.utils.Console;

import java.util.List;

/**
 * 语音助手的辅助方法：按应用名打开应用，开始收音前的准备
 */
public class AssistantServiceUtil {
    private static final String TAG = "AssistantServiceUtil";

    /**
     * 打开桌面上名称为 appName 的应用；找不到时返回 false
     */
    public static boolean launchByName(Context context, String appName) {
        // A null context or an empty name returns false without querying the package manager.
        if (context == null || TextUtils.isEmpty(appName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities that answer MAIN with the LAUNCHER category are listed, so apps without
        // a launcher icon cannot be matched.
        List<ResolveInfo> apps = packageManager.queryIntentActivities(launcherIntent, 0);
        for (ResolveInfo app : apps) {
            CharSequence label = app.loadLabel(packageManager);
            // The label must equal appName exactly, case included, and the first matching entry
            // wins if two apps share a label.
            if (label != null && appName.equals(label.toString())) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // The explicit package and class start exactly the matched activity rather than
                // asking the system to resolve again.
                intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                // NEW_TASK is needed because the context may not be an Activity, such as the
                // application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        }
        Console.log.i(TAG, "no app named " + appName);
        return false;
    }

    /**
     * 开始收音前停掉正在播报的语音，免得播报被录进去
     */
    public static void prepareVoiceRequest() {
        // When the SDK is not set up yet, nothing is stopped.
        if (DuerSdkManager.isInited()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }
}
