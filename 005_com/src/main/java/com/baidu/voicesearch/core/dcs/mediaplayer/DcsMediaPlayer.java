/*
 * Wraps the shared LocalMediaPlayer as an IMediaPlayer that keeps its own play state, progress
 * percent and listener list. The player's callbacks arrive through forwarder, which sets
 * currentState and then passes each event on to the registered listeners. Playing and progress
 * events also call into MusicPlayManager so that paid tracks and auditions can be cut. play()
 * records the url, hands hooked links to the music hook, and sends other links straight to
 * playWithRealUrl. The hook calls back into playWithRealUrl, fire* and setCurrentState, so state
 * and events stay in one place.
 */
package com.baidu.voicesearch.core.dcs.mediaplayer;

import android.text.TextUtils;

import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.core.music.MusicPlayManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The program's music player, over LocalMediaPlayer. Links that the music hook takes (Migu) are
 * resolved by it first; it counts paid tracks and cuts auditions through this player. The player
 * keeps its own play state and listeners, so that the hook can report progress, errors and
 * completion here (fire*, setCurrentState).
 */
public class DcsMediaPlayer implements IMediaPlayer {
    /**
     * Created lazily by the synchronized getInstance, so there is one instance per process.
     */
    private static DcsMediaPlayer instance;

    /**
     * The same LocalMediaPlayer singleton every caller of LocalMediaPlayer.getInstance gets;
     * volume, mute, seek and position calls go straight to it.
     */
    private final LocalMediaPlayer player;
    /**
     * Copy-on-write, so each dispatch loop walks a snapshot, and a listener may add or remove
     * listeners during a callback without breaking the loop.
     */
    private final List<IMediaPlayerListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile because player callbacks, the hook and UI callers can read and write it from
     * different threads; it only reflects the last event or setter seen here.
     */
    private volatile PlayState currentState = PlayState.IDLE;
    /**
     * Percent from the last fireUpdateProgress; play and reset set it back to 0.
     */
    private volatile int progress;
    /**
     * The link last asked for, not the address resolved from it, which playWithRealUrl never
     * stores; playOrPause replays it.
     */
    private volatile String currentUrl;

    public static synchronized DcsMediaPlayer getInstance() {
        if (instance == null) {
            instance = new DcsMediaPlayer();
        }
        return instance;
    }

    /**
     * Field initializers run before the constructor body, so forwarder is already built when it is
     * registered here.
     */
    private DcsMediaPlayer() {
        player = LocalMediaPlayer.getInstance();
        // After this line, every event from the shared player updates currentState before any
        // listener here hears of it.
        player.addMediaPlayerListener(forwarder);
    }

    private final IMediaPlayerListener forwarder = new IMediaPlayerListener() {
        @Override
        public void onInit() {
            currentState = PlayState.PREPARING;
            for (IMediaPlayerListener listener : listeners) {
                listener.onInit();
            }
        }

        @Override
        public void onPrepared() {
            currentState = PlayState.PREPARED;
            for (IMediaPlayerListener listener : listeners) {
                listener.onPrepared();
            }
        }

        @Override
        public void onRelease() {
            currentState = PlayState.IDLE;
            for (IMediaPlayerListener listener : listeners) {
                listener.onRelease();
            }
        }

        @Override
        public void onPlaying() {
            currentState = PlayState.PLAYING;
            for (IMediaPlayerListener listener : listeners) {
                listener.onPlaying();
            }
            // Runs after the listeners have been told about the start, so the hook can pause a
            // paid track right away.
            MusicPlayManager.getInstance().tryPauseForPaidMusic();
        }

        @Override
        public void onPaused() {
            currentState = PlayState.PAUSED;
            for (IMediaPlayerListener listener : listeners) {
                listener.onPaused();
            }
        }

        @Override
        public void onResume() {
            currentState = PlayState.PLAYING;
            for (IMediaPlayerListener listener : listeners) {
                listener.onResume();
            }
        }

        @Override
        public void onStopped() {
            currentState = PlayState.STOPPED;
            for (IMediaPlayerListener listener : listeners) {
                listener.onStopped();
            }
        }

        @Override
        public void onCompletion() {
            currentState = PlayState.COMPLETED;
            // Routed through fireOnCompletion so that completion looks the same to listeners
            // whether it came from the player or from the hook.
            fireOnCompletion();
        }

        @Override
        public void onError(String error, ErrorType errorType) {
            currentState = PlayState.ERROR;
            // The hook's own failures reach listeners by the same fireOnError path.
            fireOnError(error, errorType);
        }

        @Override
        public void onBufferingUpdate(int percent) {
            for (IMediaPlayerListener listener : listeners) {
                listener.onBufferingUpdate(percent);
            }
        }

        @Override
        public void onBufferingStart() {
            for (IMediaPlayerListener listener : listeners) {
                listener.onBufferingStart();
            }
        }

        @Override
        public void onBufferingEnd() {
            for (IMediaPlayerListener listener : listeners) {
                listener.onBufferingEnd();
            }
        }

        @Override
        public void onUpdateProgress(int percent) {
            fireUpdateProgress(percent);
            // The hook gets the position in milliseconds from the player, not the percent, to
            // decide where an audition ends.
            MusicPlayManager.getInstance().hookMusicAudition(getCurrentPosition());
        }

        @Override
        public void onDuration(long milliseconds) {
            for (IMediaPlayerListener listener : listeners) {
                listener.onDuration(milliseconds);
            }
        }
    };

