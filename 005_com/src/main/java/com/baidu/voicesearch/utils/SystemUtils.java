/*
 * Gathers device and app helpers: process-name lookup, network state, toasts, a debug flag, a
 * double-click guard, stream closing, soft keyboard control, font-scale pinning and main-thread
 * dispatch. Several results live in static fields shared by all callers: the process name, the
 * connectivity manager, the debug flag, and the last toast and click times. Because of this, toast
 * and click throttling apply across the whole process rather than per screen. For system toasts,
 * the toast path works with ScreenUtil: it switches the application back to its origin density
 * while the toast is built and restores the custom density 200 ms later.
 */
package com.baidu.voicesearch.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baidu.voicesearch.utils.toast.ToastCompatForNougat;
import com.baidu.voicesearch.utils.toast.custom.ToastUtils;
import com.baidu.voicesearch.core.utils.toast.custom.style.CustomToastStyle;

import java.io.Closeable;
import java.io.IOException;

/**
 * 一些系统公用方法
 */
public class SystemUtils {

    /**
     * Set by the first successful lookup in getCurrentProcessName and never cleared.
     */
    private static String sProcessName;
    /**
     * Taken from the first context passed to isConnected and reused for all later calls.
     */
    private static ConnectivityManager connectivityManager = null;
    private static Toast mToast = null;
    private static long lastShowTime = 0;
    public static boolean isInitToast = false;

    /**
     * Package-private and kept between calls. A showToast whose object is neither a String nor an
     * Integer therefore shows the previous text again.
     */
    static String toastStr = "";
    /**
     * Stays null until syncIsDebug runs with a non-null context; isDebug reports false while it is
     * null.
     */
    private static Boolean isDebug = null;
    /**
     * lastClickTime is shared by both isFastDoubleClick overloads, so a click accepted by one
     * overload moves the window for the other.
     */
    private static long lastClickTime;
    private static long lastClickViewId = -1;

    /**
     * Returns the cached name when it is set; otherwise it scans the running app processes for
     * this pid. If no entry matches, the result is null and the next call scans again.
     */
    public static String getCurrentProcessName(Context context) {

        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }

