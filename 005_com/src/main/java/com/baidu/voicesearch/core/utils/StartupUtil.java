/*
 * Launches the app's screens through intents. Generic host pages get the fragment class name and
 * its arguments in the ":duer:show_fragment" and ":duer:show_fragment_args" extras. Plugin screens
 * are reached by first asking PluginEngine to load the plugin APK, then naming the activity class
 * inside the app's own package. Two launch paths also reset the shared StatusApp.APP_STATUS to
 * normal, and the music and weather screens are started from the last activity tracked by
 * ActivityLifecycleManager when one exists. Inner fragments are swapped into R.id.main_content of
 * a given FragmentManager, and four launchers print and swallow any exception instead of
 * propagating it.
 */
package com.baidu.voicesearch.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.voicesearch.core.PluginEngine;
import com.baidu.voicesearch.core.R;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.core.dcs.TTSPlayer;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.common.ui.StatusApp;

import org.greenrobot.eventbus.EventBus;

public class StartupUtil {

    /**
     * Opens the fragment in the default SubActivity host; a null bundle is passed through as a
     * null argument extra.
     */
    public static void startWithFragment(Context context, String fragmentClassName, Bundle bundle) {
        startWithActivity(context, null, fragmentClassName, bundle);
    }

    public static void startWithFragment(Context context, String fragmentClassName) {
        startWithFragment(context, fragmentClassName, null);
    }

    /**
     * A null context makes the call a no-op. When activity is null, SubActivity is the target, and
     * the fragment name and its args travel in the two ":duer:" extras.
     */
    public static void startWithActivity(Context context, Class<?> activity, String fragmentClassName, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (activity != null) {
            intent.setClass(context, activity);
        } else {
            intent.setClass(context, SubActivity.class);
        }
        // The shared app status is set to normal before every launch through this method,
        // overriding whatever state was set elsewhere.
        StatusApp.APP_STATUS = StatusApp.APP_STATUS_NORMAL;
        // From API 21 on, NEW_TASK is set only when launching from the Application context, which
        // Android requires for starts from a non-activity context. Below 21 it is always set, so a
        // launch from an Activity also opens a new task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (context instanceof Application) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(":duer:show_fragment", fragmentClassName);
        intent.putExtra(":duer:show_fragment_args", bundle);
        context.startActivity(intent);
    }

    /**
     * Uses a slide-in animation and a back-stack entry, so Back returns to the replaced fragment.
     */
    public static void startInnerFragment(FragmentManager fragmentManager, Fragment fragment, Bundle args) {
        startInnerFragment(fragmentManager, fragment, args, true);
    }

    /**
     * No arguments and no back-stack entry, so Back does not bring the replaced fragment back.
     */
    public static void startInnerFragment(FragmentManager fragmentManager, Fragment fragment) {
        startInnerFragment(fragmentManager, fragment, null, false);
    }

    /**
     * A null fragmentManager skips everything silently. The animation is applied only to
     * back-stack transactions, and an exit animation of 0 means none. commit() is asynchronous, so
     * the fragment appears once the transaction runs on the main thread.
     */
    public static void startInnerFragment(FragmentManager fragmentManager, Fragment fragment, Bundle args, boolean addToBackStack) {
        if (fragmentManager != null) {
            FragmentManager fm = fragmentManager;
            FragmentTransaction transaction = fm.beginTransaction();
            if (addToBackStack) {
                transaction.setCustomAnimations(R.anim.slide_right_in, 0);
                transaction.addToBackStack(null);
            }
            // Arguments are attached before the transaction is committed, so the fragment already
            // has them when it is created.
            fragment.setArguments(args);
            transaction.replace(R.id.main_content, fragment)
                    .commit();
        }
    }

