package com.baidu.voicesearch.efunbox.baike.view;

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
import com.baidu.duer.dcs.util.proguard.KeepClassAll;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@KeepClassAll
public class BaikePPTPlayer implements IMediaPlayer {

    private static final String TAG = BaikePPTPlayer.class.getSimpleName();
    /**
     * The what value that PosHandler treats as one progress-polling tick; it is removed on pause,
     * stop, error, completion and release.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    public static final String ASSERT_PREFIX = "file:///android_asset/";
    /**
     * Cleared at the start of every play() and set in onPrepared. Until it is true, position and
     * duration read as 0, seekTo does nothing and PosHandler only reschedules. Being volatile
     * makes a write on one thread visible to readers on another.
     */
    private volatile boolean isPrepareOk;
    private MediaPlayer mMediaPlayer;
    private Thread playWithResetAsyncThread;
    private Thread playAssetWithResetAsyncThread;
    /**
     * State machine that every control method consults; the MediaPlayer's own state is only
     * queried directly in stop().
     */
    private PlayState mCurrentState = PlayState.IDLE;
    private Visualizer visualizer;
    /**
     * Held instance returned by getInstance; it persists after release(), which only frees the
     * inner MediaPlayer.
     */
    private static BaikePPTPlayer sDcsMediaPlayer = null;
    private float currentVolume = DEFAULT_VOLUME;
    private static final float DEFAULT_VOLUME = 0.8f;
    private String currentUrl;
    /**
     * Last buffering percent seen by bufferingUpdateListener, returned as is by
     * getBufferPercentage.
     */
    private float currentPercent;
    private Context context = SystemServiceManager.getAppContext();
    private boolean isMute;
    private static final String KEY_SP_MUTE = "isMute";
    private static final String KEY_SP_VOLUME = "currentVolume";
    private AssetFileDescriptor mAssetFileDescriptor = null;
    /**
     * Records every requested seek position, including ones seekTo does not apply.
     */
    private int currentSeekMilliseconds;
    /**
     * A plain ArrayList, so capture listeners are added, removed and iterated without the snapshot
     * behaviour of mediaPlayerListeners.
     */
    private List<CaptureListener> captureListenerList;

    /**
     * Receives the raw byte arrays from the Visualizer callbacks, unmodified.
     */
    public interface CaptureListener {
        void onFftCapture(byte[] fft);

        void onWaveCapture(byte[] wave);
    }

