/*
 * Turns the callbacks of a PPT media player into DuerOS audio player state reports, and passes
 * each callback on to listeners registered here. The constructor subscribes an inner listener to
 * the player and creates an AudioPlayStateReport that sends its events through the DuerSdk message
 * sender. It also creates an AudioPlayerReporter that times progress reports. The order per stream
 * is: onInit loads the start offset and progress-report settings, onPrepared adds the duration,
 * and onUpdateProgress then feeds percentages that trigger delay or interval reports. Buffering
 * timestamps and the nearly-finished flag are shared between the player listener and the report
 * listener.
 */
package com.baidu.voicesearch.efunbox.player;

import android.os.Handler;

import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.devicemodule.audioplayer.message.PlayPayload;
import com.baidu.duer.dcs.devicemodule.audioplayer.message.PlaybackStatePayload;
import com.baidu.duer.dcs.devicemodule.audioplayer.report.AudioPlayStateReport;
import com.baidu.duer.dcs.devicemodule.audioplayer.report.AudioPlayerReporter;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.efunbox.baike.BaikeLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PPTPlayerDeviceModule{
    private static final String TAG = PPTPlayerDeviceModule.class.getSimpleName();
    /**
     * Used both as the namespace for state reports and as the header namespace of the
     * PlaybackState client context.
     */
    public static final String NAMESPACE = "ai.dueros.device_interface.audio_player";
    /**
     * 播放媒体的实例
     */
    private IPPTPlayerReporter mediaPlayer;
    /**
     * 用于报告播放状态
     */
    private AudioPlayStateReport audioPlayStateReport;
    /**
     * Offset reported when the player shows both duration and position as zero, which is treated
     * as the stopped case.
     */
    private long mStoppedOffsetInMilliseconds = 0;
    /**
     * Copy-on-write list, so each fire loop walks a snapshot, and a listener may add or remove
     * listeners during dispatch without a ConcurrentModificationException.
     */
    private List<IMediaPlayer.IMediaPlayerListener> audioPlayerListeners;
    /**
     * Start and end times of the latest stutter; their difference is the reported stutter length,
     * e.g. start 1000 and end 3500 give 2500 ms.
     */
    private long bufferingStartMilliseconds;
    private long bufferingEndMilliseconds;
    /**
     * Cleared in onInit and set at most once per stream, when progress first reaches 100, so
     * playbackNearlyFinished is sent only once.
     */
    private boolean isNearlyFinished;

    private AudioPlayerReporter audioPlayerReporter;

    /**
     * Field initializers run before this body, so mediaPlayerListener and
     * audioPlayStateReportListener are already built when they are passed below. DuerSdkManager
     * must have its SDK set up before construction.
     */
    public PPTPlayerDeviceModule(IPPTPlayerReporter mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        this.mediaPlayer.addMediaPlayerListener(mediaPlayerListener);
        audioPlayStateReport = new AudioPlayStateReport(NAMESPACE,
                DuerSdkManager.getDuerSdk().getMessageSender(),
                audioPlayStateReportListener);
        audioPlayerListeners = new CopyOnWriteArrayList<>();

        audioPlayerReporter = new AudioPlayerReporter();
        audioPlayerReporter.setProgressReporterListener(progressReporterListener);
    }

    /**
     * AudioPlayerReporter calls these two hooks once its own timing rules, driven by the
     * percentages from onUpdateProgress, say a delay or interval report is due.
     */
    private AudioPlayerReporter.IProgressReporterListener progressReporterListener = new AudioPlayerReporter.IProgressReporterListener() {
        @Override
        public void progressReportDelay() {
            audioPlayStateReport.reportProgressDelay();
        }

        @Override
        public void progressReportInterval() {
            Console.log.d(TAG, "progressReportInterval: " + System.currentTimeMillis());
            audioPlayStateReport.reportProgressInterval();
        }
    };

    /**
     * 媒体播放监听器
     */
    private IMediaPlayer.IMediaPlayerListener mediaPlayerListener = new IMediaPlayer.SimpleMediaPlayerListener() {

        // Per-stream flags; onInit resets all of them except isProgressReportRequired, which it
        // recomputes from the player's progress report.
        private boolean isProgressReportRequired;
        private boolean isPause;

        private boolean stutterFinished;
        private boolean bufferUnderRunInProgress;

        @Override
        public void onInit() {
            super.onInit();
            LogUtil.dc(TAG, "onInit");
            isPause = false;
            stutterFinished = false;
            bufferUnderRunInProgress = false;
            isNearlyFinished = false;

            if (mediaPlayer != null) {
                PlayPayload.ProgressReport progressReport = mediaPlayer.getProgressReport();
                // Progress reporting is off when the payload has no progress report or the report
                // is not marked required; onUpdateProgress checks this flag.
                isProgressReportRequired = progressReport != null && progressReport.isRequired();
                audioPlayerReporter.setInfo(mediaPlayer.getStartOffset(), progressReport);
            }
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            LogUtil.dc(TAG, "onPrepared");
            Console.log.i(TAG, "onPrepared!");
            fireOnPrepared();
            // The duration is given to the reporter only after prepare, since progress timing
            // needs it together with the start offset from onInit.
            if (mediaPlayer != null) {
                fireOnDuration(mediaPlayer.getDuration());
                audioPlayerReporter.setDuration(mediaPlayer.getDuration());
            }
        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            Console.log.i(TAG, "onPlaying!");
            // isPause separates a resume after onPaused from a first start, so the server gets
            // playbackResumed instead of a second playbackStarted.
            if (isPause) {
                isPause = false;
                audioPlayStateReport.playbackResumed();
                fireOnResume();
            } else {
                LogUtil.dc(TAG, "onPlaying-Duration：" + mediaPlayer.getDuration());
                audioPlayStateReport.playbackStarted();
            }

            fireOnPlaying();
        }

        @Override
        public void onPaused() {
            Console.log.i(TAG, "onPaused!");
            LogUtil.dc(TAG, "onPaused");
            isPause = true;
            audioPlayStateReport.playbackPaused();
            fireOnPaused();
        }

        @Override
        public void onStopped() {
            super.onStopped();
            Console.log.i(TAG, "onStopped!");
            audioPlayStateReport.playbackStopped();
            fireOnStopped();
        }

        @Override
        public void onCompletion() {
            Console.log.i(TAG, "onCompletion!");
            LogUtil.dc(TAG, "onCompletion");
            // new Handler() uses the calling thread's Looper. playbackFinished is sent 600 ms
            // later, after listeners have already received onCompletion.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    audioPlayStateReport.playbackFinished();
                }
            }, 600);

            fireOnCompletion();
        }

        @Override
        public void onRelease() {
            LogUtil.dc(TAG, "onRelease");
            fireOnRelease();
        }

        @Override
        public void onError(String what, IMediaPlayer.ErrorType errorType) {
            LogUtil.dc(TAG, "onError");
            audioPlayStateReport.playbackFailed(errorType);
            fireOnError(what, errorType);
        }

        @Override
        public void onBufferingUpdate(int percent) {
            LogUtil.dc(TAG, "onBufferingUpdate：" + percent);
            fireOnBufferingUpdate(percent);
            // Once the buffer has reached 99 percent, stutter checks stop for the rest of the
            // stream, but listeners still get every update.
            if (stutterFinished) {
                return;
            }
            float currPos = mediaPlayer.getCurrentStreamPosition();
            long duration = mediaPlayer.getDuration();
            float playingPercent = 0.0f;
            if (duration > 0) {
                // Works out how far playback has got, as a percent, to compare with the buffer
                // percent. For example, position 100000 of 200000 gives 50; a buffer of 40 then
                // starts a stutter, and a later buffer of 60 ends it.
                playingPercent = currPos / duration * 100;
            }
            LogUtil.dc(TAG, "rel-percent " + playingPercent + ",duration=" + duration + " currPos= " + currPos + " buf-percent = " + percent);

            if (Math.abs(playingPercent - percent) > 0.5) { //违反了缓冲时间.
                if (playingPercent >= percent) {
                    // bufferUnderRunInProgress keeps repeated low-buffer updates from sending more
                    // than one stutter start, and ends a stutter only once one has been started.
                    if (!bufferUnderRunInProgress) {
                        LogUtil.dc(TAG, "Start ");
                        bufferingStartMilliseconds = System.currentTimeMillis();
                        audioPlayStateReport.playbackStutterStarted();
                        bufferUnderRunInProgress = true;
                    }
                } else {
                    if (bufferUnderRunInProgress) {
                        LogUtil.dc(TAG, " Finish ");
                        bufferingEndMilliseconds = System.currentTimeMillis();
                        audioPlayStateReport.playbackStutterFinished();
                        bufferUnderRunInProgress = false;
                    }
                }
            }

            if (percent >= 99) {      //满足条件则 自动退出.
                stutterFinished = true;
            }
        }

        @Override
        public void onUpdateProgress(int percent) {
            super.onUpdateProgress(percent);
            fireUpdateProgress(percent);

            LogUtil.dc(TAG, "onUpdateProgress:" + percent);
            // Listeners get the raw progress first; the nearly-finished report fires once, on the
            // first value of 100 or more.
            if (percent >= 100 && !isNearlyFinished) {
                LogUtil.dc(TAG, "playbackNearlyFinished ok. ");
                isNearlyFinished = true;
                audioPlayStateReport.playbackNearlyFinished();
            }

            // Both checks are skipped unless onInit found a required progress report, so no
            // progress events are sent for streams that did not ask for them.
            if (isProgressReportRequired) {
                audioPlayerReporter.handleProgressReportDelay(percent);
                audioPlayerReporter.handleProgressReportInterval(percent);
            }
        }
    };


    /**
     * 数据上报的监听
     */
    private AudioPlayStateReport.AudioPlayStateReportListener audioPlayStateReportListener = new AudioPlayStateReport.AudioPlayStateReportListener() {
        @Override
        public ClientContext getClientContext() {
            return PPTPlayerDeviceModule.this.getClientContext();
        }

        @Override
        public ClientContext getDMAClientContext() {
            // No DMA or other client context is supplied; only the PlaybackState context from
            // getClientContext is offered.
            return null;
        }

        @Override
        public ClientContext getOtherClientContext() {
            return null;
        }

        @Override
        public long getMediaPlayerCurrentOffsetInMilliseconds() {
            // mediaPlayer 停止的时候
            if (mediaPlayer.getDuration() == 0 && mediaPlayer.getCurrentStreamPosition() == 0) {
                return mStoppedOffsetInMilliseconds;
            }
            return mediaPlayer.getCurrentStreamPosition();
        }

        @Override
        public String getCurrentStreamToken() {
            // Falls back to an empty token when there is no player, so the log and the caller
            // always get a non-null string.
            String token = "";
            if (mediaPlayer != null) {
                token = mediaPlayer.getCurrentStreamToken();
            }
            BaikeLog.d("AudioPlayStateReportListener getCurrentStreamToken=" + token);
            return token;
        }

        @Override
        public long getStutterDurationInMilliseconds() {
            // Only meaningful after a stutter has both started and finished; while one is in
            // progress, the end time still belongs to the previous stutter.
            return bufferingEndMilliseconds - bufferingStartMilliseconds;
        }
    };

    private ClientContext getClientContext() {
        // Builds the PlaybackState context from the player's current token and position, plus the
        // name of the report's current state.
        Header header = new Header(NAMESPACE, "PlaybackState");
        PlaybackStatePayload payload = new PlaybackStatePayload(mediaPlayer.getCurrentStreamToken(),
                mediaPlayer.getCurrentStreamPosition(),
                audioPlayStateReport.getState().name());
        return new ClientContext(header, payload);
    }

    public boolean isNearlyFinished() {
        return this.isNearlyFinished;
    }

    /**
     * 判断播播器当前是否处于播放，暂停或缓冲不足状态
     */
    private boolean isPlaying() {
        // Counts PLAYING, PAUSED and BUFFER_UNDERRUN, as read from the report's state, not from
        // the player itself.
        return audioPlayStateReport.getState() == AudioPlayStateReport.AudioPlayerState.PLAYING
                || audioPlayStateReport.getState() == AudioPlayStateReport.AudioPlayerState.PAUSED
                || audioPlayStateReport.getState() == AudioPlayStateReport.AudioPlayerState.BUFFER_UNDERRUN;
    }

    private boolean isPlayingOrPaused() {
        // True in the same three states as isPlaying, since PAUSED is already one of them.
        return isPlaying() || audioPlayStateReport.getState() == AudioPlayStateReport.AudioPlayerState.PAUSED;
    }

    private void fireOnPrepared() {
        // Each fire method sends one player callback to every registered listener, in the order
        // they were added.
        for (IMediaPlayer.IMediaPlayerListener iMediaPlayerListener : audioPlayerListeners) {
            iMediaPlayerListener.onPrepared();
        }
    }

    private void fireOnRelease() {
        for (IMediaPlayer.IMediaPlayerListener iMediaPlayerListener : audioPlayerListeners) {
            iMediaPlayerListener.onRelease();
        }
    }

    private void fireOnPlaying() {
        for (IMediaPlayer.IMediaPlayerListener iMediaPlayerListener : audioPlayerListeners) {
            iMediaPlayerListener.onPlaying();
        }
    }

    private void fireOnPaused() {
        for (IMediaPlayer.IMediaPlayerListener iMediaPlayerListener : audioPlayerListeners) {
            iMediaPlayerListener.onPaused();
        }
    }

    /**
     * Called only from onPlaying when the previous event was a pause, so listeners see onResume
     * followed by onPlaying.
     */
    private void fireOnResume() {
        for (IMediaPlayer.IMediaPlayerListener iMediaPlayerListener : audioPlayerListeners) {
            iMediaPlayerListener.onResume();
        }
    }

    private void fireOnStopped() {
        for (IMediaPlayer.IMediaPlayerListener iMediaPlayerListener : audioPlayerListeners) {
            iMediaPlayerListener.onStopped();
        }
    }

    /**
     * Runs straight away from onCompletion, before the delayed playbackFinished report is sent.
     */
    private void fireOnCompletion() {
        for (IMediaPlayer.IMediaPlayerListener iMediaPlayerListener : audioPlayerListeners) {
            iMediaPlayerListener.onCompletion();
        }
    }

    private void fireOnError(String what, IMediaPlayer.ErrorType errorType) {
        for (IMediaPlayer.IMediaPlayerListener iMediaPlayerListener : audioPlayerListeners) {
            iMediaPlayerListener.onError(what, errorType);
        }
    }

    private void fireOnBufferingUpdate(int percent) {
        for (IMediaPlayer.IMediaPlayerListener iMediaPlayerListener : audioPlayerListeners) {
            iMediaPlayerListener.onBufferingUpdate(percent);
        }
    }

    private void fireBufferingStart() {
        for (IMediaPlayer.IMediaPlayerListener iMediaPlayerListener : audioPlayerListeners) {
            iMediaPlayerListener.onBufferingStart();
        }
    }

    private void fireBufferingEnd() {
        for (IMediaPlayer.IMediaPlayerListener iMediaPlayerListener : audioPlayerListeners) {
            iMediaPlayerListener.onBufferingEnd();
        }
    }

    private void fireUpdateProgress(int percent) {
        for (IMediaPlayer.IMediaPlayerListener iMediaPlayerListener : audioPlayerListeners) {
            iMediaPlayerListener.onUpdateProgress(percent);
        }
    }

    /**
     * Sends the duration read right after prepare, so listeners learn it together with onPrepared.
     */
    private void fireOnDuration(long duration) {
        for (IMediaPlayer.IMediaPlayerListener iMediaPlayerListener : audioPlayerListeners) {
            iMediaPlayerListener.onDuration(duration);
        }
    }

    /**
     * No duplicate check: a listener added twice gets every callback twice.
     */
    public void addAudioPlayListener(IMediaPlayer.IMediaPlayerListener listener) {
        audioPlayerListeners.add(listener);
    }

    /**
     * Removes one occurrence, matched by equals; removing a listener that was never added changes
     * nothing.
     */
    public void removeAudioPlayListener(IMediaPlayer.IMediaPlayerListener listener) {
        audioPlayerListeners.remove(listener);
    }

    /**
     * Gives callers the same report instance this class updates, so its state tracks the player
     * events handled above.
     */
    public AudioPlayStateReport getAudioPlayStateReport() {
        return audioPlayStateReport;
    }
}
