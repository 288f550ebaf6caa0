/*
 * Turns an app name spoken by the user, optionally several aliases joined by ';', into an Intent
 * that starts that app. getAvailableIntent fills two static lookup tables for the current device
 * value from BuildConfigUtils, tries the device-specific lookup in filterCustonDeviceInnerIntent
 * for each alias, and only then scans the launcher activities by label. On the xiaotiancaiwatch
 * device, matches become intents built by getIntentFromXTC, which carry a fixed action and the
 * target package as extras instead of a component. isApplicationAvilible and
 * getApplicationAvailableIntent are standalone package queries that the lookup path also uses.
 */
package com.baidu.voicesearch.core.utils;

import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.HashMap;

public class PackageUtil {

    private static final String TAG = "app";
    /**
     * Alias-to-package table shared by all calls; it is filled lazily by initPackageNameMap, and
     * several aliases may point to the same package.
     */
    private static HashMap<String, String> appPackageNameMap = null;
    /**
     * Alias-to-component table, filled only for the ZY device; in filterCustonDeviceInnerIntent it
     * takes precedence over appPackageNameMap for the same alias.
     */
    private static HashMap<String, ComponentName> appComponentNameMap = null;
    /**
     * Action of every intent built by getIntentFromXTC; such intents name no component, only this
     * action plus extras.
     */
    private static final String INTENT_XTC_BROADCAST_ACTION = "com.brirevan.launcher.startapp";
    public static final String INTENT_KEY_IS_BROADCAST = "isBroadcast";
    private static final String INTENT_KEY_PACKAGE_NAME = "packageName";
    /**
     * Same key as the "cls" literal that filterCustonDeviceInnerIntent puts on camera intents to
     * pick a class inside the package.
     */
    private static final String INTENT_KEY_CLASS_NAME = "cls";

    /**
     * Creates both maps if needed and fills them only for the xiaotiancaiwatch and ZY devices. On
     * any other device both stay empty, so the empty check in getAvailableIntent calls this method
     * again on every lookup.
     */
    private static void initPackageNameMap() {
        if (null == appPackageNameMap)
            appPackageNameMap = new HashMap<>();
        if (null == appComponentNameMap)
            appComponentNameMap = new HashMap<>();
        // Only the package table is filled for this device; the component table stays empty.
        if (BuildConfigUtils.getDevice().equals("xiaotiancaiwatch")) {
            appPackageNameMap.put("微聊", "com.brirevan.weichat");
            appPackageNameMap.put("好友圈", "com.brirevan.moment");
            appPackageNameMap.put("计步", "com.brirevan.motion");
            appPackageNameMap.put("加好友", "com.brirevan.bleaddfriend");
            appPackageNameMap.put("短信", "com.brirevan.message");
            appPackageNameMap.put("摇一摇", "com.brirevan.shakeandshake");
            appPackageNameMap.put("表盘", "com.brirevan.dialstore");
            appPackageNameMap.put("秒表", "com.brirevan.stopclock");
            appPackageNameMap.put("闹钟", "com.brirevan.alarmclock");
            appPackageNameMap.put("绑定号", "com.brirevan.binding");
            appPackageNameMap.put("手表设置", "com.brirevan.setting");
        } else if (BuildConfigUtils.getDevice().equals("ZY")) {
            appComponentNameMap.put("拨号",new ComponentName("com.jx.launcher","com.zmapp.activity.DialActivity"));
            appComponentNameMap.put("电话",new ComponentName("com.jx.launcher","com.zmapp.activity.DialActivity"));
            appComponentNameMap.put("课程表",new ComponentName("com.jx.launcher","com.zmapp.activity.CourseActivity"));
            appComponentNameMap.put("好习惯",new ComponentName("com.jx.launcher","com.zmapp.activity.GoodHabitActivity"));
            appComponentNameMap.put("习惯",new ComponentName("com.jx.launcher","com.zmapp.activity.GoodHabitActivity"));
            appComponentNameMap.put("学习",new ComponentName("com.jx.launcher","com.zmapp.activity.StudyActivity"));
            appComponentNameMap.put("工具",new ComponentName("com.jx.launcher","com.zmapp.activity.ToolActivity"));
            appComponentNameMap.put("计步",new ComponentName("com.jx.launcher","com.zmapp.activity.WalkActivity"));
            appComponentNameMap.put("更多",new ComponentName("com.jx.launcher","com.zmapp.activity.GridMoreActivity"));
            appComponentNameMap.put("二维码",new ComponentName("com.jx.launcher","com.zmapp.activity.BindActivity"));
            appComponentNameMap.put("录音",new ComponentName("com.jx.launcher","com.zmapp.activity.RecordActivity"));
            appComponentNameMap.put("日历",new ComponentName("com.jx.launcher","com.zmapp.activity.CalendarActivity"));
            appComponentNameMap.put("计算器",new ComponentName("com.jx.launcher","com.zmapp.activity.JxCalculatorActivity"));
            appComponentNameMap.put("人脸识别",new ComponentName("com.android.settings","com.android.settings.Settings$FaceUnlockSettingsActivity"));
            appPackageNameMap.put("子腾市场","com.jx.market");
            appPackageNameMap.put("通讯录","com.jx.watchos.contact");
            appPackageNameMap.put("联系人","com.jx.watchos.contact");
            appPackageNameMap.put("短信","com.zmapp.sms");
            appPackageNameMap.put("信息","com.zmapp.sms");
            appPackageNameMap.put("设置","com.jx.watchos.setting");
            appPackageNameMap.put("心率","com.smart.cc.stepcounter");
            appPackageNameMap.put("相机","com.zmapp.camera");
            appPackageNameMap.put("相册","com.zmapp.album");
            appPackageNameMap.put("子腾听听","com.ztapp.mediaplayer");
            appPackageNameMap.put("子腾看看","com.ztapp.videoplayer");
            appPackageNameMap.put("子腾广播","com.jx.childlike");
            appPackageNameMap.put("子腾识物","com.ztapp.aidetect");
            appPackageNameMap.put("子腾钱包","com.jx.wallet");
            appPackageNameMap.put("子腾主题","com.ztapp.themestore");
            appPackageNameMap.put("体温监测","com.jxapp.temperature");
            appPackageNameMap.put("听听","com.ztapp.mediaplayer");
            appPackageNameMap.put("看看","com.ztapp.videoplayer");
            appPackageNameMap.put("广播","com.jx.childlike");
            appPackageNameMap.put("识物","com.ztapp.aidetect");
            appPackageNameMap.put("钱包","com.jx.wallet");
            appPackageNameMap.put("主题","com.ztapp.themestore");
            appPackageNameMap.put("监测","com.jxapp.temperature");
            appPackageNameMap.put("健康监测","com.smart.cc.stepcounter");
            appPackageNameMap.put("闹钟","com.android.deskclock");
        }
    }

