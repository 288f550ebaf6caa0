/*
 * Plays audio through one shared Android MediaPlayer, from either a URL or a file in the app's
 * assets, and turns the player's callbacks into events for registered listeners. play() asks for
 * audio focus, clears the prepared flag and sends onInit. A worker thread then resets the player
 * and prepares it. onPrepared moves the state on to PREPARED and starts playback. While PLAYING, a
 * handler on the main looper reports a progress percentage once a second. mCurrentState and
 * isPrepareOk are shared by callers, worker threads and the main thread, and pause, resume, stop
 * and the progress loop all decide by them. Listener events are delivered on the main thread,
 * while capture events go out on the calling thread.
 */
package com.baidu.voicesearch.core.media;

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

public class LocalMediaPlayer implements IMediaPlayer {

    /**
     * Receives the raw byte arrays passed on from the visualizer callbacks; they are called
     * directly on the callback's thread, not moved to the main thread.
     */
    public interface CaptureListener {
        void onFftCapture(byte[] bytes);

        void onWaveCapture(byte[] bytes);
    }

    private static final int MSG_UPDATE_PROGRESS = 1;

    private static final String KEY_SP_MUTE = "isMute";
    private static final String KEY_SP_VOLUME = "currentVolume";
    private static final String TAG = "LocalMediaPlayer";
    private static final float DEFAULT_VOLUME = 0.8f;

    /**
     * Last buffering percent as a float, returned by getBufferPercentage; it stays 0 until a
     * buffering update has been stored.
     */
    private float currentPercent;

    public static final String ASSERT_PREFIX = "file:///android_asset/";

    private PosHandler posHandler;
    private MediaPlayer mMediaPlayer;
    private PlayState mCurrentState = PlayState.IDLE;
    private List<IMediaPlayerListener> mediaPlayerListeners;

    /**
     * Set only in onPrepared and cleared by play(), so position, duration, resume and progress
     * ticks all wait for the current source to be prepared; volatile so a value written on one
     * thread is seen on others.
     */
    private volatile boolean isPrepareOk;
    private boolean isMute;
    private float currentVolume = DEFAULT_VOLUME;

    /**
     * The single instance, created lazily by getInstance.
     */
    private static LocalMediaPlayer sDcsMediaPlayer;
    /**
     * Application context taken once at construction; here it is used only to open assets.
     */
    private Context context = SystemServiceManager.getAppContext();

    private AssetFileDescriptor mAssetFileDescriptor = null;

    /**
     * Posts work to the main looper; release() clears its queue, which also drops any posted
     * data-source step or listener event still waiting.
     */
    private Handler handlerMain;
    /**
     * The worker threads are kept so that stop() and release() can interrupt them.
     */
    private Thread playAssetWithResetAsyncThread;
    private Thread playWithResetAsyncThread;

    /**
     * Creates the player at once. The media listener list is copy-on-write so the fire methods can
     * iterate it while listeners are added or removed. Both handlers are bound to the main looper,
     * so progress ticks and posted steps run there.
     */
    private LocalMediaPlayer() {
        initMediaIfNeed();
        mediaPlayerListeners = new CopyOnWriteArrayList<>();
        posHandler = new PosHandler(Looper.getMainLooper());
        handlerMain = new Handler(Looper.getMainLooper());
        captureListenerList = new ArrayList<>();
    }

    /**
     * The second null check is made under the class lock, so two threads that both saw null do not
     * create two instances.
     */
    public static LocalMediaPlayer getInstance() {
        if (sDcsMediaPlayer == null) {
            synchronized (LocalMediaPlayer.class) {
                if (sDcsMediaPlayer == null) {
                    sDcsMediaPlayer = new LocalMediaPlayer();
                }
            }
        }
        return sDcsMediaPlayer;
    }