    /**
     * Plays a track. A link that the music hook takes over (a Migu track) is resolved there, and
     * the hook plays the real address through playWithRealUrl.
     */
    public void play(String url) {
        // Stored before the hook check, so a hooked link is also what playOrPause plays again
        // later.
        currentUrl = url;
        MusicPlayManager musicHook = MusicPlayManager.getInstance();
        musicHook.prepareHookWhenPlay();
        // The prepare and count steps run on every play, hooked or not.
        musicHook.countMusicNeedPay();
        // When no hook class is loaded, isHooked is always false and every link plays directly.
        if (musicHook.isHooked(url)) {
            musicHook.dealWithHookedUrl(url);
            return;
        }
        playWithRealUrl(url);
    }

    /**
     * The track that playOrPause starts when nothing is playing or paused.
     */
    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    /**
     * Plays an address that needs no more resolving.
     */
    public void playWithRealUrl(String url) {
        // Progress resets before playback starts, so a stale percent from the last track is not
        // reported.
        progress = 0;
        player.play(url);
    }

    @Override
    public void play(MediaResource mediaResource) {
        play(mediaResource.url);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void resume() {
        player.resume();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void reset() {
        player.reset();
        // Set here directly rather than left to a callback, so getPlayState reads IDLE as soon as
        // reset returns.
        currentState = PlayState.IDLE;
        progress = 0;
    }

    @Override
    public void release() {
        player.release();
    }

    /**
     * PLAYING pauses; PAUSED or PREPARED resumes; an empty url also only resumes; anything else,
     * such as STOPPED or COMPLETED with a stored url, plays currentUrl from the start.
     */
    public void playOrPause() {
        if (isPlaying()) {
            pause();
        } else if (currentState == PlayState.PAUSED || currentState == PlayState.PREPARED
                || TextUtils.isEmpty(currentUrl)) {
            resume();
        } else {
            play(currentUrl);
        }
    }

    public boolean isPlaying() {
        return currentState == PlayState.PLAYING;
    }

    /**
     * Music played here goes through the platform player, whose audio session the watch's
     * rhythm light can follow.
     */
    public boolean isHwLightEnable() {
        return true;
    }

    /**
     * True when enough paid tracks were stopped that the VIP offer is due.
     */
    public boolean hasBlockEnoughSongs() {
        return MusicPlayManager.getInstance().hasBlockEnoughSongs();
    }

    public int getSeesionId() {
        return player.getSeesionId();
    }

    /**
     * Playback progress in percent.
     */
    public int getProgress() {
        return progress;
    }

    public void setCurrentState(PlayState state) {
        currentState = state;
    }

    public void fireOnCompletion() {
        for (IMediaPlayerListener listener : listeners) {
            listener.onCompletion();
        }
    }

    public void fireOnError(String error, ErrorType errorType) {
        for (IMediaPlayerListener listener : listeners) {
            listener.onError(error, errorType);
        }
    }

    public void fireUpdateProgress(int percent) {
        progress = percent;
        for (IMediaPlayerListener listener : listeners) {
            listener.onUpdateProgress(percent);
        }
    }

    @Override
    public void seekTo(int milliseconds) {
        player.seekTo(milliseconds);
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    @Override
    public float getVolume() {
        return player.getVolume();
    }

    @Override
    public void setMute(boolean mute) {
        player.setMute(mute);
    }

    @Override
    public boolean getMute() {
        return player.getMute();
    }

    @Override
    public PlayState getPlayState() {
        return currentState;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public float getBufferPercentage() {
        return player.getBufferPercentage();
    }

    @Override
    public void addMediaPlayerListener(IMediaPlayerListener listener) {
        // A listener already in the list is not added again, so it never gets an event twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeMediaPlayerListener(IMediaPlayerListener listener) {
        listeners.remove(listener);
    }
}