    /**
     * Registered in initMediaIfNeed and called once prepareAsync has finished.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            Log.d(TAG, "onPrepared: onPrepared-mCurrentState:" + mCurrentState);
            // The state check is what makes a pause during preparation stick: if pause() moved the
            // state to PAUSED, nothing starts here but the player is marked prepared, so a later
            // resume() starts the prepared player.
            isPrepareOk = true;
            if ((mCurrentState == PlayState.PREPARING || mCurrentState == PlayState.PLAYING)) {
                mCurrentState = PlayState.PREPARED;
                fireOnPrepared();
                startRealPlay(mediaPlayer);
            } else if (mCurrentState == PlayState.PAUSED) {
                // A player paused while preparing only reports its duration, so listeners can show
                // the length without playback starting.
                fireOnDuration(mediaPlayer.getDuration());
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(final MediaPlayer mediaPlayer, final int percent) {
            currentPercent = percent * 1.0f;
            fireOonBufferingUpdate(percent);
        }
    };

    /**
     * Maps MediaPlayer error codes to ErrorType and packs both codes into a JSON "msg" string. For
     * example, what=1 and extra=-1004 give {"msg":"what: 1; extra:-1004"} with
     * MEDIA_ERROR_UNKNOWN. Returning true marks the error as handled, so MediaPlayer does not go
     * on to call the completion listener.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(final MediaPlayer mp, int what, int extra) {
            LogUtil.dc(TAG, "onError:" + what + ", extra:" + extra);
            // errors with what == -38 are ignored
            if (what != -38) {
                // 此处不需要在回调onComplet
                posHandler.removeMessages(MSG_UPDATE_PROGRESS);
                // Passing null clears every pending message and callback, so no progress tick runs
                // after the error.
                posHandler.removeCallbacksAndMessages(null);
                mCurrentState = PlayState.ERROR;
                IMediaPlayer.ErrorType errorType;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "what: " + what + "; extra:" + extra);
                } catch (JSONException e) {
                    LogUtil.ecf(TAG, e);
                }
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        errorType = ErrorType.MEDIA_ERROR_INTERNAL_DEVICE_ERROR;
                        break;
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        errorType = ErrorType.MEDIA_ERROR_INTERNAL_SERVER_ERROR;
                        break;
                    case MediaPlayer.MEDIA_ERROR_IO:
                        errorType = ErrorType.MEDIA_ERROR_INVALID_REQUEST;
                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        errorType = ErrorType.MEDIA_ERROR_SERVICE_UNAVAILABLE;
                        break;
                    default:
                        errorType = ErrorType.MEDIA_ERROR_UNKNOWN;
                }

                fireOnError(jsonObject.toString(), errorType);
                // Listeners are notified before the player is released and nulled; the next play
                // path recreates it through initMediaIfNeed.
                relaxResources();
            }
            return true;
        }
    };
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(final MediaPlayer mediaPlayer) {
            LogUtil.dc(TAG, "onSeekComplete");
        }
    };
    /**
     * Progress is forced to 100 because the last one-second tick may have reported a lower value
     * before the end.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(final MediaPlayer mediaPlayer) {
            posHandler.removeMessages(MSG_UPDATE_PROGRESS);
            posHandler.removeCallbacksAndMessages(null);
            fireUpdateProgress(100);
            Log.d(TAG, "onCompletion");
            mCurrentState = PlayState.COMPLETED;
            fireOnCompletion();
        }
    };

    /**
     * Forwards captures on whatever thread the Visualizer calls back on; unlike
     * IMediaPlayerListener events, these are not switched to the main thread.
     */
    private Visualizer.OnDataCaptureListener
            visualizerListener = new Visualizer.OnDataCaptureListener() {

        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                          int samplingRate) {
            fireOnWaveCapture(bytes);
        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
                                     int samplingRate) {
            fireOnFftCapture(bytes);
        }
    };

    public static BaikePPTPlayer getInstance() {
        // Double-checked creation: the second null test inside the lock stops two threads that
        // both saw null from each creating an instance.
        if (sDcsMediaPlayer == null) {
            synchronized (BaikePPTPlayer.class) {
                if (sDcsMediaPlayer == null) {
                    sDcsMediaPlayer = new BaikePPTPlayer();
                }
            }
        }
        return sDcsMediaPlayer;
    }

    /**
     * Builds a fresh player whenever an earlier release or error nulled it. It registers the
     * error, prepared and completion listeners and routes audio to the music stream.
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

    private List<IMediaPlayerListener> mediaPlayerListeners;
    private PosHandler posHandler;
    private Handler handlerMain;

    /**
     * Both handlers are bound to the main looper, so progress ticks and posted work run on the
     * main thread whatever thread calls in. The copy-on-write list lets a listener remove itself
     * during a callback without disturbing the loop.
     */
    private BaikePPTPlayer() {
        initMediaIfNeed();
        mediaPlayerListeners = new CopyOnWriteArrayList<>();
        posHandler = new PosHandler(Looper.getMainLooper());
        handlerMain = new Handler(Looper.getMainLooper());
        captureListenerList = new ArrayList<>();
    }

    public void removeCaptureListener(CaptureListener captureListener) {
        if (captureListenerList.contains(captureListener)) {
            captureListenerList.remove(captureListener);
        }
    }

    public  void addDataCaptureListener(CaptureListener captureListener) {
        if (!captureListenerList.contains(captureListener)) {
            captureListenerList.add(captureListener);
        }
    }

    /**
     * IDLE makes getCurrentPosition and getDuration return 0 and turns seekTo into a no-op until a
     * new prepare completes.
     */
    @Override
    public void reset() {
        mCurrentState = PlayState.IDLE;
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    @Override
    public void play(MediaResource mediaResource) {
        Log.d(TAG, "play: MediaResource...");
    }

    public void play(final String url) {
        Log.d(TAG, "play music: " + url);
        if (!TextUtils.isEmpty(url) && AudioFocusHelper.getInstance().requestFocus()) {
                currentUrl = url;
                isPrepareOk = false;
                fireOnInit();
                if (url.startsWith(ASSERT_PREFIX) && url.length()> ASSERT_PREFIX.length()){
                    playAsset(url.substring(ASSERT_PREFIX.length()));
                } else {
                    // Only the network branch sets PREPARING here; the asset branch sets it on its
                    // worker thread after prepareAsync returns.
                    mCurrentState = PlayState.PREPARING;
                    playWithResetAsync(url);
                }


        } else {
            Log.d(TAG, "play-url is empty or audio focus error");
            fireOnError("play-url is empty or audio focus error." ,
                    ErrorType.MEDIA_ERROR_INTERNAL_DEVICE_ERROR);
            mCurrentState = PlayState.ERROR;
        }
    }

    /**
     * reset() runs on a worker thread, while setDataSource and prepareAsync are posted back to the
     * main thread. A bad URL that throws there sets ERROR and notifies listeners instead of
     * propagating.
     */
    private void playWithResetAsync(final String url) {
        initMediaIfNeed();
        playWithResetAsyncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null) {
                    mMediaPlayer.reset();
                }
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
     * Opens the asset, resets, sets the data source and starts preparation, all on the worker
     * thread. The source is given as descriptor, offset and length because assets are slices of a
     * larger file. Any exception becomes ERROR plus an onError with a fixed message.
     */
    private void playAsset(final String resName) {
        initMediaIfNeed();
        playAssetWithResetAsyncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AssetManager mAssetManager = context.getAssets();

                    mAssetFileDescriptor = mAssetManager.openFd(resName);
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

    /**
     * Polling is cancelled first in every case. From PLAYING the player is paused and onPaused
     * fires. From PREPARING or PREPARED only the state changes, without a callback. Any other
     * state is left untouched.
     */
    @Override
    public void pause() {
        posHandler.removeMessages(MSG_UPDATE_PROGRESS);
        posHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null && mCurrentState == PlayState.PLAYING) {
            mMediaPlayer.pause();
            mCurrentState = PlayState.PAUSED;
            fireOnPaused();
        } else if(mCurrentState == PlayState.PREPARED || mCurrentState == PlayState.PREPARING){
            mCurrentState = PlayState.PAUSED;
        }
    }

    @Override
    public void stop() {
        // Interrupts whichever worker threads were started by the last play paths.
        if (playWithResetAsyncThread!=null && !playWithResetAsyncThread.isInterrupted()) {
            playWithResetAsyncThread.interrupt();
        }

        if (playAssetWithResetAsyncThread!=null &&  !playAssetWithResetAsyncThread.isInterrupted()) {
            playAssetWithResetAsyncThread.interrupt();
        }
        posHandler.removeMessages(MSG_UPDATE_PROGRESS);
        posHandler.removeCallbacksAndMessages(null);
        // The state becomes STOPPED if the player is actually playing or still preparing;
        // otherwise it is left as it was.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mCurrentState = PlayState.STOPPED;
            fireStopped();
        } else if (mCurrentState == PlayState.PREPARING) {
            mCurrentState = PlayState.STOPPED;
        }
    }

    /**
     * Works only from PAUSED or PREPARED, so resume() after stop or completion does nothing. Focus
     * is requested but its result is not checked. Polling restarts at once rather than after a
     * one-second delay.
     */
    @Override
    public void resume() {
        if (mMediaPlayer != null
                && (mCurrentState == PlayState.PAUSED || mCurrentState == PlayState.PREPARED)) {
            AudioFocusHelper.getInstance().requestFocus();
            mMediaPlayer.start();
            mCurrentState = PlayState.PLAYING;
            firePlaying();
            fireOnResume();
            posHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * Listener lists are emptied and all handler work is cancelled before the player is torn down.
     * Any exception raised along the way is printed and swallowed, so release never throws to the
     * caller.
     */
    @Override
    public void release() {
        try {
            mediaPlayerListeners.clear();
            captureListenerList.clear();
            posHandler.removeMessages(MSG_UPDATE_PROGRESS);
            posHandler.removeCallbacksAndMessages(null);
            handlerMain.removeCallbacksAndMessages(null);
            if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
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
        // Reflects the tracked state, not MediaPlayer.isPlaying(), so it is false while preparing
        // even if start is pending.
        return mCurrentState == PlayState.PLAYING;
    }

    /**
     * Any state other than PLAYING or PAUSED restarts currentUrl from the beginning. For example,
     * COMPLETED replays the track, and a null currentUrl ends in play()'s error branch.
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

    public int getSeesionId() {
        // Returns 0 when no player exists, such as after release() or an error.
        return mMediaPlayer == null ? 0 : mMediaPlayer.getAudioSessionId();
    }

    public void setCurrentUrl(String currentUrl) {
        // Only stores the URL; it is used by playOrPause when it falls back to play().
        this.currentUrl = currentUrl;
    }

    public PlayState getPlayState() {
        return mCurrentState;
    }

    /**
     * The position is recorded first, but the seek is applied only once preparation has completed
     * and the state is neither ERROR nor IDLE. A pos of 0 or less never reaches
     * MediaPlayer.seekTo.
     */
    public void seekTo(int pos) {
        currentSeekMilliseconds = pos;
        if (isPrepareOk && mMediaPlayer != null
                && mCurrentState != PlayState.ERROR
                && mCurrentState != PlayState.IDLE) {
            if (pos > 0) {
                mMediaPlayer.seekTo(pos);
            }
        }
    }

    public void setVolume(float volume) {
        currentVolume = volume;
    }

    public float getVolume() {
        return currentVolume;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean getMute() {
        return isMute;
    }

    @Override
    public long getCurrentPosition() {
        // Guards against querying a null, unprepared or errored player; each of these cases yields
        // 0.
        return mMediaPlayer == null || mCurrentState == PlayState.IDLE
                || mCurrentState == PlayState.ERROR || !isPrepareOk ? 0 : mMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer == null || mCurrentState == PlayState.IDLE
                || mCurrentState == PlayState.ERROR || !isPrepareOk ? 0 : mMediaPlayer.getDuration();
    }

    @Override
    public float getBufferPercentage() {
        return currentPercent;
    }

    @Override
    public void addMediaPlayerListener(IMediaPlayerListener listener) {
        Log.d(TAG, "addMediaPlayerListener: " + listener);
        // A listener already in the list is not added again, so each one receives each event once.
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
     * On the main thread the runnable runs synchronously before this returns; from any other
     * thread it is posted and runs later, after the caller continues.
     */
    private void switchMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            handlerMain.post(runnable);
        }
    }

    /**
     * Every fire method that follows uses this pattern: hop to the main thread, then call each
     * non-null IMediaPlayerListener in list order.
     */
    private void fireOnError(final String error, final ErrorType errorType) {
        switchMainThread(new Runnable() {
            @Override
            public void run() {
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
     * Leaves mCurrentState untouched, so the caller's ERROR remains the visible state.
     */
    private void relaxResources() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Starts playback only from PREPARED, so a pause during preparation prevents the start. The
     * first progress tick is sent immediately, and later ones follow one second apart.
     */
    private void startRealPlay(MediaPlayer mediaPlayer) {
        if (mCurrentState == PlayState.PREPARED) {
            mediaPlayer.start();
            mCurrentState = PlayState.PLAYING;
            firePlaying();
            fireOnDuration(mediaPlayer.getDuration());
            posHandler.obtainMessage(MSG_UPDATE_PROGRESS).sendToTarget();
        }
    }

    /**
     * Runs on the caller's thread, directly over the ArrayList.
     */
    private void fireOnFftCapture(byte[] bytes) {
        for (CaptureListener listener :captureListenerList ) {
            if (listener != null) {
                listener.onFftCapture(bytes);
            }
        }
    }



    private void fireOnWaveCapture(byte[] bytes) {
        for (CaptureListener listener :captureListenerList ) {
            if (listener != null) {
                listener.onWaveCapture(bytes);
            }
        }

    }

    /**
     * Duration is in milliseconds, as MediaPlayer.getDuration returns it.
     */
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

    private void fireUpdateProgress(final int percent) {
        switchMainThread(new Runnable() {
            @Override
            public void run() {
                for (IMediaPlayerListener listener : mediaPlayerListeners) {
                    if (listener != null) {
                        listener.onUpdateProgress(percent);
                    }
                }
            }
        });
    }

    /**
     * Runs once-per-second progress polling on the main looper; each tick reschedules itself only
     * while playback continues.
     */
    private final class PosHandler extends Handler {

        PosHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // Leaving PLAYING ends the polling loop without rescheduling.
                    if (mCurrentState != PlayState.PLAYING) {
                        LogUtil.dc(TAG, "mCurrentState is not PLAYING !");
                        removeMessages(MSG_UPDATE_PROGRESS);
                        break;
                    }
                    // Not yet prepared: the tick is retried after one second instead of reading
                    // position and duration.
                    if (!isPrepareOk) {
                        removeMessages(MSG_UPDATE_PROGRESS);
                        sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                        break;
                    }
                    long duration = getDuration();
                    long current = getCurrentPosition();
                    // A zero or unknown duration ends polling, because the break skips the
                    // reschedule below.
                    if (duration <= 0 || current < 0) {
                        break;
                    }
                    // For example, position 45000 ms and duration 180000 ms give 45000 * 100 /
                    // 180000 = 25. The long arithmetic avoids overflow before the division.
                    int curPercent = (int) (current * 100 / duration);
                    // Values outside 0 to 100, such as a position read past the duration, are not
                    // reported, but the next tick is still scheduled.
                    if (curPercent >= 0 && curPercent <= 100) {
                        fireUpdateProgress(curPercent);
                    }
                    sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                    break;
            }
        }
    }

    /**
     * Uses the same arithmetic as a poll tick but on demand. For example, 30000 ms of 120000 ms
     * gives 25, and before preparation both values are 0, so the result is 0.
     */
    public int getProgress() {
        long duration = getDuration();
        long current = getCurrentPosition();
        if (duration <= 0 || current < 0) {
            return 0;
        }
        return (int) (current * 100 / duration);
    }

    /**
     * Clears only IMediaPlayerListeners; capture listeners and the player itself are kept.
     */
    public void resetMediaListener() {
        mediaPlayerListeners.clear();
    }
}
