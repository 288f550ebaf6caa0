/*
 * Starts screens for the module. The startWithFragment overloads open SubActivity and pass the
 * fragment class name and its argument bundle under the :duer:show_fragment keys. The
 * startWithActivity overloads open a given class instead, falling back to SubActivity when it is
 * null.
 */
package com.baidu.voicesearch.chatjump;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.voicesearch.common.ui.StatusApp;
import com.baidu.voicesearch.core.activity.SubActivity;

public class ChatJumpStart {


    /**
     * Passes a null bundle, so the args extra is stored as null.
     */
    public static void startWithFragment(Context context, String className) {
        startWithFragment(context, className, null);
    }

    /**
     * NEW_TASK lets a non-Activity context launch; CLEAR_TOP reuses a running instance and
     * finishes whatever sits above it. Any launch failure is only printed.
     */
    public static void startWithFragment(Context context, String className, Bundle bundle) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(context, SubActivity.class);
            intent.putExtra(":duer:show_fragment", className);
            intent.putExtra(":duer:show_fragment_args", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets no flags and has no try block: any exception from startActivity reaches the caller, and
     * no fragment extras are set.
     */
    public static void startWithActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent();
        if (clazz != null) {
            intent.setClass(context, clazz);
        } else {
            intent.setClass(context, SubActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Returns silently on a null context and marks StatusApp.APP_STATUS normal before launching.
     * It uses NEW_TASK alone, so unlike startWithFragment it does not clear activities above an
     * existing instance.
     */
    public static void startWithActivity(Context context, Class<?> sAClass, String fatherClass, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (sAClass != null) {
            intent.setClass(context, sAClass);
        } else {
            intent.setClass(context, com.baidu.voicesearch.core.activity.SubActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StatusApp.APP_STATUS = StatusApp.APP_STATUS_NORMAL;
        intent.putExtra(":duer:show_fragment", fatherClass);
        intent.putExtra(":duer:show_fragment_args", bundle);
        context.startActivity(intent);
    }
}
