/*
 * Turns a music rhythm light on and off through LightUtils, but only when a build feature flag and
 * a global system setting called masterSwitch allow it. Opening also needs a user preference kept
 * in shared preferences, which the forced variant skips. An observer on that global setting opens
 * the light again when the switch turns on while DcsMediaPlayer is playing and supports the light.
 * Each LightUtils call catches NoClassDefFoundError, so a LightUtils class that cannot be loaded
 * at runtime is printed rather than thrown to the caller.
 */
package com.baidu.voicesearch.core.utils;

import com.baidu.voicesearch.utils.FeatureOption;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.Console;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.huawei.lights.LightUtils;

/**
 * 华为音乐呼吸灯Util
 */
public class HwLightUtil {

    private static final String TAG = "HwLightUtil";

    /**
     * 音乐呼吸灯开关的SP key
     */
    public static final String SP_LIGHT_STATUE = "sp_music_light_statue";
    /**
     * 音乐节奏灯总开关的key
     */
    private static final String KEY_MASTER_SWITCH = "masterSwitch";

    /**
     * 默认开启
     */
    private static final int DEFAULT_OPEN = 1;

    /**
     * 音乐节奏灯总开关的监听
     */
    private static ContentObserver mSettingsMasterObserver;

    /**
     * 音乐灯是否可用
     */
    public static boolean sIsLightEnable = false;


    /**
     * Opens the light only when all three gates pass: the feature flag, the global master switch
     * and the stored user preference. If any of them is false, it returns without touching the
     * light.
     */
    public static void musicLightOpen(Context context) {
        if (!FeatureOption.IS_HW_LIGHT_ENABLE
                || !isHwLightMasterEnable(context)
                || !isMusicLightEnable()) {
            return;
        }
        try {
            LightUtils.musicLightOpen(context);
        } catch (NoClassDefFoundError noClassDefFoundError) {
            noClassDefFoundError.printStackTrace();
        }
    }

    /**
     * Ignores the stored user preference, so the light opens even after
     * setMusicLightEnable(false). The feature flag and the master switch still apply.
     */
    public static void musicLightForceOpen(Context context) {
        if (!FeatureOption.IS_HW_LIGHT_ENABLE
                || !isHwLightMasterEnable(context)) {
            return;
        }
        try {
            LightUtils.musicLightOpen(context);
        } catch (NoClassDefFoundError noClassDefFoundError) {
            noClassDefFoundError.printStackTrace();
        }
    }

    /**
     * Closing checks the feature flag and the master switch but not the user preference, so a
     * close still reaches LightUtils after the user has turned the preference off.
     */
    public static void musicLightClose(Context context) {
        if (!FeatureOption.IS_HW_LIGHT_ENABLE
                || !isHwLightMasterEnable(context)) {
            return;
        }
        try {
            LightUtils.musicLightClose(context);
        } catch (NoClassDefFoundError noClassDefFoundError) {
            noClassDefFoundError.printStackTrace();
        }
    }

    /**
     * 华为音乐总开关是否开启
     *
     * @return true打开
     */
    public static boolean isHwLightMasterEnable(Context context) {
        // A setting that is absent reads as open, because DEFAULT_OPEN is passed as the default.
        // Any stored value other than 1, such as 0 or 2, reads as closed.
        boolean isMasterOpen = Settings.Global.getInt(context.getContentResolver(), KEY_MASTER_SWITCH,
                DEFAULT_OPEN) == DEFAULT_OPEN;
        Console.log.i(TAG, "isMasterOpen:" + isMasterOpen);
        return isMasterOpen;
    }

    /**
     * 设置音乐灯开关
     *
     * @param enable true打开
     */
    public static void setMusicLightEnable(boolean enable) {
        SharePreferenceUtil.put(SP_LIGHT_STATUE, enable);
    }

    /**
     * 音乐灯开关状态
     *
     * @return true打开
     */
    public static boolean isMusicLightEnable() {
        // Defaults to true when nothing is stored, so the light counts as enabled until
        // setMusicLightEnable(false) is called. The cast expects the stored value to be a Boolean.
        return (Boolean) SharePreferenceUtil.get(SP_LIGHT_STATUE, true);
    }


    /**
     * 注册设置节奏灯总开关
     *
     * @param context
     */
    public static void registerMasterContentObserver(final Context context, Handler handler) {
        // The observer is kept in a static field so unRegisterMasterContentObserver can remove
        // this same instance. onChange is delivered through the given handler.
        mSettingsMasterObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                Console.log.d(TAG, "registerMasterContentObserver onChange selfChange:" + selfChange);
                boolean isMasterOpen = Settings.Global.getInt(context.getContentResolver(), KEY_MASTER_SWITCH, DEFAULT_OPEN) == DEFAULT_OPEN;
                Console.log.d(TAG, "registerMasterContentObserver onChange isMasterOpen:" + isMasterOpen);
                // Only opening is handled here; turning the master switch off does not close the
                // light from this observer. musicLightOpen checks the master switch and the user
                // preference again.
                if (isMasterOpen && DcsMediaPlayer.getInstance().isPlaying() && DcsMediaPlayer.getInstance().isHwLightEnable()) {
                    //打开节奏灯总开关 & 正在有音乐播放 & mediaplayer里面支持华为的音乐呼吸灯  则开启呼吸灯
                    musicLightOpen(context);
                }
            }
        };
        // notifyForDescendants is false, so onChange fires only for this exact setting URI.
        context.getContentResolver().registerContentObserver(Settings.Global.getUriFor(KEY_MASTER_SWITCH), false, mSettingsMasterObserver);
    }

    /**
     * 取消注册设置节奏灯总开关
     *
     * @param context
     */
    public static void unRegisterMasterContentObserver(final Context context) {
        // Does nothing if registerMasterContentObserver was never called.
        if (mSettingsMasterObserver != null) {
            context.getContentResolver().unregisterContentObserver(mSettingsMasterObserver);
        }
    }

}
