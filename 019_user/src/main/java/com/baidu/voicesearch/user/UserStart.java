/*
 * Starts user screens by naming the fragment a host activity should show, passing the fragment
 * name and its arguments as intent extras.
 */
package com.baidu.voicesearch.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.voicesearch.core.utils.StartupUtil;

public class UserStart {
    public static void startWithFragment(Context context, String fragmentName, Bundle args) {
            StartupUtil.startWithActivity(context, SubActivity.class, fragmentName, args);
    }

    /**
     * Same as the overload above, but passes a null arguments bundle.
     */
    public static void startWithFragment(Context context, String fragmentName) {
            StartupUtil.startWithActivity(context, SubActivity.class, fragmentName, null);
    }

    /**
     * A null or empty className falls back to SubActivity. NEW_TASK lets a non-Activity context,
     * such as the application context, start the screen. Any exception, for example when no
     * activity matches, is printed and swallowed, so callers get no signal of failure.
     */
    public static void startWithActivity(Context context, String className, String fragmentName, Bundle args) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            if (TextUtils.isEmpty(className)) {
                intent.setClass(context, SubActivity.class);
            } else {
                intent.setClassName(context, className);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(":duer:show_fragment",
                    fragmentName);
            intent.putExtra(":duer:show_fragment_args", args);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
