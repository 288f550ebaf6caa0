/*
 * Decides whether launching an app is blocked. The app is given by a display label and a package
 * name, and both are compared with a forbid list fetched from a bound service. bindZYService
 * starts the binding. Once the connection callback stores the service's DataController and sets
 * the connected flag, isForbiddenApp can query it; until then it returns false. Two label maps
 * turn built-in labels into an internal id and an activity class name, so both can be checked
 * against the list. One lazily created instance holds all of this state.
 */
package com.jx.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.voicesearch.utils.Console;

import java.util.HashMap;
import java.util.Map;

public class ZyHelper {
    private static final String TAG = "ZyHelper";
    private static ZyHelper sInstance;
    private DataController mDataController;
    /**
     * Set true on connect and false on disconnect; isForbiddenApp needs it together with a
     * non-null mDataController.
     */
    private boolean isZyServiceConnceted = false;
    /**
     * Maps labels to ids that replace the caller's package name whenever the label is a key here.
     */
    private Map<String,String>realPackageNameMap;
    /**
     * Maps labels to activity or package names that are checked as a second candidate; a label
     * missing here gives null, which the loop skips.
     */
    private Map<String,String>realPackageNameMap2;

    private ZyHelper() {
        if (realPackageNameMap == null) {
            realPackageNameMap = new HashMap<>();
            realPackageNameMap.put("联系人","com.jx.launcher.isnotapk.contact");
            realPackageNameMap.put("短信","com.jx.launcher.isnotapk.sms");
            realPackageNameMap.put("信息","com.jx.launcher.isnotapk.sms");
            realPackageNameMap.put("课程表","com.jx.launcher.isnotapk.course");
            realPackageNameMap.put("计步","com.jx.launcher.isnotapk.step");
            realPackageNameMap.put("录音","com.jx.launcher.isnotapk.record");
            realPackageNameMap.put("视频","com.jx.launcher.isnotapk.system.video");
            realPackageNameMap.put("计算器","com.jx.launcher.isnotapk.calculator");
        }

        if (realPackageNameMap2 == null) {
            realPackageNameMap2 = new HashMap<>();
            realPackageNameMap2.put("视频","com.android.activity.SystemVideoActivity");
            realPackageNameMap2.put("音乐","com.android.activity.SystemMusicActivity");
            realPackageNameMap2.put("联系人","com.zmapp.activity.ContactActivity");
            realPackageNameMap2.put("短信","com.zmapp.activity.SmsActivity");
            realPackageNameMap2.put("信息","com.zmapp.activity.SmsActivity");
            realPackageNameMap2.put("人脸识别","com.android.settings");
            realPackageNameMap2.put("录音","com.zmapp.activity.RecordActivity");
            realPackageNameMap2.put("闹钟","com.android.deskclock.DeskClock");
            realPackageNameMap2.put("计算器","com.zmapp.activity.JxCalculatorActivity");
            realPackageNameMap2.put("计步","com.zmapp.activity.WalkActivity");
            realPackageNameMap2.put("课程表","com.zmapp.activity.CourseActivity");
            realPackageNameMap2.put("好习惯","com.zmapp.activity.GoodHabitActivity");
        }
    }

    /**
     * Creates the instance on the first call; the re-check inside the synchronized block stops two
     * threads that race on the first call from each building one.
     */
    public static ZyHelper getInstance() {
        if (sInstance == null) {
            synchronized (ZyHelper.class) {
                if (sInstance == null) {
                    sInstance = new ZyHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 是否是被禁用的app
     */
    public boolean isForbiddenApp(String appName, String tryLaunchPackageName) {

        Console.log.i(TAG, "onServiceConnected = " + isZyServiceConnceted + "mDataController" + " = " + mDataController);
        Console.log.i(TAG, "appName = " + appName + "， tryLaunchPackageName = " + tryLaunchPackageName);
        boolean isForbiddenApp = false;
        // Without a live connection the lookup is skipped and the result is false.
        if (isZyServiceConnceted && mDataController != null) {
            try {
                // Only a label found in the first map overrides the caller's package name;
                // otherwise the caller's value is used as given.
                if(realPackageNameMap.containsKey(appName))
                    tryLaunchPackageName = realPackageNameMap.get(appName);
                String tryLaunchPackageName2 = realPackageNameMap2.get(appName);

                String forbidData = mDataController.getForbidData();
                Console.log.i(TAG, "(isForbiddenApp)forbidData = " + forbidData);
                if (!TextUtils.isEmpty(forbidData)) {
                    // Strips brackets, double quotes and spaces so an array-like string becomes
                    // comma-separated names, e.g. ["a.b", "c.d"] becomes a.b,c.d.
                    forbidData = forbidData.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "").replaceAll(" ", "");
                    Console.log.i(TAG, "(isForbiddenApp)forbidData final result = " + forbidData);
                }
                // A null forbid string throws here, and the catch below logs it, leaving false. An
                // empty string splits into one empty entry that matches nothing.
                String[] forbiddenPackageNames = forbidData.split(",");
                Console.log.i(TAG, "tryLaunchPackageName2 = " + tryLaunchPackageName2 + "， tryLaunchPackageName = " + tryLaunchPackageName);
                for (String forbiddenPackageName : forbiddenPackageNames) {
                    Console.log.d(TAG, "forbiddenPackageName = " + forbiddenPackageName + ", tryLaunchPackageName = " + tryLaunchPackageName);
                    // Matching is by substring, so an entry matches when it contains the
                    // candidate: the candidate "com.x" matches the entry "com.x.y". The first
                    // match ends the loop.
                    if (!TextUtils.isEmpty(tryLaunchPackageName) && forbiddenPackageName.contains(tryLaunchPackageName)) {
                        Console.log.i(TAG, "(isForbiddenApp)findPackageName = " + forbiddenPackageName);
                        isForbiddenApp = true;
                        break;
                    }

                    if (!TextUtils.isEmpty(tryLaunchPackageName2) && forbiddenPackageName.contains(tryLaunchPackageName2)) {
                        Console.log.i(TAG, "(isForbiddenApp)findPackageName = " + forbiddenPackageName);
                        isForbiddenApp = true;
                        break;
                    }
                }

            } catch (Exception e) {
                // Any failure during the lookup, including an error from the remote call, is
                // logged, and the method returns false.
                Console.log.i(TAG, "error getForbidAppList!");
                e.printStackTrace();
            }
        }
        Console.log.i(TAG, "(isForbiddenApp)isForbiddenApp = " + isForbiddenApp);
        return isForbiddenApp;
    }

    /**
     * Targets the service by package and action rather than by class name; BIND_AUTO_CREATE starts
     * the service if it is not running. Failures are printed and ignored.
     */
    public void bindZYService(Context context) {
        try {
            final Intent intent = new Intent();
            intent.setPackage("com.jx.launcher");
            intent.setAction("com.zmapp.aidl.watchinfo");
            context.bindService(intent, zyServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unbindService throws if this connection is not bound; the exception is caught and printed.
     */
    public void unbindZYService(Context context) {
        try {
            context.unbindService(zyServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android runs these callbacks on the main thread; they are the only code here that writes
     * mDataController and the connected flag.
     */
    private ServiceConnection zyServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDataController = DataController.Stub.asInterface(service);
            isZyServiceConnceted = true;
            Console.log.i(TAG, "onServiceConnected mDataController = " + mDataController);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; mDataController keeps the old proxy, and the flag check in
            // isForbiddenApp stops it from being used.
            isZyServiceConnceted = false;
            Console.log.i(TAG, "onServiceDisconnected");
        }
    };
}
