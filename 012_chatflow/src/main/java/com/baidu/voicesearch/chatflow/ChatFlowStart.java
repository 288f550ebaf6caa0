/*
 * Starts screens for this module. The fragment variants put a fragment name and an argument Bundle
 * into the :duer:show_fragment and :duer:show_fragment_args extras; MusicActivity.onNewIntent
 * reads the second key. The plain variant only opens an activity class. Both activity variants
 * fall back to SubActivity when the class is null.
 */
package com.baidu.voicesearch.chatflow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.voicesearch.common.ui.StatusApp;
import com.baidu.voicesearch.core.activity.SubActivity;

/**
 * 新业务界面启动帮助类。
 */

public class ChatFlowStart {

    /**
     * Shorthand with no arguments, so the args extra holds a null Bundle.
     */
    public static void startWithFragment(Context context, String fragment) {
        startWithFragment(context, fragment, null);
    }

    /**
     * 启动SubActivity后展示带参数的Fragment。
     *
     * @param context  上下文
     * @param fragment Fragment名
     * @param params   Fragment初始化参数
     */
    public static void startWithFragment(Context context, String fragment, Bundle params) {
        try {
            // NEW_TASK lets a context that is not an Activity start the screen. CLEAR_TOP closes
            // any activities above an existing SubActivity in that task. Any exception, such as
            // one from a null context, is printed and swallowed.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(context, SubActivity.class);
            intent.putExtra(":duer:show_fragment", fragment);
            intent.putExtra(":duer:show_fragment_args", params);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动SubActivity或其子Activity
     *
     * @param context 上下文
     * @param clazz   Activity类名
     */
    public static void startWithActivity(Context context, Class<?> clazz) {
        // No flags are set and nothing is caught, so context must be a non-null Activity; starting
        // from another context without NEW_TASK throws.
        Intent intent = new Intent();
        if (clazz != null) {
            intent.setClass(context, clazz);
        } else{
            intent.setClass(context, SubActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * 通过Activity的Fragment方式打开页面
     *
     * @param context         context
     * @param clazz           Activity
     * @param fragmentParam   Fragment参数名称
     * @param fragmentPayload Fragment对应参数
     */
    public static void startWithActivity(Context context, Class<?> clazz, String fragmentParam, Bundle fragmentPayload) {
        // Only NEW_TASK is set here, unlike the fragment variant. StatusApp.APP_STATUS is reset to
        // normal before the start, which changes that shared static for every reader.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (clazz != null) {
            intent.setClass(context, clazz);
        } else {
            intent.setClass(context, com.baidu.voicesearch.core.activity.SubActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StatusApp.APP_STATUS = StatusApp.APP_STATUS_NORMAL;
        intent.putExtra(":duer:show_fragment", fragmentParam);
        intent.putExtra(":duer:show_fragment_args", fragmentPayload);
        context.startActivity(intent);
    }
}