    /**
     * The platform player, for a screen that draws its video on a surface; null while released.
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Creates a player only when none exists, that is on first use or after relaxResources or
     * release set the field to null, and wires the stream type and the error, prepared and
     * completion listeners.
     */
    private void initMediaIfNeed() {
        if (null == mMediaPlayer) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnErrorListener(errorListener);
            mMediaPlayer.setOnPreparedListener(preparedListener);
            mMediaPlayer.setOnCompletionListener(completionListener);
        }
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.d(TAG, "onPrepared: onPrepared-mCurrentState:" + mCurrentState);
            // Only PREPARING or PLAYING may move on. If pause() changed the state while preparing,
            // the player is marked prepared but left unstarted for resume(). After stop() it is
            // left unstarted and isPrepareOk stays false.
            if (mCurrentState == PlayState.PAUSED) {
                isPrepareOk = true;
                fireOnPrepared();
            } else if (mCurrentState == PlayState.PREPARING || mCurrentState == PlayState.PLAYING) {
                mCurrentState = PlayState.PREPARED;
                isPrepareOk = true;
                fireOnPrepared();
                // startRealPlay acts only on PREPARED, which was just set, so playback starts
                // here.
                startRealPlay(mp);
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            currentPercent = percent * 1.0f;
            fireOonBufferingUpdate(percent);
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtil.dc(TAG, "onError:" + what + ", extra:" + extra);
            // Returns at once for this code, so the state, listeners and player are left
            // untouched.
            if (what == -38) {
                return true;
            }
            // Stops the progress loop before the state becomes ERROR, so no tick runs for the
            // failed source.
            posHandler.removeMessages(MSG_UPDATE_PROGRESS);
            posHandler.removeCallbacksAndMessages(null);
            mCurrentState = PlayState.ERROR;
            JSONObject json = new JSONObject();
            try {
                json.put("msg", "what: " + what + "; extra:" + extra);
            } catch (JSONException e) {
                LogUtil.ecf(TAG, e);
            }
            // Any code not listed below is reported as MEDIA_ERROR_UNKNOWN.
            ErrorType errorType = ErrorType.MEDIA_ERROR_UNKNOWN;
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
                    break;
            }
            // Listeners are told first and the player is then released and set to null; the next
            // play() recreates it through initMediaIfNeed. Returning true marks the error as
            // handled, so the platform does not also call the completion listener.
            fireOnError(json.toString(), errorType);
            relaxResources();
            return true;
        }
    };

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            LogUtil.dc(TAG, "onSeekComplete");
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Ends the one-second loop and reports 100, so listeners see a full bar even if the
            // last tick reported less.
            posHandler.removeMessages(MSG_UPDATE_PROGRESS);
            posHandler.removeCallbacksAndMessages(null);
            fireUpdateProgress(100);
            Log.d(TAG, "onCompletion");
            mCurrentState = PlayState.COMPLETED;
            fireOnCompletion();
        }
    };

    private Visualizer visualizer;

    private Visualizer.OnDataCaptureListener visualizerListener = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
            fireOnWaveCapture(waveform);
        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
            fireOnFftCapture(fft);
        }
    };

    private List<CaptureListener> captureListenerList;

    /**
     * Capture listeners live in a plain list; adding ignores duplicates and removing ignores
     * absent ones.
     */
    public void removeCaptureListener(CaptureListener captureListener) {
        if (captureListenerList.contains(captureListener)) {
            captureListenerList.remove(captureListener);
        }
    }

    public void addDataCaptureListener(CaptureListener dataCaptureListener) {
        if (!captureListenerList.contains(dataCaptureListener)) {
            captureListenerList.add(dataCaptureListener);
        }
    }

    @Override
    public void reset() {
        mCurrentState = PlayState.IDLE;
    }

    @Override
    public void play(MediaResource media) {
        Log.d(TAG, "play: MediaResource...");
    }

    public void play(final String url) {
        Log.d(TAG, "play music: " + url);
        // TextUtils.isEmpty also treats null as empty. A null or empty URL, or a failed focus
        // request, leads to an error event and the ERROR state, and the player is left alone.
        if (!TextUtils.isEmpty(url) && AudioFocusHelper.getInstance().requestFocus()) {
            currentUrl = url;
            isPrepareOk = false;
            fireOnInit();
            // A URL that is exactly the prefix fails the length check and is handed to the network
            // branch.
            if (url.startsWith(ASSERT_PREFIX) && url.length() > ASSERT_PREFIX.length()) {
                playAsset(url.substring(ASSERT_PREFIX.length()));
            } else {
                //播放网络资源
                mCurrentState = PlayState.PREPARING;
                // The state is PREPARING before the worker starts, so pause() during this time
                // turns it into PAUSED.
                playWithResetAsync(url);
            }
        } else {
            Log.d(TAG, "play-url is empty or audio focus error");
            fireOnError("play-url is empty or audio focus error.", ErrorType.MEDIA_ERROR_INTERNAL_DEVICE_ERROR);
            mCurrentState =PlayState.ERROR;
        }
    }

    /**
     * reset() runs on a worker thread and its exceptions are ignored; setDataSource and
     * prepareAsync are then posted to the main thread. A failure there sets ERROR and notifies
     * listeners; success ends in onPrepared.
     */
    private void playWithResetAsync(final String url) {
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
                            fireOnError("Exception play url :" + url, ErrorType.MEDIA_ERROR_INTERNAL_DEVICE_ERROR);
                        }
                    }
                });
            }
        });
        playWithResetAsyncThread.start();
    }

    /**
     * Opens the asset, resets the player, sets the descriptor range as the source and starts
     * preparing, all on a worker thread. Any exception becomes the ERROR state and an error event.
     */
    private void playAsset(final String name) {
        initMediaIfNeed();
        playAssetWithResetAsyncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AssetManager assetManager = context.getAssets();
                    mAssetFileDescriptor = assetManager.openFd(name);
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(mAssetFileDescriptor.getFileDescriptor(), mAssetFileDescriptor.getStartOffset(), mAssetFileDescriptor.getLength());
                    mMediaPlayer.prepareAsync();
                    mCurrentState = PlayState.PREPARING;
                } catch (Exception e) {
                    mCurrentState = PlayState.ERROR;
                    fireOnError("IOException play playAsset", ErrorType.MEDIA_ERROR_INTERNAL_DEVICE_ERROR);
                }
            }
        });
        playAssetWithResetAsyncThread.start();
    }

    /**
     * Releases the player and sets it to null; callers must go through initMediaIfNeed before
     * using it again.
     */
    private void relaxResources() {
        if (null != mMediaPlayer) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void pause() {
        // Ticks are cancelled whatever the state; resume() restarts them.
        posHandler.removeMessages(MSG_UPDATE_PROGRESS);
        posHandler.removeCallbacksAndMessages(null);
        if (null != mMediaPlayer && mCurrentState == PlayState.PLAYING) {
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
            // onStopped is sent even when there is no player; STOPPED is set only when one exists.
            fireStopped();
            if (null != mMediaPlayer) {
                mCurrentState = PlayState.STOPPED;
                mMediaPlayer.stop();
            }
            if (playWithResetAsyncThread != null && !playWithResetAsyncThread.isInterrupted()) {
                playWithResetAsyncThread.interrupt();
            }
            if (playAssetWithResetAsyncThread != null && !playAssetWithResetAsyncThread.isInterrupted()) {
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
        // Only PAUSED or PREPARED can be resumed; any other state is ignored.
        if (mCurrentState == PlayState.PAUSED || mCurrentState == PlayState.PREPARED) {
            if (!isPrepareOk) {
                // Still preparing: onPrepared will start playback.
                mCurrentState = PlayState.PREPARING;
                return;
            }
            AudioFocusHelper.getInstance().requestFocus();
            mMediaPlayer.start();
            mCurrentState = PlayState.PLAYING;
            firePlaying();
            fireOnResume();
            // Sends the first tick at once instead of waiting one second.
            posHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    @Override
    public void release() {
        try {
            // Clears in this order: capture listeners, ticks and pending main-thread posts, then
            // the player, which is stopped, reset, released and set to null with the state IDLE.
            // Media listeners are cleared last in finally, after onRelease has been sent.
            captureListenerList.clear();
            posHandler.removeMessages(MSG_UPDATE_PROGRESS);
            posHandler.removeCallbacksAndMessages(null);
            handlerMain.removeCallbacksAndMessages(null);
            if (null != mMediaPlayer) {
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
        } finally {
            mediaPlayerListeners.clear();
        }
    }

    /**
     * Decided by the recorded state alone, without asking the player.
     */
    public boolean isPlaying() {
        return mCurrentState == PlayState.PLAYING;
    }

    /**
     * Any state other than PLAYING or PAUSED, including PREPARING and ERROR, plays currentUrl
     * again from the start; if it is null, play() takes its error path.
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
        // Returns 0 while there is no player.
        return null == mMediaPlayer ? 0 : mMediaPlayer.getAudioSessionId();
    }

    /**
     * Sets the URL that playOrPause falls back to; play() also overwrites it.
     */
    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    @Override
    public PlayState getPlayState() {
        return mCurrentState;
    }

    @Override
    public void seekTo(int milliseconds) {
        currentSeekMilliseconds = milliseconds;
    }

    @Override
    public void setVolume(float percent) {
        this.currentVolume = percent;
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

    @Override
    public long getCurrentPosition() {
        // Returns 0 rather than asking the player when it is missing, idle, in error or not yet
        // prepared.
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

    @Override
    public long getDuration() {
        // Uses the same three guards as getCurrentPosition, so the progress code sees 0 before
        // preparation ends.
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

    @Override
    public void addMediaPlayerListener(IMediaPlayerListener listener) {
        Log.d(TAG, "addMediaPlayerListener: " + listener);
        // Duplicates are ignored, so one listener gets each event once.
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

    private void switchMainThread(Runnable runnable) {
        // Runs the work inline on the main thread, so events keep their order there; from other
        // threads it is posted and arrives later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            handlerMain.post(runnable);
        }
    }

    /**
     * Like the other media fire methods, this one iterates the live list when the runnable runs,
     * so a listener removed before a posted event runs does not receive it.
     */
    private void fireOnError(final String msg, final ErrorType errorType) {
        switchMainThread(new Runnable() {
            @Override
            public void run() {
                for (IMediaPlayerListener listener : mediaPlayerListeners) {
                    if (listener != null) {
                        listener.onError(msg, errorType);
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
        // Copies the listeners now because release() clears the list in finally; a posted
        // onRelease still reaches every listener registered at release time.
        final List<IMediaPlayerListener> listeners = new ArrayList<>(mediaPlayerListeners);
        switchMainThread(new Runnable() {
            @Override
            public void run() {
                for (IMediaPlayerListener listener : listeners) {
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
     * Iterates the plain capture list synchronously on the caller's thread.
     */
    private void fireOnFftCapture(final byte[] fft) {
        for (CaptureListener captureListener : captureListenerList) {
            if (captureListener != null) {
                captureListener.onFftCapture(fft);
            }
        }
    }

    private void fireOnWaveCapture(final byte[] wave) {
        for (CaptureListener captureListener : captureListenerList) {
            if (captureListener != null) {
                captureListener.onWaveCapture(wave);
            }
        }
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

    private int currentSeekMilliseconds;
    private String currentUrl;

    /**
     * Does nothing unless the state is PREPARED. It starts the player, reports PLAYING and the
     * duration, then queues an immediate first tick.
     */
    private void startRealPlay(MediaPlayer mp) {
        if (mCurrentState == PlayState.PREPARED) {
            mp.start();
            mCurrentState = PlayState.PLAYING;
            firePlaying();
            fireOnDuration(mp.getDuration());
            posHandler.obtainMessage(MSG_UPDATE_PROGRESS).sendToTarget();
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
     * Percent of the duration played, with 0 when the duration is 0 or not yet known. For example,
     * a position of 50000 ms in 200000 ms gives 50000*100/200000 = 25.
     */
    public int getProgress() {
        long duration = getDuration();
        long currentPosition = getCurrentPosition();
        int percent = 0;
        if (duration > 0 && currentPosition >= 0) {
            percent = (int) (currentPosition * 100 / duration);
        }
        return percent;
    }

    /**
     * Runs the progress loop on the main looper; each handled tick schedules the next one a second
     * later.
     */
    private final class PosHandler extends Handler {
        PosHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_PROGRESS) {
                // The loop ends by itself once the state leaves PLAYING, for example after pause,
                // stop, error or completion.
                if (mCurrentState != PlayState.PLAYING) {
                    LogUtil.dc(TAG, "mCurrentState is not PLAYING !");
                    removeMessages(MSG_UPDATE_PROGRESS);
                    return;
                }
                // Not prepared yet: tries again after one second without reporting.
                if (!isPrepareOk) {
                    removeMessages(MSG_UPDATE_PROGRESS);
                    sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                    return;
                }
                long duration = getDuration();
                long currentPosition = getCurrentPosition();
                // When the duration is not positive, nothing is reported and no next tick is
                // scheduled, so the loop stops. For example, 30500 ms of 61000 ms reports 50 and
                // schedules the next tick.
                if (duration > 0 && currentPosition >= 0) {
                    int percent = (int) (currentPosition * 100 / duration);
                    // A percent outside 0..100 is not reported, but the loop still continues.
                    if (percent >= 0 && percent <= 100) {
                        fireUpdateProgress(percent);
                    }
                    sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                }
            }
        }
    }

    /**
     * Clears only the media listeners; capture listeners stay registered.
     */
    public void resetMediaListener() {
        mediaPlayerListeners.clear();
    }
}
