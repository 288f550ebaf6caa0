/*
 * Launches an activity that hosts a fragment. Both overloads of startWithFragment end up in
 * startWithActivity. It builds an ACTION_MAIN intent aimed at the given activity class, or at
 * SubActivity when that is null. It then sets StatusApp.APP_STATUS to normal and passes the
 * fragment class name and its argument Bundle as extras before starting.
 */
package com.baidu.voicesearch.recitewords;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.voicesearch.common.ui.StatusApp;
import com.baidu.voicesearch.core.activity.SubActivity;

public class ReciteWordsStart {
    public static void startWithFragment(Context context,
                                         String fragmentClass, Bundle args) {
        startWithActivity(context, SubActivity.class, fragmentClass, args);
    }

    public static void startWithActivity(Context context, Class<?> activity,
                                            String fragmentClass, Bundle args) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (activity != null) {
            intent.setClass(context, activity);
        } else {
            intent.setClass(context, SubActivity.class);
        }
        // StatusApp.APP_STATUS is set to APP_STATUS_NORMAL before startActivity, so it already
        // holds that value when the target launches.
        StatusApp.APP_STATUS = StatusApp.APP_STATUS_NORMAL;

        // These two keys carry the fragment class name and its Bundle; args may be null, as the
        // two-argument overload passes.
        intent.putExtra(":duer:show_fragment", fragmentClass);
        intent.putExtra(":duer:show_fragment_args", args);
        context.startActivity(intent);
    }
    public static void startWithFragment(Context context,
                                         String fragmentClass) {
        startWithFragment(context, fragmentClass, null);
    }
}
