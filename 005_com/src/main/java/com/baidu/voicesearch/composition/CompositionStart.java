/*
 * Opens a fragment, named by its class name, inside SubActivity through StartupUtil; the
 * two-argument form passes null arguments.
 */
package com.baidu.voicesearch.composition;

import android.content.Context;
import android.os.Bundle;

import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.activity.SubActivity;

public class CompositionStart {
    public static void startWithFragment(Context context, String className, Bundle args) {
        StartupUtil.startWithActivity(context, SubActivity.class, className, args);
    }

    public static void startWithFragment(Context context, String className) {
        StartupUtil.startWithActivity(context, SubActivity.class, className, null);
    }
}
