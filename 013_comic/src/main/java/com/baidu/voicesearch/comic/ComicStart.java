/*
 * Launches screens that host a fragment named by its class name. The fragment name and its
 * optional arguments travel as intent extras to SubActivity or to a given activity, and the app
 * status is set to normal before each launch. backToMainActivity asks ActivityLifecycleManager to
 * clear the activity stack down to the main screen.
 */
package com.baidu.voicesearch.comic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.voicesearch.common.ui.StatusApp;
import com.baidu.voicesearch.core.utils.ActivityLifecycleManager;
import com.baidu.voicesearch.core.activity.SubActivity;

public class ComicStart {

    public static void startWithFragment(Context context, String fragmentClz, Bundle bundle) {
        startWithActivity(context, SubActivity.class, fragmentClz, bundle);
    }

    public static void startWithFragment(Context context, String fragmentClz) {
        startWithActivity(context, SubActivity.class, fragmentClz, null);
    }

    public static void startWithActivity(Context context, Class<?> class_name, String fragmentClz, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // A null activity class falls back to SubActivity, the same host the startWithFragment
        // overloads use.
        if (class_name != null) {
            intent.setClass(context, class_name);
        } else {
            intent.setClass(context, SubActivity.class);
        }
        
        StatusApp.APP_STATUS = StatusApp.APP_STATUS_NORMAL;

        intent.putExtra(":duer:show_fragment", fragmentClz);
        // The args extra is stored even when the bundle is null.
        intent.putExtra(":duer:show_fragment_args", bundle);
        context.startActivity(intent);

    }

    public static void backToMainActivity() {
        // Exceptions are printed and swallowed, so callers do not receive them.
        try {
            ActivityLifecycleManager
                    .getInstance().clearStackToMain();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
