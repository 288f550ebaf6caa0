package com.baidu.voicesearch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.assistant.provider.VoicesearchProvider;

/**
 * 应用入口：保存全局 Application，并记录应用是否在前台、主页面是否已经显示。
 */
public class DuerApplication extends Application {

    private static DuerApplication instance;

    /**
     * Number of activities of this app that are started and not yet stopped; above 0 the app is in
     * the foreground.
     */
    private int startedActivityCount = 0;

    /**
     * Set by the chat-flow and home-feed pages when their view is created.
     */
    private boolean onForeground2 = false;

    /**
     * Set by the voice page when its view is created.
     */
    private boolean mainPageShown = false;

    public static DuerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SystemServiceManager.setAppContext(this);
        if (VoicesearchProvider.appContext == null) {
            VoicesearchProvider.appContext = this;
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                if (startedActivityCount <= 0) {
                    startedActivityCount = 0;
                    onForeground2 = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void setOnForeground2(boolean onForeground2) {
        this.onForeground2 = onForeground2;
    }

    public void setMainPageShown(boolean mainPageShown) {
        this.mainPageShown = mainPageShown;
    }

    /**
     * The music screen may only open while one of the home pages has been shown and the app is in
     * the foreground, so a track that starts in the background does not pull the app up.
     */
    public boolean canOpenMusicPage() {
        return startedActivityCount > 0 && (mainPageShown || onForeground2);
    }
}
