package com.baidu.voicesearch.faceshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.voicesearch.common.ui.StatusApp;
import com.baidu.voicesearch.core.activity.ShareActivity;
import com.baidu.voicesearch.core.activity.SubActivity;
import com.baidu.voicesearch.faceshow.fragment.FaceShowShareFragment;

public class FaceShowStart {

    /**
     * SubActivity is the default host for fragments started by class name.
     */
    public static void startWithFragment(Context ctx, String fragment, Bundle args) {
        startWithActivity(ctx, SubActivity.class, fragment, args);
    }

    public static void startWithFragment(Context ctx, String fragment) {
        startWithActivity(ctx, SubActivity.class, fragment, null);
    }

    /**
     * A null clazz falls back to SubActivity. The host finds the fragment by its class name
     * and receives args, which may be null.
     */
    public static void startWithActivity(Context context, Class<?> clazz, String fragment, Bundle args) {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (clazz != null) {
            intent.setClass(context, clazz);
        } else {
            intent.setClass(context, SubActivity.class);
        }
        // This global is set to APP_STATUS_NORMAL before every launch made through this method.
        StatusApp.APP_STATUS = StatusApp.APP_STATUS_NORMAL;
        intent.putExtra(":duer:show_fragment", fragment);
        intent.putExtra(":duer:show_fragment_args", args);
        context.startActivity(intent);
    }

    // start share page
    public static void startShareActivity(Context mContext) {
        // Launch failures are only printed, so the caller gets no signal that the page did not
        // open.
        try {
            startWithActivity(mContext, ShareActivity.class,
                    FaceShowShareFragment.class.getName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
