/*
 * Opens a fragment, named by a string, inside the shared SubActivity host through StartupUtil,
 * with or without an argument Bundle.
 */
package com.baidu.voicesearch.activity;

import android.content.Context;
import android.os.Bundle;

import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.activity.SubActivity;

public class ActivityStart {

    public static void startWithFragment(Context context, String fragment, Bundle args) {
        StartupUtil.startWithActivity(context, SubActivity.class, fragment, args);
    }

    /**
     * Same as the three-argument form, passing a null Bundle.
     */
    public static void startWithFragment(Context context, String fragment) {
        StartupUtil.startWithActivity(context, SubActivity.class, fragment, null);
    }

}
