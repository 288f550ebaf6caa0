/*
 * Static entry points that open a screen hosting a named fragment, SubActivity by default, passing
 * the fragment name and an optional argument Bundle as intent extras, plus a helper that unwinds
 * the activity stack to the main screen.
 */
package com.baidu.voicesearch.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.voicesearch.common.ui.StatusApp;
import com.baidu.voicesearch.core.utils.ActivityLifecycleManager;
import com.baidu.voicesearch.discovery.ui.activity.SubActivity;

public class DiscoveryStart {
    public DiscoveryStart() {
    }

    public static void startWithFragment(Context context, String fragmentName, Bundle args) {
        startWithActivity(context, SubActivity.class, fragmentName, args);
    }

    public static void startWithFragment(Context context, String fragmentName) {
        startWithActivity(context, SubActivity.class, fragmentName, null);
    }

    /**
     * A null cls falls back to SubActivity; a null args Bundle is still put under the args key.
     */
    public static void startWithActivity(Context context, Class<?> cls, String fragmentName, Bundle args) {
        Intent intent = new Intent("android.intent.action.MAIN");
        if (null != cls) {
            intent.setClass(context, cls);
        } else {
            intent.setClass(context, SubActivity.class);
        }

        // Sets the shared StatusApp flag to normal before each launch.
        StatusApp.APP_STATUS = StatusApp.APP_STATUS_NORMAL;
        intent.putExtra(":duer:show_fragment", fragmentName);
        intent.putExtra(":duer:show_fragment_args", args);
        context.startActivity(intent);
    }

    public static void backToMainActivity() {
        try {
            // Any exception from clearing the stack is printed and swallowed, so callers never see
            // a failure.
            ActivityLifecycleManager.getInstance().clearStackToMain();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