        int pid = android.os.Process.myPid();

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                sProcessName = info.processName;
                break;
            }
        }
        return sProcessName;
    }

    /**
     * Returns false when there is no active network or when the query throws.
     */
    public static boolean isConnected(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connectivityManager != null) {
            try {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) {
                    return info.isConnected();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Only the Wi-Fi network type counts as Wi-Fi; a null context gives false.
     */
    public static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void showToast(Context context, Object object) {
        showToast(context, object, false);
    }

    /**
     * Non-forced calls within 1000 ms of the last shown toast are dropped, and the timestamp moves
     * only when a toast is actually shown. Example: calls at 0, 600 and 1100 ms show the first and
     * the third.
     */
    public static void showToast(Context context, Object object, boolean isForced) {
        if (isForced || (System.currentTimeMillis() - lastShowTime) > 1000) {
            showToast(context, object, Toast.LENGTH_SHORT);
            lastShowTime = System.currentTimeMillis();
        }
    }

    /**
     * An Integer object is resolved as a string resource ID through the application context. Any
     * existing toast is cancelled first, so a new toast replaces the old one instead of queueing
     * behind it. All failures are caught and printed.
     */
    public static void showToast(Context context, Object object, int length) {

        try {
            if (object instanceof String) {
                toastStr = (String) object;
            } else if (object instanceof Integer) {
                toastStr = context.getApplicationContext().getResources().getString((Integer) object);
            }
            if (mToast != null) {
                mToast.cancel();
            }
            // This path runs only when the density feature is on, ScreenUtil has an application
            // recorded, and the API level is below Lollipop. ToastUtils.init runs once, guarded by
            // isInitToast.
            if (FeatureOption.IS_TOAST_DENSITY_ENABLE && ScreenUtil.mLastApplication != null
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (!isInitToast) {
                    ToastUtils.init(ScreenUtil.mLastApplication, new CustomToastStyle(context));
                    isInitToast = true;
                }
                if (ToastUtils.getToastStrategy() != null) {
                    mToast = ToastUtils.getToastStrategy().create(ScreenUtil.mLastApplication);
                }
                ToastUtils.setToast(mToast);
                ToastUtils.show(toastStr);
            } else {
                // The density is reset to its origin value before the toast is created and
                // switched back to the custom value 200 ms later on the main thread. The toast is
                // therefore built while the origin density is in effect.
                if (FeatureOption.IS_TOAST_DENSITY_ENABLE) {
                    ScreenUtil.setApplicationOriginDensity();
                }
                // API 25 (N_MR1) uses the ToastCompatForNougat variant; every other level uses the
                // platform Toast.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    mToast = ToastCompatForNougat.makeText(context.getApplicationContext(), null, length);
                } else {
                    mToast = Toast.makeText(context.getApplicationContext(), null, length);
                }
                mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                mToast.setText(toastStr);
                mToast.show();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (FeatureOption.IS_TOAST_DENSITY_ENABLE) {
                            ScreenUtil.setApplicationCustomDensity();
                        }
                    }
                }, 200);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static boolean isDebug() {
        return isDebug != null && isDebug;
    }

    /**
     * Reads FLAG_DEBUGGABLE only on the first call with a non-null context; later calls keep that
     * first value.
     */
    public static void syncIsDebug(Context ctx) {
        if (ctx != null) {
            if (isDebug == null) {
                isDebug = ctx.getApplicationInfo() != null
                        && (0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            }
        }
    }

    /**
     * Returns true for a call less than 800 ms after the last accepted call. Rejected calls do not
     * move lastClickTime, so the window counts from the last accepted click, and a difference of
     * exactly 0 ms is not treated as fast. Example: calls at 0, 500 and 900 ms return false, true,
     * false.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeDuration = time - lastClickTime;
        if (0 < timeDuration && timeDuration < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    /**
     * A click counts as fast only if it also hits the same view id as the last accepted click. A
     * click on another view within 800 ms is accepted and becomes the new reference time and id.
     */
    public static synchronized boolean isFastDoubleClick(View v) {
        long time = System.currentTimeMillis();
        long timeDuration = time - lastClickTime;
        if (0 < timeDuration && timeDuration < 800 && lastClickViewId == v.getId()) {
            return true;
        }
        lastClickTime = time;
        lastClickViewId = v.getId();
        return false;
    }
    /**
     * Closes in argument order and skips nulls. An IOException from one stream is printed, and the
     * remaining streams are still closed.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * To hide the keyboard, the method first uses the focused view of an Activity context. Without
     * one, it falls back to toggling the keyboard while the input method is active.
     */
    public static void optSoftKeyboard(Context context, boolean isShow) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (isShow) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            } else {
                // 隐藏软键盘
                View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                } else if (imm.isActive()) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * 获取手机型号
     */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机品牌
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * Both the off-hook and the ringing state count as a call in progress.
     */
    public static boolean isTelephonyCalling(Context context) {
        boolean result = false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (TelephonyManager.CALL_STATE_OFFHOOK == telephonyManager.getCallState()
                || TelephonyManager.CALL_STATE_RINGING == telephonyManager.getCallState()) {
            result = true;
        }
        return result;
    }

    /**
     * 处理系统资源，避免改变字体大小的影响
     */
    public static Resources getResources(Resources resources) {

        // Pins fontScale to 1.0 by changing the Configuration of the passed Resources in place and
        // applying it, so text loaded through them ignores the system font-size setting. For
        // example, a fontScale of 1.3 becomes 1.0. Null resources, or resources with a null
        // configuration, are returned unchanged.
        if (resources == null || resources.getConfiguration() == null) {
            return resources;
        }
        if (resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null) {
                configuration.fontScale = 1.0f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    /**
     * On the main thread the runnable runs synchronously before this method returns; on any other
     * thread it is posted to the main looper and runs later.
     */
    public static void runInUiThreadSafely(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Uncached counterpart of getCurrentProcessName; returns null when this pid is not listed.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * A failed package lookup is logged and gives false. Apps flagged as system apps and updated
     * system apps both count.
     */
    public static boolean isSystemApp(Context context, String packageName) {

        PackageInfo pInfo = null;
        try {
            pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Throwable throwable) {
            Console.log.e("SystemUtil", throwable.getMessage(), throwable);
        }
        boolean isSysApp = false;
        if (pInfo != null) {
            boolean isSysFlag = (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
            boolean isSysUpFlag = (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            isSysApp = isSysFlag || isSysUpFlag;
        }
        return isSysApp;
    }
}
