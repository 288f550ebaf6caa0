/*
 * Plays a short sound from the app's assets through one shared MediaPlayer and reports the outcome
 * to a listener supplied by the caller. playWarning stores the listener, opens the asset, resets
 * the player, sets the data source and calls prepareAsync; onPrepared then starts playback and
 * onCompletion forwards to the listener. Each call replaces the stored listener, so only the most
 * recent caller hears completion. onError is fired only for exceptions thrown while opening or
 * setting up the asset.
 */
package com.baidu.voicesearch.dcs.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * @ClassName: PlayWarningHelper
 * @Description: 播放固定提示音类
 */
public class PlayWarningHelper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private static final String WARNING_FILE = "ding.wav";

    private MediaPlayer mMediaPlayer;

    private IPlayWarningListener mListener;

    private PlayWarningHelper() {
        // Created once with this object as both completion and prepared listener; every playback
        // reuses this player.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
    }

    private static PlayWarningHelper sInstance;

    /**
     * Lazily creates the single instance; the second check inside the class lock stops two racing
     * threads from both constructing one.
     */
    public static PlayWarningHelper getInstance() {
        if (sInstance == null) {
            synchronized (PlayWarningHelper.class) {
                if (sInstance == null) {
                    sInstance = new PlayWarningHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 开始播放提示音
     *
     * @param context
     * @param listener
     */
    public void playWarning(Context context, IPlayWarningListener listener) {
        // Falls back to the bundled default asset name.
        playWarning(context, WARNING_FILE, listener);
    }

    /**
     * 开始播放提示音
     *
     * @param context
     * @param assetsFileName
     * @param listener
     */
    public void playWarning(Context context, String assetsFileName, IPlayWarningListener listener) {
        mListener = listener;
        AssetManager assetManager = context.getAssets();
        try (AssetFileDescriptor afd1 = assetManager.openFd(assetsFileName)) {
            mMediaPlayer.reset();

            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(afd1.getFileDescriptor(), afd1.getStartOffset(), afd1.getLength());
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            fireOnError();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        fireOnCompletion();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    private void fireOnCompletion() {
        if (mListener != null) {
            mListener.onCompletion();
        }
    }

    private void fireOnError() {
        if (mListener != null) {
            mListener.onError();
        }
    }

    public interface IPlayWarningListener {

        void onCompletion();

        void onError();
    }
}