    public static void startActivityByTopFlag(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // CLEAR_TOP combined with SINGLE_TOP reuses an existing instance of cls in the task.
        // Activities above it are finished, and it receives the intent in onNewIntent instead of
        // being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Closes every page above the main page.
     */
    public static void backToMainActivity() {
        ActivityLifecycleManager.getInstance().clearStackToMain();
    }

    public static void startMainActivity(Context context) {
        startMainActivity(context, false);
    }

    public static void startMainActivity(Context context, boolean isSkipWelcome) {
        startMainActivity(context, isSkipWelcome, null);
    }

    /**
     * Starts whichever activity handles the voice-assist action, in a new task and clearing
     * activities above it; is_skip_welcome carries the flag. A missing handler or any other
     * failure is printed and ignored.
     */
    public static void startMainActivity(Context context, boolean isSkipWelcome, Intent sourceIntent) {
        try {
            Intent mainIntent = new Intent(Intent.ACTION_VOICE_ASSIST);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.putExtra("is_skip_welcome", isSkipWelcome);
            context.startActivity(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pluginActivity takes precedence over pluginFragment, and if both are empty nothing happens.
     * In the activity branch, the plugin load result only feeds the optional BotSdkOpenEvent; the
     * activity is started whether or not loading succeeded. The fragment branch loads the plugin
     * without the bundle, then opens the fragment in SubActivity with it.
     */
    public static void startActivityByPath(Context context, String pluginActivity, String pluginFragment, Bundle bundle, boolean isbotsdk, String openFrom) {
        try {
            if (!TextUtils.isEmpty(pluginActivity)) {
                PluginEngine pluginEngine = PluginEngine.get(context);
                boolean isLoaded = pluginEngine.checkAndLoadPlugin(pluginActivity, bundle);
                if (isbotsdk) {
                    CommonEvent.BotSdkOpenEvent event = new CommonEvent.BotSdkOpenEvent(isLoaded, pluginActivity, openFrom);
                    EventBus.getDefault().post(event);
                }
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), pluginActivity);
                if (bundle != null) {
                    intent.putExtra(":duer:show_fragment_args", bundle);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(pluginFragment)) {
                PluginEngine.get(context).checkAndLoadPlugin(pluginFragment, null);
                StartupUtil.startWithFragment(context, pluginFragment, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startLoading(Context context) {
        if (context == null) {
            return ;
        }
        // The plugin APK must be loaded before its activity, in the app's own package, can be
        // started.
        PluginEngine.get(context).loadPlugin("skin-chatflow.apk", "com.baidu.voicesearch.chatflow");
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(),
                "com.baidu.voicesearch.chatflow.loading.PluginLoadActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Delegates with a null top description.
     */
    public static void startQr(Context context, String qrUrl, String type, String desc, String prefix, String path) {
        startQr(context, qrUrl, null, type, desc, prefix, path);
    }

    public static void startQr(Context context, String qrurl, CharSequence topDesc, String type, String desc, String path, String prefix) {
        // The QR screen is the user plugin's, so that plugin is loaded first. Plugins are built
        // into the app: the screen is in the app's own package.
        PluginEngine.get(context).loadPlugin("skin-user.apk", "com.baidu.voicesearch.user");
        Intent intent = new Intent();
        intent.putExtra(":duer:show_fragment_args", buildBundle(qrurl, topDesc, type, desc, path, prefix));
        // CLEAR_TOP finishes anything above an existing QrActivity in its task, so repeated calls
        // do not stack QR screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClassName(context.getPackageName(), "com.baidu.voicesearch.user.QrActivity");
        context.startActivity(intent);
    }

    /**
     * Packs the QR screen's arguments. path goes under the pay-status URL key and prefix under the
     * token key, and a null topDesc is stored as a null entry.
     */
    public static Bundle buildBundle(String qrurl, CharSequence topDesc, String type, String desc, String path, String prefix) {
        Bundle bundle = new Bundle();
        bundle.putString("duer_qr_url", qrurl);
        bundle.putCharSequence("duer_qr_top_desc", topDesc);
        bundle.putString("duer_qr_desc", type);
        bundle.putString("duer_qr_type", desc);
        bundle.putString("duer_qr_pay_status_url", path);
        bundle.putString("duer_qr_token", prefix);
        return bundle;
    }

    /**
     * Stops the TTS player and resets the app status before the music screen opens. payload is
     * stored as a Serializable, and isAction is stored as music_info_keep.
     */
    public static void startMusicActivity(Context context, RenderPlayerInfoPayload payload, boolean isAction) {
        try {
            TTSPlayer.get().stop();
            StatusApp.APP_STATUS = StatusApp.APP_STATUS_NORMAL;
            PluginEngine.get(context).loadPlugin("skin-chatjump.apk", "com.baidu.voicesearch.chatjump");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("music_info", payload);
            bundle.putBoolean("music_info_keep", isAction);
            intent.putExtra(":duer:show_fragment_args", bundle);
            intent.setClassName(context.getPackageName(), "com.baidu.voicesearch.chatjump.MusicActivity");
            // Starting from the last tracked activity keeps the screen in that activity's task;
            // the given context is used only when no activity is tracked.
            Activity activity = ActivityLifecycleManager.getInstance().getLastActivity();
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startVipIntroduceActivity(Context context) {
        LaunchpadUtils.dealwithLaunchUrl(context, "native://activity/com.baidu.voicesearch.vip.VipIntroduceActivity");
    }

    /**
     * Follows the same flow as the music launcher but neither stops TTS nor touches the app
     * status; the URL and the JSON string travel under URL and WeatherJson.
     */
    public static void startWeatherActivity(Context context, String weatherUrl, String weatherdata) {
        try {
            PluginEngine.get(context).loadPlugin("skin-chatjump.apk", "com.baidu.voicesearch.chatjump");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("URL", weatherUrl);
            bundle.putString("WeatherJson", weatherdata);
            intent.putExtra(":duer:show_fragment_args", bundle);
            intent.setClassName(context.getPackageName(), "com.baidu.voicesearch.chatjump.WeatherActivity");
            Activity mActivity = ActivityLifecycleManager.getInstance().getLastActivity();
            if (mActivity != null) {
                mActivity.startActivity(intent);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
