/*
 * Keeps a started service running with no work of its own, logging only its lifecycle. Nothing can
 * bind to it.
 */
package com.baidu.voicesearch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.voicesearch.utils.Console;

/**
 * 主服务：NewMainActivity 启动后运行，保持语音助手进程在后台（例如播放音乐时）不被回收。
 */
public class DuerService extends Service {

    private static final String TAG = "DuerService";

    @Override
    public void onCreate() {
        super.onCreate();
        Console.log.i(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Console.log.i(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after its process is killed, and it
        // may then call this method with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses any binding.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Console.log.i(TAG, "onDestroy");
    }
}
