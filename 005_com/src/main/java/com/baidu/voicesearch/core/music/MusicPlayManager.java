/*
 * Passes each hook call to a MusicHooker built by reflection, or does nothing when that class
 * cannot be built. Without it, isHooked and hasBlockEnoughSongs are false and the other calls
 * return at once. The instance is created lazily with double-checked locking, and the hooker is
 * fixed at construction.
 */
package com.baidu.voicesearch.core.music;

import android.app.Application;

import com.baidu.voicesearch.utils.Console;

/**
 * 音乐播放的接管入口：把调用转给音乐功能提供的处理（chatjump 的 MusicHooker，按类名创建）；
 * 没有这个功能时不接管任何链接。
 */
public class MusicPlayManager implements IMusicHookInterface {

    private static final String TAG = "MusicPlayManager";
    private static final String HOOKER_CLASS = "com.baidu.voicesearch.chatjump.music.MusicHooker";

    private static volatile MusicPlayManager instance;

    /**
     * Null when no hooker was built; every method checks this before delegating.
     */
    private final IMusicHookInterface hooker;

    private MusicPlayManager() {
        IMusicHookInterface created = null;
        try {
            // A missing class, a failed constructor or a wrong type all end up in the catch below.
            created = (IMusicHookInterface) Class.forName(HOOKER_CLASS).newInstance();
        } catch (Exception e) {
            Console.log.i(TAG, "no music hooker: " + e);
        }
        // Final, so a failed load is not retried for the life of the process.
        hooker = created;
    }

    public static MusicPlayManager getInstance() {
        if (instance == null) {
            synchronized (MusicPlayManager.class) {
                if (instance == null) {
                    instance = new MusicPlayManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Application application) {
        if (hooker != null) {
            hooker.init(application);
        }
    }

    @Override
    public boolean isHooked(String url) {
        // With no hooker, DcsMediaPlayer.play sends every link straight to playWithRealUrl.
        return hooker != null && hooker.isHooked(url);
    }

    @Override
    public void dealWithHookedUrl(String url) {
        if (hooker != null) {
            hooker.dealWithHookedUrl(url);
        }
    }

    @Override
    public void countMusicNeedPay() {
        if (hooker != null) {
            hooker.countMusicNeedPay();
        }
    }

    @Override
    public void tryPauseForPaidMusic() {
        if (hooker != null) {
            hooker.tryPauseForPaidMusic();
        }
    }

    @Override
    public boolean hasBlockEnoughSongs() {
        return hooker != null && hooker.hasBlockEnoughSongs();
    }

    @Override
    public void hookMusicAudition(long mills) {
        if (hooker != null) {
            hooker.hookMusicAudition(mills);
        }
    }

    @Override
    public void prepareHookWhenPlay() {
        if (hooker != null) {
            hooker.prepareHookWhenPlay();
        }
    }
}
