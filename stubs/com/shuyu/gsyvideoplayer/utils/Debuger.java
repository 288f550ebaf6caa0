// Stand-in for GSYVideoPlayer.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/**
 * Stand-in for GSYVideoPlayer: its debug log.
 */
public class Debuger {
    private static final String TAG = "GSYVideoPlayer";

    public static void printfWarning(String message) {
        Log.w(TAG, message);
    }
}
