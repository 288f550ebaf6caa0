/*
 * Background-music player built on one Android MediaPlayer behind the IMediaPlayer interface, with
 * a single shared instance. It plays either a remote URL or a file from the app's assets, and
 * loops the track once playback starts. play() requests audio focus, fires an init event and
 * resets the player on a worker thread before loading the source. The prepared callback then moves
 * the shared mCurrentState from PREPARING to PREPARED and on to PLAYING, and that state gates
 * pause, resume, position and progress queries. IMediaPlayerListener events are delivered on the
 * main thread, where a handler also reports progress once a second while playing.
 */
package com.baidu.voicesearch.aistory.adventure.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BgmMediaPlayer implements IMediaPlayer {

    /**
     * Message code for the progress tick handled by PosHandler; pause, stop, release, errors and
     * completion remove it to end the loop.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final String TAG = "AdventureMediaPlayer";
    /**
     * Created lazily; getInstance checks it without the lock first and assigns it inside the class
     * lock.
     */
    private static BgmMediaPlayer sDcsMediaPlayer;
    private PosHandler posHandler;
    private Handler handlerMain;
    private MediaPlayer mMediaPlayer;
    /**
     * Set false by each play() call and true only in preparedListener; getCurrentPosition,
     * getDuration and the progress tick return 0 or wait while it is false.
     */
    private volatile boolean isPrepareOk;
    /**
     * State shared by every public method and the MediaPlayer callbacks; starts IDLE and takes the
     * values PREPARING, PREPARED, PLAYING, PAUSED, STOPPED, COMPLETED and ERROR.
     */
    private PlayState mCurrentState = PlayState.IDLE;
    /**
     * Last buffering percentage returned by getBufferPercentage; 0 until a buffering update is
     * received.
     */
    private float currentPercent;
    private float currentVolume = 0.8f;
    private boolean isMute;
    /**
     * Copy-on-write so the fire methods can iterate while a listener adds or removes listeners
     * from inside a callback without a ConcurrentModificationException.
     */
    private List<IMediaPlayerListener> mediaPlayerListeners;
    /**
     * Loader threads are kept in fields so stop() and release() can interrupt them.
     */
    private Thread playWithResetAsyncThread;
    private Thread playAssetWithResetAsyncThread;
    /**
     * Last URL accepted by play() or set by setCurrentUrl; playOrPause replays it when the player
     * is neither playing nor paused.
     */
    private String currentUrl;
    private int currentSeekMilliseconds;
    private static final float DEFAULT_VOLUME = 0.8f;
    private static final String KEY_SP_VOLUME = "currentVolume";
    private static final String KEY_SP_MUTE = "isMute";
    /**
     * A URL with this prefix and at least one more character is played from the APK assets, and
     * the rest of the URL is the asset path handed to AssetManager.openFd.
     */
    public static final String ASSERT_PREFIX = "file:///android_asset/";
    /**
     * Descriptor of the asset currently loaded; playAsset opens a new one for each asset play.
     */
    private AssetFileDescriptor mAssetFileDescriptor = null;
    private Context context;
    private Visualizer visualizer;


    /**
     * Audio session id of the current MediaPlayer, or 0 once release() or an error has freed it.
     */
    public int getSeesionId() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getAudioSessionId();
    }


    /**
     * Private so instances come only from getInstance; both handlers use the main looper, so
     * progress ticks and posted listener events run on the main thread.
     */
    private BgmMediaPlayer() {
        context = SystemServiceManager.getAppContext();
        initMediaIfNeed();
        mediaPlayerListeners = new CopyOnWriteArrayList<>();
        posHandler = new PosHandler(Looper.getMainLooper());
        handlerMain = new Handler(Looper.getMainLooper());
        captureListenerList = new ArrayList<>();
    }


    /**
     * Double-checked creation under the class lock so concurrent first calls build one player.
     */
    public static BgmMediaPlayer getInstance() {
        if (sDcsMediaPlayer == null) {
            synchronized (BgmMediaPlayer.class) {
                if (sDcsMediaPlayer == null) {
                    sDcsMediaPlayer = new BgmMediaPlayer();
                }
            }
        }
        return sDcsMediaPlayer;
    }


    /**
     * Builds and wires a MediaPlayer only when none exists, which is the case at construction and
     * after release() or an error freed the previous one; only the error, prepared and completion
     * listeners are attached.
     */
    private void initMediaIfNeed() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnErrorListener(errorListener);
            mMediaPlayer.setOnPreparedListener(preparedListener);
            mMediaPlayer.setOnCompletionListener(completionListener);
        }

    }

    /**
     * Receivers of Visualizer waveform and FFT data; add and remove compare by equals().
     */
    private List<CaptureListener> captureListenerList;

    public interface CaptureListener {
        void onWaveCapture(byte[] waveData);

        void onFftCapture(byte[] fftData);
    }

    /**
     * Removes the listener if an equal one is registered; an unknown listener is ignored.
     */
    public void removeCaptureListener(CaptureListener captureListener) {
        if (captureListenerList.contains(captureListener)) {
            captureListenerList.remove(captureListener);
        }
    }


    /**
     * Adds the listener only if no equal one is registered, so each gets one callback per capture.
     */
    public void addDataCaptureListener(CaptureListener captureListener) {
        if (!captureListenerList.contains(captureListener)) {
            captureListenerList.add(captureListener);
        }
    }

    /**
     * Changes only the state to IDLE; the MediaPlayer, its source and the listeners stay as they
     * are, and position and duration read 0 afterwards.
     */
    public void reset() {
        mCurrentState = PlayState.IDLE;
    }

    /**
     * Only logs; this overload does not start playback.
     */
    @Override
    public void play(MediaResource mediaResource) {
        Log.d(TAG, "play: MediaResource...");
    }

    @Override
    public void play(final String url) {
        Log.d(TAG, "play music: " + url);
        // A null or empty URL, or a refused focus request, ends the call in ERROR with an error
        // event; because || short-circuits, focus is requested only for a non-empty URL.
        if (TextUtils.isEmpty(url) || !AudioFocusHelper.getInstance().requestFocus()) {
            Log.d(TAG, "play-url is empty or audio focus error");
            fireOnError("play-url is empty or audio focus error.",
                    ErrorType.MEDIA_ERROR_INTERNAL_DEVICE_ERROR);
            mCurrentState = PlayState.ERROR;
            return;
        }
        currentUrl = url;
        // Cleared before loading starts so position, duration and the progress tick ignore the
        // player until the new source is prepared.
        isPrepareOk = false;
        fireOnInit();
        if (url.startsWith(ASSERT_PREFIX) && url.length() > ASSERT_PREFIX.length()) {
            // The asset branch sets PREPARING itself, on its worker thread, after prepareAsync.
            playAsset(url.substring(ASSERT_PREFIX.length()));
            return;
        }
        // Set before the worker starts so preparedListener, which accepts only PREPARING or
        // PLAYING, takes the result.
        mCurrentState = PlayState.PREPARING;
        playWithResetAsync(url);
    }


    /**
     * reset() runs on a new thread, then setDataSource and prepareAsync are posted to the main
     * thread; preparation completes in preparedListener, and an exception while loading becomes
     * ERROR plus an error event.
     */
    private void playWithResetAsync(final String url) {
        // Recreates the player if release() or an earlier error had freed it.
        initMediaIfNeed();
        playWithResetAsyncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.reset();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs once the reset attempt on the worker thread has ended, so the source is set
                // after reset.
                handlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mMediaPlayer != null) {
                                mMediaPlayer.setDataSource(url);
                                mMediaPlayer.prepareAsync();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mCurrentState = PlayState.ERROR;
                            fireOnError("Exception play url :" + url,
                                    ErrorType.MEDIA_ERROR_INTERNAL_DEVICE_ERROR);
                        }
                    }
                });
            }
        });
        playWithResetAsyncThread.start();
    }


    /**
     * Plays a file given by its path inside the app's assets.
     */
    private void playAsset(final String resName) {
        // Unlike the URL path, reset, setDataSource and prepareAsync all run on the worker thread
        // here.
        initMediaIfNeed();
        playAssetWithResetAsyncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AssetManager assetManager = context.getAssets();
                    mAssetFileDescriptor = assetManager.openFd(resName);
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(mAssetFileDescriptor.getFileDescriptor(),
                            mAssetFileDescriptor.getStartOffset(),
                            mAssetFileDescriptor.getLength());
                    mMediaPlayer.prepareAsync();
                    mCurrentState = PlayState.PREPARING;
                } catch (Exception e) {
                    mCurrentState = PlayState.ERROR;
                    fireOnError("IOException play playAsset",
                            ErrorType.MEDIA_ERROR_INTERNAL_DEVICE_ERROR);
                }
            }
        });
        playAssetWithResetAsyncThread.start();
    }

    @Override
    public void pause() {
        // Drops queued progress ticks so no update is reported after the pause.
        posHandler.removeMessages(MSG_UPDATE_PROGRESS);
        posHandler.removeCallbacksAndMessages(null);
        // A playing player is paused with a paused event; a PREPARED or PREPARING one only
        // switches to PAUSED, which also makes preparedListener return early, so it neither sets
        // isPrepareOk nor starts playback. Other states are left unchanged.
        if (mMediaPlayer != null && mCurrentState == PlayState.PLAYING) {
            mMediaPlayer.pause();
            mCurrentState = PlayState.PAUSED;
            fireOnPaused();
        } else if (mCurrentState == PlayState.PREPARED || mCurrentState == PlayState.PREPARING) {
            mCurrentState = PlayState.PAUSED;
        }
    }


    @Override
    public void stop() {
        try {
            posHandler.removeMessages(MSG_UPDATE_PROGRESS);
            posHandler.removeCallbacksAndMessages(null);
            // On the main thread listeners run synchronously here, so they still see the state
            // from before the stop.
            fireStopped();
            if (mMediaPlayer != null) {
                mCurrentState = PlayState.STOPPED;
                mMediaPlayer.stop();
            }
            if (playWithResetAsyncThread != null && !playWithResetAsyncThread.isInterrupted()) {
                playWithResetAsyncThread.interrupt();
            }
            if (playAssetWithResetAsyncThread != null
                    && !playAssetWithResetAsyncThread.isInterrupted()) {
                playAssetWithResetAsyncThread.interrupt();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void resume() {
        if (mMediaPlayer == null) {
            return;
        }
        if (mCurrentState == PlayState.PAUSED || mCurrentState == PlayState.PREPARED) {
            AudioFocusHelper.getInstance().requestFocus();
            mMediaPlayer.start();
            mCurrentState = PlayState.PLAYING;
            firePlaying();
            fireOnResume();
            posHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }


    /**
     * Clears both listener lists first, so the release event fired below reaches no
     * IMediaPlayerListener; the next play() builds a new MediaPlayer through initMediaIfNeed.
     */
    public void release() {
        try {
            mediaPlayerListeners.clear();
            captureListenerList.clear();
            posHandler.removeMessages(MSG_UPDATE_PROGRESS);
            posHandler.removeCallbacksAndMessages(null);
            // Also drops pending main-thread posts, including a queued setDataSource from
            // playWithResetAsync and queued listener events.
            handlerMain.removeCallbacksAndMessages(null);
            if (mMediaPlayer != null) {
                // stop() has its own catch so an invalid-state failure does not skip reset and
                // release.
                try {
                    mMediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
                mCurrentState = PlayState.IDLE;
                fireOnRelease();
            }
            if (playWithResetAsyncThread != null) {
                playWithResetAsyncThread.interrupt();
            }
            if (playAssetWithResetAsyncThread != null) {
                playAssetWithResetAsyncThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        return mCurrentState == PlayState.PLAYING;
    }

    /**
     * Toggles between PLAYING and PAUSED; any other state, such as IDLE, STOPPED, COMPLETED or
     * ERROR, starts over with play(currentUrl), which reports an error if no URL was ever set.
     */
    public void playOrPause() {
        if (mCurrentState == PlayState.PLAYING) {
            pause();
        } else if (mCurrentState == PlayState.PAUSED) {
            resume();
        } else {
            play(currentUrl);
        }
    }

    @Override
    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    @Override
    public PlayState getPlayState() {
        return mCurrentState;
    }

    @Override
    public void seekTo(int milliseconds) {
        currentSeekMilliseconds = milliseconds;
    }

    /**
     * Stores the value that getVolume returns; it starts at 0.8.
     */
    @Override
    public void setVolume(float volume) {
        currentVolume = volume;
    }

    @Override
    public float getVolume() {
        return currentVolume;
    }

    @Override
    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    @Override
    public boolean getMute() {
        return isMute;
    }

    /**
     * Returns 0 without querying MediaPlayer when it is freed, IDLE, ERROR or not yet prepared;
     * otherwise the position in milliseconds.
     */
    @Override
    public long getCurrentPosition() {
        if (mMediaPlayer == null) {
            return 0;
        }
        if (mCurrentState == PlayState.IDLE || mCurrentState == PlayState.ERROR) {
            return 0;
        }
        if (!isPrepareOk) {
            return 0;
        }
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * Same guards as getCurrentPosition; once prepared, the value comes straight from MediaPlayer,
     * which can be -1 when the duration is unknown.
     */
    @Override
    public long getDuration() {

        if (mMediaPlayer == null) {
            return 0;
        }
        if (mCurrentState == PlayState.IDLE || mCurrentState == PlayState.ERROR) {
            return 0;
        }
        if (!isPrepareOk) {
            return 0;
        }
        return mMediaPlayer.getDuration();
    }

    @Override
    public float getBufferPercentage() {
        return currentPercent;
    }

    /**
     * Ignores a listener equal to one already added, so each listener gets each event once.
     */
    @Override
    public void addMediaPlayerListener(IMediaPlayerListener listener) {
        Log.d(TAG, "addMediaPlayerListener: " + listener);
        if (!mediaPlayerListeners.contains(listener)) {
            mediaPlayerListeners.add(listener);
        }
    }

    @Override
    public void removeMediaPlayerListener(IMediaPlayerListener listener) {
        if (mediaPlayerListeners.contains(listener)) {
            mediaPlayerListeners.remove(listener);
        }
    }

    /**
     * Runs the task inline on the main thread and otherwise posts it; events fired from loader
     * threads therefore arrive later, in post order, while main-thread events reach listeners
     * before the caller continues.
     */
    private void switchMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            handlerMain.post(runnable);
        }
    }

    private void fireOnError(final String error, final ErrorType errorType) {
        switchMainThread(new Runnable() {
            @Override
            public void run() {
                // Null entries are skipped; the other fire methods loop over the listeners the
                // same way.
                for (IMediaPlayerListener listener : mediaPlayerListeners) {
                    if (listener != null) {
                        listener.onError(error, errorType);
                    }
                }
            }
        });
    }

    private void fireOnInit() {
        switchMainThread(new Runnable() {
            @Override
            public void run() {
                for (IMediaPlayerListener listener : mediaPlayerListeners) {
                    if (listener != null) {
                        listener.onInit();

                    }
                }
            }
        });
    }

    private void fireOnPaused() {
        switchMainThread(new Runnable() {
            @Override
            public void run() {
                for (IMediaPlayerListener listener : mediaPlayerListeners) {
                    if (listener != null) {
                        listener.onPaused();
                    }
                }
            }
        });
    }

    private void fireStopped() {
        switchMainThread(new Runnable() {
            @Override
            public void run() {
                for (IMediaPlayerListener listener : mediaPlayerListeners) {
                    if (listener != null) {
                        listener.onStopped();
                    }
                }
            }
        });
    }

    private void firePlaying() {
        switchMainThread(new Runnable() {
            @Override
            public void run() {
                for (IMediaPlayerListener listener : mediaPlayerListeners) {
                    if (listener != null) {
                        listener.onPlaying();
                    }
                }
            }
        });
    }

    private void fireOnRelease() {
        switchMainThread(new Runnable() {
            @Override
            public void run() {
                for (IMediaPlayerListener listener : mediaPlayerListeners) {
                    if (listener != null) {
                        listener.onRelease();
                    }
                }
            }
        });
    }


    private void fireOnPrepared() {
        switchMainThread(new Runnable() {
            @Override
            public void run() {
                for (IMediaPlayerListener listener : mediaPlayerListeners) {
                    if (listener != null) {
                        listener.onPrepared();
                    }

                }
            }
        });
    }

    /**
     * Forwards the integer percentage; bufferingUpdateListener keeps a float copy in
     * currentPercent.
     */
    private void fireOonBufferingUpdate(final int percent) {
        switchMainThread(new Runnable() {
            @Override
            public void run() {
                for (IMediaPlayerListener listener : mediaPlayerListeners) {
                    if (listener != null) {
                        listener.onBufferingUpdate(percent);
                    }
                }
            }
        });
    }

    private void fireOnCompletion() {
        switchMainThread(new Runnable() {
            @Override
            public void run() {
                for (IMediaPlayerListener listener : mediaPlayerListeners) {
                    if (listener != null) {
                        listener.onCompletion();
                    }
                }
            }
        });
    }

    private void fireOnResume() {
        switchMainThread(new Runnable() {
            @Override
            public void run() {
                for (IMediaPlayerListener listener : mediaPlayerListeners) {
                    if (listener != null) {
                        listener.onResume();
                    }
                }
            }
        });
    }

    /**
     * Frees the player without changing state or notifying anyone; initMediaIfNeed builds a new
     * one on the next play.
     */
    private void relaxResources() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Starts only from PREPARED; prepared listeners run synchronously when this callback is on the
     * main thread, so one that calls pause() or stop() there prevents the start.
     */
    private void startRealPlay(MediaPlayer mp) {
        if (mCurrentState == PlayState.PREPARED) {
            mp.start();
            // Looping makes the track repeat, and MediaPlayer does not report completion while
            // looping is on.
            mp.setLooping(true);
            mCurrentState = PlayState.PLAYING;
            firePlaying();
            fireOnDuration(mp.getDuration());
            // Starts the progress loop immediately; PosHandler reposts it each second.
            posHandler.obtainMessage(MSG_UPDATE_PROGRESS).sendToTarget();
        }
    }

    /**
     * Adapts Visualizer callbacks to the CaptureListener list, dropping the sampling-rate
     * argument.
     */
    private Visualizer.OnDataCaptureListener visualizerListener
            = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int i) {
            fireOnWaveCapture(bytes);
        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int i) {
            fireOnFftCapture(bytes);
        }
    };

    /**
     * Capture listeners are called directly on the calling thread, not switched to the main
     * thread.
     */
    private void fireOnFftCapture(byte[] fftData) {
        for (CaptureListener listener : captureListenerList) {
            if (listener != null) {
                listener.onFftCapture(fftData);
            }
        }
    }

    private void fireOnWaveCapture(byte[] waveData) {
        for (CaptureListener listener : captureListenerList) {
            if (listener != null) {
                listener.onWaveCapture(waveData);
            }
        }
    }

    private void fireOnDuration(final long milliseconds) {
        switchMainThread(new Runnable() {
            @Override
            public void run() {
                for (IMediaPlayerListener listener : mediaPlayerListeners) {
                    if (listener != null) {
                        listener.onDuration(milliseconds);
                    }
                }
            }
        });
    }

    /**
     * currentProgress is a whole percentage from 0 to 100.
     */
    private void fireUpdateProgress(final int currentProgress) {
        switchMainThread(new Runnable() {
            @Override
            public void run() {
                for (IMediaPlayerListener listener : mediaPlayerListeners) {
                    if (listener != null) {
                        listener.onUpdateProgress(currentProgress);
                    }
                }
            }
        });
    }

    /**
     * Accepts preparation only while PREPARING or PLAYING; a player paused or stopped while
     * loading keeps its state and isPrepareOk stays false.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.d(TAG, "onPrepared: onPrepared-mCurrentState:" + String.valueOf(mCurrentState));
            if ((mCurrentState != PlayState.PREPARING) && (mCurrentState != PlayState.PLAYING)) {
                return;
            }
            mCurrentState = PlayState.PREPARED;
            isPrepareOk = true;
            fireOnPrepared();
            startRealPlay(mp);
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Example: a report of 42 is stored as 42.0f for getBufferPercentage.
            currentPercent = percent * 1.0f;
            fireOonBufferingUpdate(percent);
        }
    };

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also invoke the
     * completion listener.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtil.dc(TAG, "onError:" + what + ", extra:" + extra);
            if (what == -38) {
                // what==-38,表示直接退出即可，不需要触发错误回调
                return true;
            }
            // Stops the progress loop before the state becomes ERROR.
            posHandler.removeMessages(MSG_UPDATE_PROGRESS);
            posHandler.removeCallbacksAndMessages(null);
            mCurrentState = PlayState.ERROR;
            // The listener message is JSON, e.g. what 1 and extra 0 give {"msg":"what: 1;
            // extra:0"}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", "what: " + what + "; extra:" + extra);
            } catch (JSONException e) {
                LogUtil.ecf(TAG, e);
            }
            ErrorType errorType;
            // Maps MediaPlayer codes onto ErrorType, e.g. MEDIA_ERROR_IO becomes
            // MEDIA_ERROR_INVALID_REQUEST and any unlisted code becomes MEDIA_ERROR_UNKNOWN.
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    errorType = ErrorType.MEDIA_ERROR_SERVICE_UNAVAILABLE;
                    break;
                case MediaPlayer.MEDIA_ERROR_IO:
                    errorType = ErrorType.MEDIA_ERROR_INVALID_REQUEST;
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    errorType = ErrorType.MEDIA_ERROR_INTERNAL_SERVER_ERROR;
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    errorType = ErrorType.MEDIA_ERROR_INTERNAL_DEVICE_ERROR;
                    break;
                default:
                    errorType = ErrorType.MEDIA_ERROR_UNKNOWN;
            }
            // The player is released before listeners are told. Because of this, a listener that
            // calls play() right away gets a fresh MediaPlayer.
            relaxResources();
            fireOnError(jsonObject.toString(), errorType);
            return true;
        }
    };

    /**
     * Only logs the seek completion.
     */
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            LogUtil.dc(TAG, "onSeekComplete");
        }
    };

    /**
     * Stops the tick and reports 100 before the completion event, so listeners show a full bar
     * before they are told the track ended.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            posHandler.removeMessages(MSG_UPDATE_PROGRESS);
            posHandler.removeCallbacksAndMessages(null);
            fireUpdateProgress(100);
            Log.d(TAG, "onCompletion");
            mCurrentState = PlayState.COMPLETED;
            fireOnCompletion();
        }
    };

    /**
     * Whole percentage of position over duration with long arithmetic, e.g. 45,500 ms of 180,000
     * ms gives 4,550,000 / 180,000 = 25; returns 0 when the duration is zero, negative or not yet
     * available.
     */
    public int getProgress() {
        long duration = getDuration();
        long curPos = getCurrentPosition();
        if (duration > 0 && curPos >= 0) {
            return (int) (curPos * 100 / duration);
        }
        return 0;
    }

    /**
     * Progress loop on the main looper; each tick reposts itself one second later while the player
     * is playing.
     */
    private final class PosHandler extends Handler {

        PosHandler(Looper playerLooper) {
            super(playerLooper);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // Leaving PLAYING ends the loop; resume() and startRealPlay restart it.
                    if (mCurrentState != PlayState.PLAYING) {
                        LogUtil.dc(TAG, "mCurrentState is not PLAYING !");
                        removeMessages(MSG_UPDATE_PROGRESS);
                        return;
                    }
                    // Not yet prepared: keep polling once a second without reporting.
                    if (!isPrepareOk) {
                        removeMessages(MSG_UPDATE_PROGRESS);
                        sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                        return;
                    }
                    long duration = getDuration();
                    long currPos = getCurrentPosition();
                    // When the duration or position is unusable the tick is not reposted, so the
                    // loop stops until resume() or a new start.
                    if (duration > 0 && currPos >= 0) {
                        int progress = (int) (currPos * 100 / duration);
                        // Out-of-range values are not reported, but the loop continues.
                        if (progress >= 0 && progress <= 100) {
                            fireUpdateProgress(progress);
                        }
                        sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removes every IMediaPlayerListener and leaves capture listeners and playback as they are.
     */
    public void resetMediaListener() {
        mediaPlayerListeners.clear();
    }


}
