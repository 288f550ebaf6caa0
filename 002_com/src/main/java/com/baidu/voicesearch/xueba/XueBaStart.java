/*
 * Opens a named fragment inside SubActivity through StartupUtil, optionally with a Bundle; the
 * two-argument form passes a null bundle.
 */
package com.baidu.voicesearch.xueba;

import android.content.Context;
import android.os.Bundle;

import com.baidu.voicesearch.core.utils.StartupUtil;

public class XueBaStart {
    public static void startWithFragment(Context context, String fragmentName, Bundle bundle) {
        StartupUtil.startWithActivity(context, SubActivity.class, fragmentName, bundle);
    }

    public static void startWithFragment(Context context, String fragmentName) {
        StartupUtil.startWithActivity(context, SubActivity.class, fragmentName, null);
    }
}
