/*
 * Kills the app's process when system broadcasts signal a mode in which it should not run, and
 * also handles one test broadcast. registerDuerReceiver builds the filter: it adds the
 * device-specific mode, kill and battery actions only when the build's device name matches one
 * watch model, and it always adds the test action. onReceive then kills the process for the plain
 * kill actions, for mode broadcasts whose boolean extra is true, and when charging starts unless
 * the build is exempt.
 */
package com.baidu.voicesearch.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.baidu.voicesearch.core.module.ModuleManager;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.core.utils.ProcessUtil;

/**
 * Holds no state; each registerDuerReceiver call registers a new instance, so the caller decides
 * how many are active.
 */
public class DuerBroadcastReceiver extends BroadcastReceiver {

    public static void registerDuerReceiver(Context context) {
        // 手表设备的自定义广播，比如：上课模式、省电模式、强制退出、失联、长续航模式、充电等。
        // 这些事件需要关闭应用。
        DuerBroadcastReceiver duerBroadcastReceiver = new DuerBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // On any other device the filter holds only the test action.
        if (BuildConfigUtils.getDevice().equals("xiaotiancaiwatch")) {
            intentFilter.addAction("com.brirevan.setting.action.CLASS.ACTION");
            intentFilter.addAction("xtc.setting.action.POWER_SAVE_CHANGE");
            intentFilter.addAction("android.intent.action.KILL_APP");
            intentFilter.addAction("android.intent.action.MIGRATION.KILL_APP");
            intentFilter.addAction("android.intent.action.MIGRATION.UPDATE_DATA");
            intentFilter.addAction("com.brirevan.setting.WATCH.LOSS");
            intentFilter.addAction("com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE");
            // The battery broadcast is sticky, so registering delivers the current battery state
            // to onReceive straight away. A device already on a charger can therefore be killed
            // right after registration.
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        }
        intentFilter.addAction("android.intent.action.BAIDU_TEST");
        context.registerReceiver(duerBroadcastReceiver, intentFilter);
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Console.log.i("XTCBroadcastReceiver", "action = " + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "xtc.setting.action.POWER_SAVE_CHANGE":
                // Mode extras default to false, so a broadcast that lacks the extra never kills
                // the process.
                boolean isPowerSaving = intent.getBooleanExtra("power_save_mode", false);
                Console.log.i("ForbidBroadcastReceiver", "ACTION_CLASS_MODE isPowerSaving = " + isPowerSaving);
                if (isPowerSaving) {
                    killApp(context);
                }
                break;
            case "com.brirevan.setting.action.CLASS.ACTION":
                boolean isClassMode = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
                Console.log.i("XTCBroadcastReceiver", "ACTION_CLASS_MODE isClassMode = " + isClassMode);
                if (isClassMode) {
                    killApp(context);
                }
                break;
            // Both kill actions end the process without checking any extra.
            case "android.intent.action.MIGRATION.KILL_APP":
            case "android.intent.action.KILL_APP":
                killApp(context);
                break;
            // 失联模式
            case "com.brirevan.setting.WATCH.LOSS":
                boolean isWatchLoss = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
                Console.log.i("XTCBroadcastReceiver", "ACTION_WATCH_LOSS isWatchLoss = " + isWatchLoss);
                if (isWatchLoss) {
                    killApp(context);
                }
                break;
            case "android.intent.action.BAIDU_TEST":
                boolean operate = intent.getBooleanExtra("operate", false);
                if (operate) {
                    // Runs only when the test broadcast carries operate=true.
                    ModuleManager.getInstance().getAppStartOperation();
                }
                break;
            case Intent.ACTION_BATTERY_CHANGED:
                // A missing extra gives -1, and 0 means running on battery; neither matches a
                // charger type, so unplugged states never kill. For example, BATTERY_PLUGGED_USB
                // on a release build with charge use disabled ends the process.
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                Console.log.i("XTCBroadcastReceiver", "Intent.ACTION_BATTERY_CHANGED plugged=" + plugged
                        + ", BuildConfigUtils.isXtcChargeEnable() = " + BuildConfigUtils.isXtcChargeEnable());
                if (plugged == BatteryManager.BATTERY_PLUGGED_AC
                        || plugged == BatteryManager.BATTERY_PLUGGED_USB
                        || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                    // Debug builds return here and keep the process alive on any charger.
                    if (DebugUtils.isDebugMode()) {
                        // 如果是debug版本，不关闭进程
                        return;
                    }
                    // 如果开启了充电可用，不关闭进程
                    if (!BuildConfigUtils.isXtcChargeEnable()) {
                        killApp(context);
                    }
                }
                break;
            case "com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE":
                // As with the other mode broadcasts, only a true extra kills; the default of false
                // leaves the app running.
                boolean isLongBatteryLife = intent.getBooleanExtra("com.brirevan.i3launcher.extra.IS_LONG_BATTERY_LIFE", false);
                if (isLongBatteryLife) {
                    killApp(context);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 杀死当前进程
     * @param context 上下文对象
     */
    private void killApp(Context context) {
        // Hands the whole shutdown to ProcessUtil, passing the context that delivered the
        // broadcast.
        ProcessUtil.killProcess(context);
    }
}
