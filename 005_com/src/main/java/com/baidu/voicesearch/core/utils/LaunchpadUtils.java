package com.baidu.voicesearch.core.utils;

import com.baidu.voicesearch.utils.Console;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.voicesearch.core.arouter.ArouterPath;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.event.CommonEvent;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class LaunchpadUtils {
    private static final String TAG = "LaunchpadUtils";
    private static final String PROTOCOL_NATIVE = "native://";
    private static final String PROTOCOL_LINKED_CLICK = "dueros://";
    private static final String PROTOCOL_NATIVE_FRAGMENT = "fragment";
    private static final String PROTOCOL_NATIVE_ACTIVITY = "activity";
    private static final String PROTOCOL_NATIVE_EXTERNAL_APP = "externalapp";

    /**
     * UNKNOW covers empty strings and any unrecognised prefix. HTTP is recognised, but
     * dealwithLaunchUrl takes no action for it.
     */
    public enum TYPE {
        NATIVE,
        LINKCLICK,
        HTTP,
        UNKNOW
    }

    /**
     * 获取跳转类型
     *
     * @param url url
     * @return 跳转类型
     */
    public static TYPE getLaunchType(String url) {
        if (TextUtils.isEmpty(url)) {
            return TYPE.UNKNOW;
        } else if (url.startsWith(PROTOCOL_LINKED_CLICK)) {
            return TYPE.LINKCLICK;
        } else if (url.startsWith(PROTOCOL_NATIVE)) {
            return TYPE.NATIVE;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            return TYPE.HTTP;
        }
        return TYPE.UNKNOW;
    }

    /**
     * 处理url跳转(可处理卡片跳转)
     *
     * @param context
     * @param url
     */
    public static void dealwithLaunchUrl(final Context context, final String url) {
        dealwithLaunchUrl(context, url, "");
    }

    /**
     * 处理url跳转(可处理卡片跳转)
     *
     * @param context
     * @param url
     * @param isCardLaunch
     * @param otherAction
     */
    public static void dealwithLaunchUrl(final Context context, final String url, boolean isCardLaunch, String otherAction) {
        dealwithLaunchUrl(context, url, "", isCardLaunch, otherAction);
    }

    /**
     * 处理url跳转,带上指令文本(可处理卡片跳转)
     *
     * @param context
     * @param url
     * @param chatflowText
     */
    public static void dealwithLaunchUrl(final Context context, final String url, String chatflowText) {
        dealwithLaunchUrl(context, url, chatflowText, false, null);
    }


    /**
     * 处理url跳转
     *
     * @param context
     * @param url
     * @param chatflowText 指令文本
     */
    public static void dealwithLaunchUrl(final Context context, final String url, final String chatflowText, boolean isCardLaunch, String otherAction) {
        // A null or empty URL is ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Console.log.i(TAG, "dealwithLaunchUrl: " + url);
        switch (LaunchpadUtils.getLaunchType(url)) {
            case LINKCLICK:
                StartupUtil.startMainActivity(context);
                // The two events are posted on the main thread 200 ms after startMainActivity is
                // called. Because the link-clicked event is sent right away, it goes out before
                // them. Page index 0 selects the first page.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, chatflowText));
                        EventBus.getDefault().post(new CommonEvent.DuerSkillEvent(chatflowText, false));
                    }
                }, 200);
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
                break;
            case NATIVE:
                parseNativeUrl(context, url, chatflowText, isCardLaunch, otherAction);
                break;
            case HTTP:
                break;
            case UNKNOW:
                break;
            default:
                break;
        }
    }

    /**
     * 解析native协议
     *
     * @param context
     * @param nativeUrl
     * @param chatflowText 指令文本
     */
    private static String parseNativeUrl(final Context context, final String nativeUrl, final String chatflowText, boolean isCardLaunch, String otherAction) {
        if (TextUtils.isEmpty(nativeUrl)) {
            return nativeUrl;
        }
        Uri uri = Uri.parse(nativeUrl);
        uri.getScheme();
        String authority = uri.getAuthority();
        String path = uri.getPath();
        Console.log.d(TAG, "parseNativeUrl: path ->" + path);
        if (PROTOCOL_NATIVE_ACTIVITY.equals(authority)) {
            Set<String> paramKeys = uri.getQueryParameterNames();
            //将path转为页面路径，没有映射时直接使用path
            String value = ArouterPath.routerPathMap.get(path);
            if (TextUtils.isEmpty(value)) {
                value = path;
            }
            // A leading slash is removed, so "/settings" becomes "settings", whether the value
            // came from the route map or from the raw path.
            if (value.startsWith("/")) {
                value = value.substring(1);
            }
            Bundle bundle = null;
            // A hierarchical URI without a query yields an empty set, so a Bundle is still created
            // and passed on empty.
            if (paramKeys != null) {
                bundle = new Bundle();
                for (String key : paramKeys) {
                    // stopAudio is a command and is not copied into the Bundle. "all" stops the
                    // media player and then the speaker, "tts" stops only the speaker, and "media"
                    // stops only the media player; any other value stops nothing.
                    if ("stopAudio".equals(key)) {
                        if ("all".equals(uri.getQueryParameter(key))) {
                            //先停音乐，再停止播报
                            DcsMediaPlayer.getInstance().stop();
                            DuerSdkManager.getDuerSdk().stopSpeaker();
                        } else if ("tts".equals(uri.getQueryParameter(key))) {
                            //停止播报
                            DuerSdkManager.getDuerSdk().stopSpeaker();
                        } else if ("media".equals(uri.getQueryParameter(key))) {
                            // 停止音乐
                            DcsMediaPlayer.getInstance().stop();
                        }
                    } else {
                        // getQueryParameter returns only the first value, so a key repeated in the
                        // query keeps only its first value.
                        bundle.putString(key, uri.getQueryParameter(key));
                    }
                }
            }
            // The activity route goes in the second argument and the fragment argument is null;
            // isCardLaunch is passed through as given.
            StartupUtil.startActivityByPath(context, value, null, bundle, isCardLaunch, otherAction);
        } else if (PROTOCOL_NATIVE_FRAGMENT.equals(authority)) {
            Set<String> paramKeys = uri.getQueryParameterNames();
            Bundle bundle = null;
            if (paramKeys != null) {
                bundle = new Bundle();
                for (String key : paramKeys) {
                    bundle.putString(key, uri.getQueryParameter(key));
                }
            }
            String value = ArouterPath.routerPathMap.get(path);
            if (TextUtils.isEmpty(value)) {
                value = path;
            }
            if (value.startsWith("/")) {
                value = value.substring(1);
            }
            // The route goes in the fragment argument and isCardLaunch is forced to false. Unlike
            // the activity branch, a stopAudio parameter here is copied into the Bundle as a plain
            // string.
            StartupUtil.startActivityByPath(context, null, value, bundle, false, otherAction);
        } else if (PROTOCOL_NATIVE_EXTERNAL_APP.equals(authority)) {
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            Intent intent = PackageUtil.getApplicationAvailableIntent(context, path);
            if (intent != null) {
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                // Context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                //应用不可用时回到首页并发送指令文本
                EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, chatflowText));
                // Unlike the link-click branch, this skill event is posted immediately and with
                // true as its second argument.
                EventBus.getDefault().post(new CommonEvent.DuerSkillEvent(chatflowText, true));
            }
        } else {
            //兼容旧版 native://goto/home/{页码} 协议
            if (nativeUrl.startsWith("native://goto/home/")) {
                StartupUtil.startMainActivity(context);
                EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(Integer.parseInt(nativeUrl.substring(nativeUrl.length() - 1)), "", false));
            }
        }
        return nativeUrl;
    }
}
