/*
 * Launches screens by starting an activity whose intent names the fragment to show and its
 * arguments. The two startWithFragment overloads always target SubActivity through StartupUtil,
 * while startWithActivity builds the intent itself and lets the caller pick the activity class.
 */
package com.baidu.voicesearch.dictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.voicesearch.common.ui.StatusApp;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.activity.SubActivity;

public class DictionaryStart {
    public static void startWithFragment(Context context, String name, Bundle bundle) {
        StartupUtil.startWithActivity(context, SubActivity.class, name, bundle);
    }

    /**
     * Same as the three-argument form but passes no fragment arguments.
     */
    public static void startWithFragment(Context context, String name) {
        StartupUtil.startWithActivity(context, SubActivity.class, name, null);
    }

    public static void startWithActivity(Context context, Class<?> cls, String name, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // A null class falls back to SubActivity, so the fragment extras still reach a host.
        if (cls != null) {
            intent.setClass(context, cls);
        } else {
            intent.setClass(context, SubActivity.class);
        }
        // Marks the app status as normal before the new activity starts.
        StatusApp.APP_STATUS = StatusApp.APP_STATUS_NORMAL;
        intent.putExtra(":duer:show_fragment", name);
        // The bundle is stored as given and may be null.
        intent.putExtra(":duer:show_fragment_args", bundle);
        context.startActivity(intent);
    }
}