    /**
     * 根据应用的名字获取应用的意图（多个别名以“;”分隔）
     */
    public static Intent getAvailableIntent(Context context, String appName) {
        // Empty or null names return null before the tables are touched.
        if (TextUtils.isEmpty(appName)) {
            return null;
        }
        // Tables are built lazily here, so filterCustonDeviceInnerIntent can rely on
        // appPackageNameMap being non-null once this method has run.
        if (null == appPackageNameMap || appPackageNameMap.size() == 0) {
            initPackageNameMap();
        }
        String[] appAliasNames = appName.split(";");
        // When the first alias belongs to the messaging or alarm group, the whole list is replaced
        // by that group's pair. For example "短信;abc" becomes {"短信", "信息"}, and "abc" is dropped.
        if (appAliasNames.length > 0) {
            if ("短信".equals(appAliasNames[0]) || "信息".equals(appAliasNames[0])) {
                appAliasNames = new String[]{"短信", "信息"};
            } else if ("闹铃".equals(appAliasNames[0]) || "闹钟".equals(appAliasNames[0])) {
                appAliasNames = new String[]{"闹铃", "闹钟"};
            }
        }
        // This compares the full appName rather than an alias, so it only applies when exactly
        // "支付宝" was asked for. On HW, if neither package is installed, null is returned before any
        // lookup.
        if ("支付宝".equals(appName) && BuildConfigUtils.getDevice().equals("HW")
                && !isApplicationAvilible(context, "com.eg.android.AlipayGphone")
                && !isApplicationAvilible(context, "com.eg.android.AlipayGphone.x")) {
            return null;
        }
        // Device-specific intents win over the label scan; the first alias that yields a non-null
        // intent is returned.
        for (String aliasName : appAliasNames) {
            Intent filterIntent = filterCustonDeviceInnerIntent(context, aliasName);
            if (filterIntent != null) {
                return filterIntent;
            }
        }
        String pkgName = null;
        // 获取系统所有的应用
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Falls back to every launcher activity on the device and matches aliases against the
        // visible labels.
        final List<ResolveInfo> mApps = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        try {
            for (ResolveInfo resolveInfo : mApps) {
                String k1 = resolveInfo.activityInfo.packageName;
                String k2 = resolveInfo.loadLabel(context.getPackageManager()).toString();
                Console.log.d(TAG, "appName:" + k2);
                for (String aliasName : appAliasNames) {
                    // The match is a substring test on the label, so an alias of "相机" also matches
                    // a label that contains it.
                    if (k2.contains(aliasName)) {
                        // On TCD the first matching activity is returned at once as an explicit
                        // component, skipping the launch-intent lookup below.
                        if ("TCD".equals(BuildConfigUtils.getDevice())) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            return intent;
                        }
                        pkgName = k1;
                        // The break only leaves the alias loop; the outer loop keeps scanning, so
                        // a later matching activity overwrites pkgName and the last match in query
                        // order is used.
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(pkgName)) {
                Intent launcherIntent;
                // On this device the matched package is wrapped by getIntentFromXTC and no task
                // flags are set.
                if ("xiaotiancaiwatch".equals(BuildConfigUtils.getDevice())) {
                    launcherIntent = getIntentFromXTC(pkgName);
                } else {
                    // Camera requests on the NIK-AL00 model are sent to a fixed splash activity
                    // instead of the package's launch intent; the test uses the whole appName, not
                    // the aliases.
                    if (isHuaweiNikAl00Device() && (TextUtils.equals(appName, "拍照") || TextUtils.equals(appName, "相机"))) {
                        launcherIntent = new Intent(Intent.ACTION_MAIN);
                        launcherIntent.setPackage("com.huawei.kidwatch.hwcamera");
                        launcherIntent.setClassName("com.huawei.kidwatch.hwcamera", "com.huawei.camera.welcome.SplashActivity");
                    } else {
                        launcherIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                    }
                    launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                }
                Console.log.d(TAG, "packageName = " + pkgName + ", intent = " + launcherIntent);
                return launcherIntent;
            }
        } catch (Exception e) {
            Console.log.e(TAG, "error to get launcher intent -> " + e.getMessage());
        }
        return null;
    }

    private static boolean isHuaweiNikAl00Device() {
        // Requires both the HW device value and a model string containing NIK-AL00; the model is
        // upper-cased, so the match ignores case.
        return TextUtils.equals("HW", BuildConfigUtils.getDevice()) && Build.MODEL.toUpperCase().contains("NIK-AL00");
    }

    /**
     * Returns null when the device has no special rule for this alias, which tells
     * getAvailableIntent to try the next alias or fall back to the label scan.
     */
    private static Intent filterCustonDeviceInnerIntent(Context context, String appName) {
        Intent intent = null;
        if (BuildConfigUtils.getDevice().equals("xiaotiancaiwatch")) {
            // Camera, album, video and sticker entries all target one package and choose the
            // screen through the "cls" extra.
            switch (appName) {
                case "支付宝":
                    intent = getIntentFromXTC("com.eg.android.AlipayGphone");
                    break;
                case "拍照":
                    intent = getIntentFromXTC("com.brirevan.camera.app");
                    intent.putExtra("cls", "com.brirevan.camera.app.module.takephoto.view.TakePhotoMainActivity");
                    break;
                case "相册":
                    intent = getIntentFromXTC("com.brirevan.camera.app");
                    intent.putExtra("cls", "com.brirevan.camera.app.module.album.view.AlbumActivity");
                    break;
                case "小视频":
                    intent = getIntentFromXTC("com.brirevan.camera.app");
                    intent.putExtra("cls", "com.brirevan.camera.app.module.video.view.CameraRecordVideoActivity");
                    break;
                case "贴纸相机":
                    intent = getIntentFromXTC("com.brirevan.camera.app");
                    intent.putExtra("cls", "com.brirevan.camera.app.module.takephoto.view.TakePhotoMaskActivity");
                    break;
                case "网易云音乐":
                    intent = getIntentFromXTC("com.netease.xtc.cloudmusic");
                    break;
                case "通讯录":
                    // The contacts entry opens the home screen with a "toFragment" extra instead
                    // of a separate app.
                    intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.putExtra("toFragment", "contact");
                    break;
                default:
                    // Other aliases are looked up in the table filled by initPackageNameMap.
                    if (appPackageNameMap.get(appName) != null) {
                        intent = getIntentFromXTC(appPackageNameMap.get(appName));
                    }
                    break;
            }
        } else if (BuildConfigUtils.getDevice().equals("ZY")) {
            String pkgName = appPackageNameMap.get(appName);
            // An explicit component is set without task flags; otherwise the package's launch
            // intent is used.
            if(appComponentNameMap.containsKey(appName)) {
                intent = new Intent();
                intent.setClassName(appComponentNameMap.get(appName).getPackageName(),
                        appComponentNameMap.get(appName).getClassName());
            }else if (appPackageNameMap.containsKey(appName)) {
                intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                // A package that is not installed gives no launch intent; null is returned, so the
                // caller moves on.
                if (null != intent) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                }
            }
        } else if (BuildConfigUtils.getDevice().equals("HW") && "支付宝".equals(appName)) {
            intent = context.getPackageManager().getLaunchIntentForPackage("com.huawei.kidwatch.hwalipay");
            Console.log.i(TAG, "(支付宝)getLaunchIntentForPackage intent -> " + intent + ", model = " + SystemUtils.getSystemModel());
            // If the launch intent is missing, a fixed guide activity hosted by
            // com.android.systemui is used, but only for the listed models or when the package is
            // reported as installed.
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            } else if ("ASN-AL10".equalsIgnoreCase(SystemUtils.getSystemModel())
                    || "AHP-AL10".equalsIgnoreCase(SystemUtils.getSystemModel())
                    || "KTY-L10".equalsIgnoreCase(SystemUtils.getSystemModel())
                    || "KTY-L20".equalsIgnoreCase(SystemUtils.getSystemModel())
                    || "TGR-L10".equalsIgnoreCase(SystemUtils.getSystemModel())
                    || "ALA-AL10".equalsIgnoreCase(SystemUtils.getSystemModel()) || isApplicationAvilible(context, "com.huawei.kidwatch.hwalipay")) {
                // components=com.android.systemui/com.huawei.kidwatch.hwalipay.AlipayGuideActivity
                Console.log.i(TAG, "(支付宝)com.android.systemui/com.huawei.kidwatch.hwalipay.AlipayGuideActivity");
                intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setClassName("com.android.systemui", "com.huawei.kidwatch.hwalipay.AlipayGuideActivity");
            }
            Console.log.i(TAG, "(支付宝)isApplicationAvilible intent = " + intent);
        }
        return intent;
    }

    /**
     * Scans the full installed-package list in order and logs each name, so the cost grows with
     * the number of installed packages. Empty names return false.
     */
    public static boolean isApplicationAvilible(Context context, String appPackageName) {
        if (TextUtils.isEmpty(appPackageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        Console.log.i(TAG, "(isApplicationAvilible)package:" + appPackageName);
        // get all installed applications
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            // for each installed application
            for (int i = 0; i < pinfo.size(); i++) {
                Console.log.i(TAG, "(isApplicationAvilible)pkg -> " + pinfo.get(i).packageName);
                // An exact, case-sensitive match on the package name ends the scan with true.
                if (appPackageName.equals(pinfo.get(i).packageName)) {
                    Console.log.i(TAG, "(isApplicationAvilible)package:"
                            + appPackageName + "存在");
                    return true;
                }
            }
            Console.log.i(TAG, "(isApplicationAvilible)pinfo.size:" + (pinfo.size()));
        }
        Console.log.i(TAG, "(isApplicationAvilible)package:"
                + appPackageName + "不存在");
        return false;
    }

    private static Intent getIntentFromXTC(String packageName) {
        // The extras carry the broadcast marker (always true) and the target package; callers may
        // add the "cls" extra afterwards.
        Intent intent = new Intent(INTENT_XTC_BROADCAST_ACTION);
        intent.putExtra(INTENT_KEY_IS_BROADCAST, true);
        intent.putExtra(INTENT_KEY_PACKAGE_NAME, packageName);
        return intent;
    }

    /**
     * 获取app第一个启动的页面
     */
    public static Intent getApplicationAvailableIntent(Context context, String packageName) {
        // Builds an explicit intent for the first launcher activity that the package manager
        // reports for this package, with only FLAG_ACTIVITY_NEW_TASK added.
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);
        List<ResolveInfo> mApps = pm.queryIntentActivities(mainIntent, 0);
        Intent launcherIntent = null;
        // Returns null when the package is not installed or has no launcher activity.
        if (mApps != null && mApps.size() > 0) {
            launcherIntent = new Intent();
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launcherIntent.setClassName(packageName, mApps.get(0).activityInfo.name);
        }
        return launcherIntent;
    }
}
