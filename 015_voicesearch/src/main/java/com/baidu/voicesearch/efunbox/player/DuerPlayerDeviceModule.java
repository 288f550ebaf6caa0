/*
 * Reports video playback state to the DuerOS SDK for one IPlayerReportInfoProvider. The
 * constructor builds an AudioPlayStateReport in the video_player namespace with the SDK's message
 * sender. It then registers a listener on the provider, so each player event becomes a
 * state-report call such as playbackStarted or playbackPaused. The report asks back through its
 * own listener for the token, offset and client context, all read from the provider. Progress
 * ticks from the provider, and delay or interval callbacks from AudioPlayerReporter, both end in
 * the report's progress methods.
 */
package com.baidu.voicesearch.efunbox.player;

import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.devicemodule.audioplayer.message.PlaybackStatePayload;
import com.baidu.duer.dcs.devicemodule.audioplayer.report.AudioPlayStateReport;
import com.baidu.duer.dcs.devicemodule.audioplayer.report.AudioPlayerReporter;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;

public class DuerPlayerDeviceModule {

    /**
     * Namespace of both the state report and the PlaybackState client-context header.
     */
    public static final String PLAY_NAMESPACE = "ai.dueros.device_interface.video_player";
	private AudioPlayStateReport audioPlayStateReport;
    private AudioPlayerReporter audioPlayerReporter;
    private IPlayerReportInfoProvider mPlayer;

    public DuerPlayerDeviceModule(IPlayerReportInfoProvider playerProvider) {
        mPlayer = playerProvider;
        // The report must exist before the listener is registered, because every listener callback
        // calls into it. The listener fields are declared further down, but their field
        // initializers run before this constructor body.
        audioPlayStateReport = new AudioPlayStateReport(PLAY_NAMESPACE,
                DuerSdkManager.getDuerSdk().getMessageSender(), audioPlayStateReportListener);
        mPlayer.addMediaPlayerListener(mPlayerListener);
        audioPlayerReporter = new AudioPlayerReporter();
        audioPlayerReporter.setProgressReporterListener(progressReporterListener);
    }

    /**
     * Changes only where the token and position are read; the event listener stays on the earlier
     * provider and is not added to this one.
     */
    public void setVideoPlayer(IPlayerReportInfoProvider playerProvider) {
        mPlayer = playerProvider;
    }

    private static final String settingsNameSpace = "ai.dueros.device_interface.settings";
    private String token;
    
    private AudioPlayStateReport.AudioPlayStateReportListener audioPlayStateReportListener =
            new AudioPlayStateReport.AudioPlayStateReportListener() {

        @Override
        public ClientContext getClientContext() {
            return DuerPlayerDeviceModule.this.getClientContext();
        }

        @Override
        public ClientContext getOtherClientContext() {
            return null;
        }

        @Override
        public ClientContext getDMAClientContext() {
            return null;
        }

        @Override
        public String getCurrentStreamToken() {
            // Without a provider the report gets an empty token and a zero offset.
            return mPlayer == null ? "" : mPlayer.getCurrentStreamToken();
        }

        @Override
        public long getMediaPlayerCurrentOffsetInMilliseconds() {
            return mPlayer == null ? 0 : mPlayer.getCurrentStreamPosition();
        }

        @Override
        public long getStutterDurationInMilliseconds() {
            return 0;
        }
    };
    
    private IMediaPlayer.IMediaPlayerListener mPlayerListener = new IMediaPlayer.IMediaPlayerListener() {
        @Override
        public void onInit() {
        }

        @Override
        public void onPrepared() {
            audioPlayStateReport.playbackStarted();
        }
        
        @Override
        public void onRelease() {
            audioPlayStateReport.playbackStopped();
        }

        // onPlaying and onResume both map to playbackResumed, so the two adapters' different start
        // mappings report the same state.
        @Override
        public void onPlaying() {
            audioPlayStateReport.playbackResumed();
        }

        @Override
        public void onPaused() {
            audioPlayStateReport.playbackPaused();
        }

        @Override
        public void onResume() {
            audioPlayStateReport.playbackResumed();
        }

        @Override
        public void onStopped() {
            audioPlayStateReport.playbackStopped();
        }

        @Override
        public void onCompletion() {
            audioPlayStateReport.playbackFinished();
        }

        @Override
        public void onError(String error, IMediaPlayer.ErrorType errorType) {
            audioPlayStateReport.playbackFailed(errorType);
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onBufferingStart() {
            audioPlayStateReport.playbackStutterStarted();
        }

        @Override
        public void onBufferingEnd() {
            audioPlayStateReport.playbackStutterFinished();
        }

        @Override
        public void onDuration(long milliseconds) {
        }

        // The percent is ignored; each adapter timer tick just triggers an interval progress
        // report.
        @Override
        public void onUpdateProgress(int percent) {
            audioPlayStateReport.reportProgressInterval();
        }
    };

    private AudioPlayerReporter.IProgressReporterListener progressReporterListener =
            new AudioPlayerReporter.IProgressReporterListener() {
        @Override
        public void progressReportDelay() {
            audioPlayStateReport.reportProgressDelay();
        }

        @Override
        public void progressReportInterval() {
            audioPlayStateReport.reportProgressInterval();
        }
    };
    
    /**
     * Combines the provider's token and position with the name of the report's current state enum,
     * falling back to an empty token and 0 when there is no provider.
     */
    private ClientContext getClientContext() {
        Header header = new Header(PLAY_NAMESPACE, "PlaybackState");
        PlaybackStatePayload progressPayload =
                new PlaybackStatePayload(mPlayer == null ?"" : mPlayer.getCurrentStreamToken(), mPlayer == null ? 0l : mPlayer.getCurrentStreamPosition(),
				audioPlayStateReport.getState().name());
        ClientContext context =
                new ClientContext(header, progressPayload);
        return context;
    }
    
}
