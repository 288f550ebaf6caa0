/*
 * Opens the named fragment class inside SubActivity through StartupUtil. The two-argument form
 * passes a null bundle.
 */
package com.baidu.voicesearch.aistory;

import android.content.Context;
import android.os.Bundle;

import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.activity.SubActivity;

public class AIStoryStart {
    public static void startWithFragment(Context context, String className, Bundle bundle) {
        StartupUtil.startWithActivity(context, SubActivity.class, className, bundle);
    }

    public static void startWithFragment(Context context, String className) {
        StartupUtil.startWithActivity(context, SubActivity.class, className, null);
    }
}
