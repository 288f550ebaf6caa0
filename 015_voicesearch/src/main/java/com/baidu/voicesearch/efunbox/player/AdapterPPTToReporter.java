/*
 * Bridges a DuerBasePlayer's GSY playback callbacks to one IMediaPlayer listener and answers
 * IPPTPlayerReporter queries from the same player. The constructor registers itself as the
 * player's callback and creates a PPTPlayerDeviceModule with itself as reporter. The listener
 * arrives later through addMediaPlayerListener. Prepare, start and resume callbacks notify the
 * listener and restart a main-thread progress timer, while pause, completion and release stop it.
 * setUpInitInfo supplies the token, report settings and interval that the getters and the timer
 * then read.
 */
package com.baidu.voicesearch.efunbox.player;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.devicemodule.audioplayer.message.PlayPayload;
import com.baidu.voicesearch.efunbox.baike.BaikeLog;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

/**
 * 将播放器的回调适配到PPTPlayerDeviceModule中去
 * 需要实现的接口主要是IMediaPlayer.IMediaPlayerListener和IPPTPlayerReporter
 */

public class AdapterPPTToReporter extends GSYSampleCallBack implements IPPTPlayerReporter {

    /**
     * All position, duration and progress queries go to this player, and each getter falls back to
     * 0 when it is null.
     */
    private final DuerBasePlayer mPlayer;//真正的播放器
    private PPTPlayerDeviceModule mDevice;
    /**
     * Single slot: a second addMediaPlayerListener replaces the first, and every callback below
     * does nothing while it is null.
     */
    private IMediaPlayer.IMediaPlayerListener mListener;
    private Runnable mUpdateProgress;
    /**
     * Bound to the main looper, so progress ticks always run on the UI thread whichever thread
     * posts them.
     */
    private Handler posHandler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds between progress ticks; 30 seconds until setUpInitInfo supplies a usable value.
     */
    private long mInterDuration = 30_000;
    private String mToken;
    private PlayPayload.ProgressReport mReportProgress;
    private long mOffset;

    public AdapterPPTToReporter(@NonNull DuerBasePlayer player) {
        mPlayer = player;
        mDevice = new PPTPlayerDeviceModule(this);
        if(mPlayer != null) {
            mPlayer.setVideoAllCallBack(this);
            // Self-rescheduling tick: it drops any queued copy first so at most one is pending,
            // reports progress, then posts itself again after mInterDuration. With a null player
            // this runnable is never created, and every timer step below is skipped.
            mUpdateProgress = () -> {
                posHandler.removeCallbacks(mUpdateProgress);
                if(mListener != null && mPlayer != null) {
                    mListener.onUpdateProgress(mPlayer.getProgress());
                }
                posHandler.postDelayed(mUpdateProgress, mInterDuration);
            };
        }
    }


    /**
     * Intervals under one second fall back to 30 seconds, e.g. 500 becomes 30000 while 5000 is
     * kept; a null report leaves the previous interval in place. A running timer uses the new
     * interval from its next repost.
     */
    public synchronized void setUpInitInfo(PlayPayload.ProgressReport val, String token, long offset) {
        this.mReportProgress = val;
        if (val != null) {
            mInterDuration = val.progressReportIntervalInMilliseconds;
            if (mInterDuration < 1000l) {
                mInterDuration = 30_000;
            }
        }
        this.mOffset = offset;
        setToken(token);
    }

    private void setToken(String val) {
        mToken = val;
    }

    /**
     * Always cancels the timer; the listener hears onStopped only when the caller says the player
     * is still valid.
     */
    public void release(boolean playerValid) {
        if (mUpdateProgress != null) {
            posHandler.removeCallbacks(mUpdateProgress);
        }
        if(playerValid) {
            if(mListener != null) {
                mListener.onStopped();
            }
        }
    }



    @Override
    public String getCurrentStreamToken() {
        BaikeLog.d("getCurrentStreagetCurrentStreamTokenmToken token = "+ mToken);
        // A null token is returned as an empty string, so callers never get null.
        return mToken == null ? "" : mToken;
    }

    @Override
    public long getCurrentStreamPosition() {
        return mPlayer != null ? mPlayer.getCurrentPositionWhenPlaying() : 0l;
    }

    @Override
    public long getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    @Override
    public long getStartOffset() {
        return 0;
    }

    @Override
    public PlayPayload.ProgressReport getProgressReport() {
        return mReportProgress;
    }

    @Override
    public void addMediaPlayerListener(IMediaPlayer.IMediaPlayerListener listener) {
        mListener = listener;
    }

    @Override
    public void removeMediaPlayerListener(IMediaPlayer.IMediaPlayerListener listener) {
        // Removal is by identity; passing any other listener leaves the current one attached.
        if(listener == mListener) {
            mListener = null;
        }
    }

    @Override
    public void onStartPrepared(String url, Object... objects) {
        if(mListener != null) {
            mListener.onInit();
        }
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        if(mListener != null) {
            mListener.onPrepared();
            //开启定时器获取
            if(mUpdateProgress != null) {
                posHandler.removeCallbacks(mUpdateProgress);
                posHandler.post(mUpdateProgress);
            }
        }
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
        if(mListener != null) {
            mListener.onPlaying();
            //开启定时器获取
            if(mUpdateProgress != null) {
                posHandler.removeCallbacks(mUpdateProgress);
                posHandler.post(mUpdateProgress);
            }
        }
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
        if(mListener != null) {
            mListener.onPlaying();
            //开启定时器获取
            if(mUpdateProgress != null) {
                posHandler.removeCallbacks(mUpdateProgress);
                posHandler.post(mUpdateProgress);
            }
        }
    }

    @Override
    public void onClickStop(String url, Object... objects) {
        if(mListener != null) {
            mListener.onPaused();
            if(mUpdateProgress != null) {
                posHandler.removeCallbacks(mUpdateProgress);
            }
        }
    }

    @Override
    public void onClickResume(String url, Object... objects) {
        if(mListener != null) {
            mListener.onPlaying();
            //开启定时器获取
            if(mUpdateProgress != null) {
                posHandler.removeCallbacks(mUpdateProgress);
                posHandler.post(mUpdateProgress);
            }
        }
    }

    @Override
    public void onPlayError(String url, Object... objects) {
        if(mPlayer != null) {
            mPlayer.onPlayError(url, objects);
        }
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        if(mListener != null) {
            mListener.onCompletion();
            if(mUpdateProgress != null) {
                posHandler.removeCallbacks(mUpdateProgress);
            }
        }
    }
}
