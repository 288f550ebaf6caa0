/*
 * Exposes a log-upload manager API whose methods do no network work. Log toggles and upload
 * requests are only written to the Android log, uploadLogs reports success immediately, and
 * startNetwork, stopNetwork and initCrab do nothing. An instance holds a context and a main-thread
 * Handler, and release clears that handler's queue.
 */
package com.baidu.duer.dcs.crab;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class CrabLiteManager {
    private static final String TAG = "CrabLiteManager";

    private Context context;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public CrabLiteManager(Context context) {
        this.context = context;
    }

    public void release() {
        // A null token removes every pending callback and message on the main-thread handler.
        this.mainHandler.removeCallbacksAndMessages(null);
    }

    public static void setEnableLog(String log, boolean enable) {
        Log.d(TAG, "setEnableLog: " + log + enable);
    }

    /**
     * The callback's onSuccess runs synchronously on the caller's thread, and onFailed is never
     * invoked here.
     */
    public static void uploadLogs(String name, String log, CrabLiteManager.OnUploadFilesCallback callback) {
        Log.d(TAG, "uploadLogs: " + name);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void startNetwork() {
    }

    public static void stopNetwork() {
    }

    public void initCrab(String appKey, String appSecret, String deviceId, boolean enable,
                         String uid, String acc, String tui) {
    }


    /**
     * Callback for log uploads: onSuccess takes no arguments and onFailed receives an error
     * message.
     */
    public interface OnUploadFilesCallback {
        void onSuccess();

        void onFailed(String errorMsg);
    }
}
