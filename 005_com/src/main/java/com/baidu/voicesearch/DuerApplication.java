package com.baidu.voicesearch;

import android.app.Application;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.assistant.provider.VoicesearchProvider;
import com.baidu.voicesearch.broadcast.DuerBroadcastReceiver;
import com.baidu.voicesearch.operate.TestReceiver;
import com.baidu.voicesearch.core.music.MusicPlayManager;
import com.baidu.voicesearch.core.utils.ActivityLifecycleManager;
import com.baidu.voicesearch.notification.MusicNotification;
import com.baidu.voicesearch.utils.FeatureOption;

/**
 * 应用入口：保存全局 Application，登记页面栈，并记录主页面是否已经显示。
 */
public class DuerApplication extends Application {

    private static DuerApplication instance;

    /**
     * Set by the chat-flow and home-feed pages when their view is created.
     */
    private boolean otherHomePageShown = false;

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
        registerActivityLifecycleCallbacks(ActivityLifecycleManager.getInstance());
        // The watch's own broadcasts (class mode, power saving, kill) close the app.
        DuerBroadcastReceiver.registerDuerReceiver(this);
        new TestReceiver(this);
        // The music hook (Migu tracks) sets up its SDK before the first track plays.
        MusicPlayManager.getInstance().init(this);
        // The music pages post the playing track (MusicNotificationEvent); the notification shows it.
        if (FeatureOption.IS_MUSIC_NOTIFICATION_ENABLE) {
            MusicNotification.getInstance(this).register();
        }
    }

    public void setOtherHomePageShown(boolean otherHomePageShown) {
        this.otherHomePageShown = otherHomePageShown;
    }

    public void setMainPageShown(boolean mainPageShown) {
        this.mainPageShown = mainPageShown;
    }

    /**
     * The music screen may only open while one of the home pages has been shown and the app is in
     * the foreground, so a track that starts in the background does not pull the app up.
     */
    public boolean canOpenMusicPage() {
        return ActivityLifecycleManager.getInstance().isAppForeground() && (mainPageShown || otherHomePageShown);
    }
}
