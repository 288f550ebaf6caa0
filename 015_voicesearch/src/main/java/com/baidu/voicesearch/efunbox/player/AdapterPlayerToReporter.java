/*
 * Turns a DuerBasePlayer's GSY playback callbacks into IMediaPlayer listener events and answers
 * IPlayerReportInfoProvider token and position queries, the pair DuerPlayerDeviceModule consumes.
 * It registers itself as the player's callback on construction and holds one listener set through
 * addMediaPlayerListener. Prepare, start and resume restart a main-thread timer that calls
 * onUpdateProgress every mInterDuration ms, while pause, completion and release cancel it. The
 * caller pushes in the token and interval through the setters.
 */
package com.baidu.voicesearch.efunbox.player;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

/**
 * 将播放器的回调适配为播放状态上报所需的信息
 * 需要实现的接口主要是IMediaPlayer.IMediaPlayerListener和IPlayerReportInfoProvider
 */

public class AdapterPlayerToReporter extends GSYSampleCallBack implements IPlayerReportInfoProvider {

    private final DuerBasePlayer mPlayer;//真正的播放器
    private IMediaPlayer.IMediaPlayerListener mListener;
    private Runnable mUpdateProgress;
    private Handler posHandler = new Handler(Looper.getMainLooper());
    /**
     * Tick interval in milliseconds; stays at 30 seconds unless setInterDuration accepts a new
     * value.
     */
    private long mInterDuration = 30_000;
    private String mToken;


    public AdapterPlayerToReporter(@NonNull DuerBasePlayer player) {
        mPlayer = player;
        if(mPlayer != null) {
            mPlayer.setVideoAllCallBack(this);
            // Removes its own queued copy before reposting, so only one tick is ever pending. With
            // a null player the runnable is never created and all timer steps are skipped.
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
     * Only values strictly above 1000 ms are taken: 1000 is ignored and the old interval stays,
     * while 1500 replaces it.
     */
    public synchronized void setInterDuration(long val) {
        if (val > 1000) {
            mInterDuration = val;
        }
    }

    public void setToken(String val) {
        mToken = val;
    }

    /**
     * Cancels the timer first; onRelease reaches the listener only when playerValid is true.
     */
    public void release(boolean playerValid) {
        if (mUpdateProgress != null) {
            posHandler.removeCallbacks(mUpdateProgress);
        }
        if(playerValid) {
            if(mListener != null) {
                mListener.onRelease();
            }
        }
    }



    @Override
    public String getCurrentStreamToken() {
        return mToken == null ? "" : mToken;
    }

    @Override
    public long getCurrentStreamPosition() {
        return mPlayer != null ? mPlayer.getCurrentPositionWhenPlaying() : 0l;
    }

    @Override
    public void addMediaPlayerListener(IMediaPlayer.IMediaPlayerListener listener) {
        mListener = listener;
    }

    @Override
    public void removeMediaPlayerListener(IMediaPlayer.IMediaPlayerListener listener) {
        // Identity check, so removing a listener other than the current one does nothing.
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
            mListener.onResume();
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
            mListener.onResume();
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
            mListener.onResume();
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
