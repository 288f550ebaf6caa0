/*
 * Process-wide singleton whose init runs its startup work once: the first call marks itself done
 * and asks ChatFlowConfigHttp for the watch config, and every later call returns at once.
 */
package com.baidu.voicesearch.startup;

import com.baidu.voicesearch.chatflow.http.ChatFlowConfigHttp;
import com.baidu.voicesearch.utils.Console;

/**
 * 启动任务：进程内只执行一次。拉取云端手表配置（成功后更新 WatchConfig、下载插件并通知
 * WatchConfigGetSuccessed）；拉取失败时继续使用随包的 watch_config.json。
 */
public class StartupManager {

    private static final String TAG = "StartupManager";

    private static volatile StartupManager instance;

    private boolean initialized = false;

    private StartupManager() {
    }

    public static StartupManager getInstance() {
        // Double-checked locking; the volatile field keeps another thread from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (StartupManager.class) {
                if (instance == null) {
                    instance = new StartupManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        // Set before the fetch starts, so a repeat call never starts a second fetch, even if this
        // one throws; the synchronized method makes the check and the set one step.
        initialized = true;
        Console.log.i(TAG, "init");
        ChatFlowConfigHttp.getHttp().getWatchConfig();
    }
}
