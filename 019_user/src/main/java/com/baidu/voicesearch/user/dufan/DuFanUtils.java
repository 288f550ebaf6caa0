/*
 * Shared helpers and state for the fan-level feature: a nickname and avatar URL that
 * UserDuFanDevicesFragment reads, lookups into server-configured lists keyed by level, launcher
 * alias switching, and GIF playback with a completion callback. The three list getters use the
 * same rule: no config gives null, and an out-of-range level is clamped to the nearest end. The
 * alias code and the GIF code are independent, and everything here is static.
 */
package com.baidu.voicesearch.user.dufan;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.ImageView;

import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.user.UserConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * du粉工具类
 * <p>
 */
public class DuFanUtils {

    private static final String TAG = "DuFanUtils";
    /**
     * Default nickname, read directly by UserDuFanDevicesFragment until other code overwrites it.
     */
    public static String sDuFanNickName = "小度用户";
    /**
     * Avatar model that UserDuFanDevicesFragment hands to Glide as is.
     */
    public static String sDuFanAvatarUrl = "";

    // 接口获取 分享图片资源 index表示对应的等级, index=0 表示初始还没升级的状态；无配置时返回null
    public static String getShareImgUrl(int index) {
        // Starts as an empty list, so a null anywhere in the config chain falls through to the
        // null return below.
        List<String> imgList = new ArrayList<>();
        // Each link of the config chain is null-checked before the list is read, and
        // getUserConfigBean is called again for each step.
        if (UserConfig.getUserConfigBean() != null
                && UserConfig.getUserConfigBean().getUserPluginBean() != null
                && UserConfig.getUserConfigBean().getUserPluginBean().duFanSharePicList != null) {
            imgList = UserConfig.getUserConfigBean().getUserPluginBean().duFanSharePicList;
        }
        if (imgList.size() <= 0) {
            return null;
        }
        // Clamps the index into [0, size-1]. With 3 images, index -2 returns item 0 and index 5
        // returns item 2.
        if (index < 0) {
            index = 0;
        }
        if (index >= imgList.size()) {
            index = imgList.size() - 1;
        }
        return imgList.get(index);
    }

    // 根据等级获取升级加载的动图资源 index表示对应的等级, index=0 表示初始还没升级的状态；使用服务端编辑的配置，无配置时返回null
    public static String getLevelUpGif(int index) {
        // Same lookup and clamp as getShareImgUrl. With 4 GIFs, level 7 returns the fourth.
        List<String> gifList = new ArrayList<>();
        if (UserConfig.getUserConfigBean() != null
                && UserConfig.getUserConfigBean().getUserPluginBean() != null
                && UserConfig.getUserConfigBean().getUserPluginBean().duFanLevelUpGifList != null) {
            gifList = UserConfig.getUserConfigBean().getUserPluginBean().duFanLevelUpGifList;
        }
        if (gifList.size() <= 0) {
            return null;
        }
        if (index < 0) {
            index = 0;
        }
        if (index >= gifList.size()) {
            index = gifList.size() - 1;
        }
        return gifList.get(index);
    }

    // 根据等级获取升级播报对应的语音文案 index表示对应的等级, index=0 表示初始还没升级的状态
    public static String getLevelUpTts(int index) {
        List<String> ttsList = new ArrayList<>();
        if (UserConfig.getUserConfigBean() != null
                && UserConfig.getUserConfigBean().getUserPluginBean() != null
                && UserConfig.getUserConfigBean().getUserPluginBean().duFanLevelUpTTSList != null) {
            ttsList = UserConfig.getUserConfigBean().getUserPluginBean().duFanLevelUpTTSList;
        }
        // No configured lines gives null, so callers must handle a missing TTS text.
        if (ttsList.size() <= 0) {
            return null;
        }
        if (index < 0) {
            index = 0;
        }
        if (index >= ttsList.size()) {
            // A level past the end reuses the last line. With 2 lines, level 4 returns the second.
            index = ttsList.size() - 1;
        }
        return ttsList.get(index);
    }

    // 规则页面的规则图片 接口获取
    public static String getRuleImgUrl() {
        // Any non-null configured value wins; only a null somewhere in the chain gives the
        // built-in image.
        if (UserConfig.getUserConfigBean() != null
                && UserConfig.getUserConfigBean().getUserPluginBean() != null
                && UserConfig.getUserConfigBean().getUserPluginBean().duFanRuleImgUrl != null) {
            return UserConfig.getUserConfigBean().getUserPluginBean().duFanRuleImgUrl;
        }
        return "https://cdn.example/imgs/user/dufan/rule.png";
    }

    // NewMainActivity是主页的activityalias
    private static final String DEFAULT_ACTIVITY = ".NewMainActivity";
    private static final String DUFAN_ACTIVITY1 = ".DuFan1Alias";
    private static final String DUFAN_ACTIVITY2 = ".DuFan2Alias";
    private static final String DUFAN_ACTIVITY3 = ".DuFan3Alias";

