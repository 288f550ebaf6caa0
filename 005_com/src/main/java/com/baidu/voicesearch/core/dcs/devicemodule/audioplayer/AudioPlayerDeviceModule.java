/*
 * The constructor attaches playerListener to the shared DcsMediaPlayer, and each player callback
 * then becomes a playback event through AudioPlayStateReport. The report in turn asks
 * stateReportListener for the stream token, position and client context it sends. handleDirective
 * only updates the token or stops the player, and clientContext builds the PlaybackState snapshot
 * from the same token, position and report state. release is the only place the listener is
 * detached from the shared player.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.audioplayer;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.devicemodule.audioplayer.message.PlayPayload;
import com.baidu.duer.dcs.devicemodule.audioplayer.message.PlaybackStatePayload;
import com.baidu.duer.dcs.devicemodule.audioplayer.report.AudioPlayStateReport;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;

import java.util.HashMap;

/**
 * The audio player namespace. Play directives name the stream (the pages start playback through
 * DcsMediaPlayer); this module keeps the latest stream token and reports the player's state to the
 * cloud as events and as client context.
 */
public class AudioPlayerDeviceModule extends BaseDeviceModule {
    public static final String NAMESPACE = "ai.dueros.device_interface.audio_player";
    public static final String PLAY = "Play";
    public static final String STOP = "Stop";
    public static final String CLEAR_QUEUE = "ClearQueue";

    private final DcsMediaPlayer mediaPlayer = DcsMediaPlayer.getInstance();
    private final AudioPlayStateReport audioPlayStateReport;
    /**
     * Empty until the first Play directive that carries a stream. It is volatile because
     * handleDirective writes it while player and report callbacks read it, possibly on other
     * threads.
     */
    private volatile String latestStreamToken = "";
    /**
     * Makes playbackNearlyFinished go out once per track: the flag is cleared in onInit and set at
     * the first 100 percent progress.
     */
    private volatile boolean isNearlyFinished;

    public AudioPlayerDeviceModule(IMessageSender messageSender) {
        super(NAMESPACE, messageSender);
        // Field initializers, including both listeners below, run before this body despite where
        // they sit in the file, so stateReportListener is already set here.
        audioPlayStateReport = new AudioPlayStateReport(NAMESPACE, messageSender, stateReportListener);
        mediaPlayer.addMediaPlayerListener(playerListener);
    }

    private final AudioPlayStateReport.AudioPlayStateReportListener stateReportListener =
            new AudioPlayStateReport.AudioPlayStateReportListener() {
                @Override
                public ClientContext getClientContext() {
                    return clientContext();
                }

                @Override
                public ClientContext getDMAClientContext() {
                    // No DMA or other client context is added to the reports.
                    return null;
                }

                @Override
                public ClientContext getOtherClientContext() {
                    return null;
                }

                @Override
                public long getMediaPlayerCurrentOffsetInMilliseconds() {
                    return mediaPlayer.getCurrentPosition();
                }

                @Override
                public String getCurrentStreamToken() {
                    return latestStreamToken;
                }

                @Override
                public long getStutterDurationInMilliseconds() {
                    // No stutter is tracked, so zero is always reported.
                    return 0;
                }
            };

    private final IMediaPlayer.IMediaPlayerListener playerListener = new IMediaPlayer.SimpleMediaPlayerListener() {
        @Override
        public void onInit() {
            isNearlyFinished = false;
        }

        @Override
        public void onPlaying() {
            audioPlayStateReport.playbackStarted();
        }

        @Override
        public void onResume() {
            audioPlayStateReport.playbackResumed();
        }

        @Override
        public void onPaused() {
            audioPlayStateReport.playbackPaused();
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
        public void onUpdateProgress(int percent) {
            // Example: progress 99 sends nothing, and the first 100 sends the nearly-finished
            // event; later 100s are ignored until onInit clears the flag.
            if (percent >= 100 && !isNearlyFinished) {
                isNearlyFinished = true;
                audioPlayStateReport.playbackNearlyFinished();
            }
        }
    };

    @Override
    public ClientContext clientContext() {
        Header header = new Header(NAMESPACE, "PlaybackState");
        // Combines the latest token, the player's current position and the name of the report's
        // current state.
        Payload payload = new PlaybackStatePayload(latestStreamToken, mediaPlayer.getCurrentPosition(),
                audioPlayStateReport.getState().name());
        return new ClientContext(header, payload);
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        String name = directive.getName();
        if (PLAY.equals(name)) {
            Payload payload = directive.getPayload();
            // A Play without a PlayPayload, an audio item or a stream leaves the token unchanged;
            // nothing here starts playback.
            if (payload instanceof PlayPayload && ((PlayPayload) payload).audioItem != null
                    && ((PlayPayload) payload).audioItem.stream != null) {
                latestStreamToken = ((PlayPayload) payload).audioItem.stream.token;
            }
        } else if (STOP.equals(name) || CLEAR_QUEUE.equals(name)) {
            // Stop and ClearQueue are handled the same way: both stop the shared player.
            mediaPlayer.stop();
        } else {
            // Any other directive name is refused as an unsupported operation.
            throw new HandleDirectiveException(HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                    "AudioPlayer cannot handle the directive " + name);
        }
    }

    @Override
    public void release() {
        mediaPlayer.removeMediaPlayerListener(playerListener);
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> map = new HashMap<>();
        // Only Play gets a typed payload. The key is the namespace and the name joined with no
        // separator, e.g. "ai.dueros.device_interface.audio_playerPlay".
        map.put(NAMESPACE + PLAY, PlayPayload.class);
        return map;
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public String getLatestStreamToken() {
        return latestStreamToken;
    }

    public boolean isNearlyFinished() {
        return isNearlyFinished;
    }

    public AudioPlayStateReport getAudioPlayStateReport() {
        return audioPlayStateReport;
    }
}
