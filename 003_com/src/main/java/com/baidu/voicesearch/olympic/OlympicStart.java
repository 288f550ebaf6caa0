/*
 * Launches SubActivity hosting the fragment named by fgtName through StartupUtil; the two-argument
 * overload passes null in place of a Bundle.
 */
package com.baidu.voicesearch.olympic;

import android.content.Context;
import android.os.Bundle;

import com.baidu.voicesearch.core.utils.StartupUtil;

public class OlympicStart {
    public static void startWithFragment(Context context, String fgtName,
            Bundle args) {
        StartupUtil.startWithActivity(context, SubActivity.class, fgtName,
                args);
    }

    public static void startWithFragment(Context context, String fgtName) {
        StartupUtil.startWithActivity(context, SubActivity.class, fgtName,
                null);
    }
}