    /**
     * Swaps the launcher icon by enabling the alias for the given level and disabling the others.
     * It does nothing below Lollipop, or when the build's device value differs from the one
     * compared here.
     */
    public static void adjustLauncherAlias(Context context, int level) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || !"xiaotiancaiwatch".equals(BuildConfigUtils.getDevice())) {
            return;
        }
        String targetActivity;
        // Level 0 or below maps to the main alias, 1 to DuFan1, 2 to DuFan2, and 3 or above to
        // DuFan3.
        if (level <= 0) {
            targetActivity = DEFAULT_ACTIVITY;
        } else if (level == 1) {
            targetActivity = DUFAN_ACTIVITY1;
        } else if (level == 2) {
            targetActivity = DUFAN_ACTIVITY2;
        } else {
            targetActivity = DUFAN_ACTIVITY3;
        }
        try {
            PackageManager pm = context.getPackageManager();
            int targetStatus = pm.getComponentEnabledSetting(
                    new ComponentName(context, context.getPackageName() + targetActivity));
            Console.log.i(TAG, "adjustLauncherAlias, level is " + level + ", targetAlias is " + targetActivity + ", targetStatus is " + targetStatus);
            // Only an explicit ENABLED state skips the work. A component still in its manifest
            // default reports COMPONENT_ENABLED_STATE_DEFAULT, so at level 0 the main alias is
            // still rewritten if it was never set explicitly.
            if (targetStatus == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                // 已经是这个SHOW的图标，跳过。
                return;
            }
            // Every alias is set, so afterwards only targetActivity is enabled. DONT_KILL_APP
            // keeps the running process alive while the launcher entries change.
            setComponentEnabledSettingByAlias(context, pm, DEFAULT_ACTIVITY, targetActivity);
            setComponentEnabledSettingByAlias(context, pm, DUFAN_ACTIVITY1, targetActivity);
            setComponentEnabledSettingByAlias(context, pm, DUFAN_ACTIVITY2, targetActivity);
            setComponentEnabledSettingByAlias(context, pm, DUFAN_ACTIVITY3, targetActivity);
        } catch (Exception e) {
            // Any failure, such as an alias name not declared as a component, is only logged, and
            // settings applied by the earlier calls remain.
            Console.log.e(TAG, "adjustLauncherAlias err: " + e.getMessage());
        }
    }

    /**
     * The target is picked by string equality, so both arguments must come from the same suffix
     * constants.
     */
    private static void setComponentEnabledSettingByAlias(Context context, PackageManager pm, String activityName, String targetActivity) {
        pm.setComponentEnabledSetting(
                new ComponentName(context, context.getPackageName() + activityName),
                activityName.equals(targetActivity) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    // 加载动图，按一次播放的总时长回调播放完成
    @SuppressWarnings("unchecked")
    public static void loadOneTimeGif(Context context, Object model, ImageView imageView, int loopCount, final GifListener gifListener) {
        // Skips the memory and disk caches, so each call loads the model again instead of reusing
        // a cached decode.
        Glide.with(context)
            .asGif()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .load(model)
            .listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    // Returning false lets Glide continue its normal failure handling; on failure
                    // gifPlayComplete is never scheduled.
                    return false;
                }
                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    try {
                        // Uses reflection on private Glide internals, GifDrawable.state, then
                        // GifState.frameLoader, then GifFrameLoader.gifDecoder, to call the
                        // decoder's getDelay for each frame. If any of these lookups fails, a
                        // catch below prints the trace and no completion callback is posted.
                        Field fState = GifDrawable.class.getDeclaredField("state");
                        fState.setAccessible(true);

                        Field fFrameLoader = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState").getDeclaredField("frameLoader");
                        fFrameLoader.setAccessible(true);

                        Field fDecoder = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder");
                        fDecoder.setAccessible(true);

                        Class mGifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                        Object decoder = fDecoder.get(fFrameLoader.get(fState.get(resource)));

                        Method mGetDelay = mGifDecoderClass.getDeclaredMethod("getDelay", int.class);
                        mGetDelay.setAccessible(true);
                        //设置播放次数
                        resource.setLoopCount(loopCount);
                        //获取总帧数
                        int frameCount = resource.getFrameCount();
                        //一次播放的时间长度
                        int oneTimePlayDuration = 0;
                        for (int i = 0; i < frameCount; i++) {
                            // invoke returns the boxed int delay in milliseconds, which the cast
                            // unboxes.
                            int frameDuration = (int) mGetDelay.invoke(decoder, i);
                            oneTimePlayDuration += frameDuration;
                        }
                        // Posting through the ImageView runs the callback on the main thread,
                        // timed from when the resource became ready.
                        imageView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // With a null listener the GIF still plays and only the loop count
                                // takes effect.
                                if (gifListener != null) {
                                    gifListener.gifPlayComplete();
                                }
                            }
                        }, oneTimePlayDuration);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    // Returning false lets Glide still set the GIF on the ImageView after this
                    // listener has run.
                    return false;
                }
            })
            .into(imageView);
    }

    /**
     * Called once per loadOneTimeGif, after one pass's summed frame delays.
     */
    public interface GifListener{
        void gifPlayComplete();
    }

}
