/*
 * Launch helpers that open an activity, falling back to SubActivity. They pass a fragment name and
 * its argument Bundle as extras under the ":duer:show_fragment" and ":duer:show_fragment_args"
 * keys. The variants differ in flags and failure handling: startWithFragment swallows exceptions,
 * while startWithActivity does not catch them.
 */
package com.baidu.voicesearch.chatflow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.voicesearch.common.ui.StatusApp;
import com.baidu.voicesearch.core.activity.SubActivity;

public class ChatFlowStart {
    public static void startWithFragment(Context context, String fragment) {
        startWithFragment(context, fragment, null);
    }
    public static void startWithFragment(Context context, String fragment, Bundle displayRenderPayloadMap) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(context, SubActivity.class);
            intent.putExtra(":duer:show_fragment", fragment);
            intent.putExtra(":duer:show_fragment_args", displayRenderPayloadMap);
            // With CLEAR_TOP, an existing SubActivity in the task is reused and the activities
            // above it are cleared, instead of a new instance being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets no action, flags or extras; a null class opens SubActivity.
     */
    public static void startWithActivity(Context context, Class<?> activityClass) {
        Intent intent = new Intent();
        if (activityClass != null) {
            intent.setClass(context, activityClass);
        } else {
            intent.setClass(context, SubActivity.class);
        }
        context.startActivity(intent);
    }

    public static void startWithActivity(Context context, Class<?> activityClass, String fragment, Bundle displayRenderPayloadMap) {
        Intent intent;
        // A null context makes the call a silent no-op; otherwise StatusApp.APP_STATUS is reset to
        // normal before launching.
        if (context != null) {
            intent = new Intent(Intent.ACTION_MAIN);
            if (activityClass != null) {
                intent.setClass(context, activityClass);
            } else {
                intent.setClass(context, com.baidu.voicesearch.core.activity.SubActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            StatusApp.APP_STATUS = StatusApp.APP_STATUS_NORMAL;
            intent.putExtra(":duer:show_fragment", fragment);
            intent.putExtra(":duer:show_fragment_args", displayRenderPayloadMap);
            context.startActivity(intent);
        }
    }
}
