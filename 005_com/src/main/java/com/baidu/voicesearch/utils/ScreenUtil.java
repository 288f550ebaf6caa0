/*
 * Converts dp and sp to pixels and rescales display density so the screen width always measures
 * 240 dp. setCustomDensity records the application's original metrics once. It then writes the
 * derived values into the application's metrics and, when an activity is given, into that
 * activity's metrics. The two setApplication methods later swap the application's metrics between
 * the original and derived values, and each does nothing until setCustomDensity has run.
 */
package com.baidu.voicesearch.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕尺寸换算与屏幕适配：按设计稿宽度统一应用与页面的 density。
 */
public class ScreenUtil {

    /**
     * 设计稿宽度（dp）。
     */
    private static final float DESIGN_WIDTH_DP = 240f;

    public static Application mLastApplication;
    public static float originalDensity;
    public static float originalScaledDensity;
    private static int originalDensityDpi;
    private static float customDensity;
    private static float customScaledDensity;
    private static int customDensityDpi;

    public static int dp2px(Context context, float dp) {
        // The int cast truncates; for example, 1.5 dp at density 1.5 gives 2.25 and returns 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * @return {宽, 高}（像素）
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * 按设计稿宽度设置应用与页面的 density；字体缩放改变时跟着更新。
     */
    public static void setCustomDensity(Activity activity, final Application application) {
        final DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        // A zero originalDensity marks the first call, so the originals are captured and the
        // callback registered only once; later calls must not re-read the metrics, which by then
        // hold custom values.
        if (originalDensity == 0) {
            originalDensity = appMetrics.density;
            originalScaledDensity = appMetrics.scaledDensity;
            originalDensityDpi = appMetrics.densityDpi;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        // Records the application's scaledDensity at the time of a font-scale
                        // change as the original; the next setCustomDensity derives the custom
                        // scaled density from it.
                        originalScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
        }
        mLastApplication = application;
        // Example: a 480-pixel-wide screen gives density 2.0 and densityDpi 320. With original
        // density 1.5 and scaled density 1.65, the ratio is 1.1, so customScaledDensity is 2.2.
        customDensity = appMetrics.widthPixels / DESIGN_WIDTH_DP;
        customScaledDensity = customDensity * (originalScaledDensity / originalDensity);
        customDensityDpi = (int) (160 * customDensity);
        apply(appMetrics, customDensity, customScaledDensity, customDensityDpi);
        if (activity != null) {
            apply(activity.getResources().getDisplayMetrics(), customDensity, customScaledDensity, customDensityDpi);
        }
    }

    /**
     * 恢复应用的原始 density（系统 Toast 等按原始尺寸显示）。
     */
    public static void setApplicationOriginDensity() {
        if (mLastApplication != null && originalDensity != 0) {
            apply(mLastApplication.getResources().getDisplayMetrics(), originalDensity, originalScaledDensity,
                    originalDensityDpi);
        }
    }

    /**
     * 重新应用适配后的 density。
     */
    public static void setApplicationCustomDensity() {
        if (mLastApplication != null && customDensity != 0) {
            apply(mLastApplication.getResources().getDisplayMetrics(), customDensity, customScaledDensity,
                    customDensityDpi);
        }
    }

    /**
     * Overwrites the live DisplayMetrics fields, so every later dimension lookup through those
     * Resources uses the new values.
     */
    private static void apply(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
