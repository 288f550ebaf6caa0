// Stand-in for the DCS SDK: keeps the audio player's state and sends the cloud one event per change.
package com.baidu.duer.dcs.devicemodule.audioplayer.report;

import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.devicemodule.audioplayer.message.PlaybackStatePayload;
import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.message.MessageIdHeader;

public class AudioPlayStateReport {

    public enum AudioPlayerState {
        IDLE,
        PLAYING,
        PAUSED,
        BUFFER_UNDERRUN,
        FINISHED,
        STOPPED
    }

    public interface AudioPlayStateReportListener {
        com.baidu.duer.dcs.util.message.ClientContext getClientContext();

        com.baidu.duer.dcs.util.message.ClientContext getDMAClientContext();

        com.baidu.duer.dcs.util.message.ClientContext getOtherClientContext();

        long getMediaPlayerCurrentOffsetInMilliseconds();

        String getCurrentStreamToken();

        long getStutterDurationInMilliseconds();
    }

    private final String namespace;
    private final IMessageSender messageSender;
    private final AudioPlayStateReportListener listener;
    private volatile AudioPlayerState state = AudioPlayerState.IDLE;

    public AudioPlayStateReport(String namespace, IMessageSender messageSender,
                                AudioPlayStateReportListener listener) {
        this.namespace = namespace;
        this.messageSender = messageSender;
        this.listener = listener;
    }

    public AudioPlayerState getState() {
        return state;
    }

    public void playbackStarted() {
        state = AudioPlayerState.PLAYING;
        send("PlaybackStarted");
    }

    public void playbackResumed() {
        state = AudioPlayerState.PLAYING;
        send("PlaybackResumed");
    }

    public void playbackPaused() {
        state = AudioPlayerState.PAUSED;
        send("PlaybackPaused");
    }

    public void playbackStopped() {
        state = AudioPlayerState.STOPPED;
        send("PlaybackStopped");
    }

    public void playbackFinished() {
        state = AudioPlayerState.FINISHED;
        send("PlaybackFinished");
    }

    public void playbackNearlyFinished() {
        send("PlaybackNearlyFinished");
    }

    public void playbackFailed(IMediaPlayer.ErrorType errorType) {
        state = AudioPlayerState.STOPPED;
        send("PlaybackFailed");
    }

    public void playbackStutterStarted() {
        state = AudioPlayerState.BUFFER_UNDERRUN;
        send("PlaybackStutterStarted");
    }

    public void playbackStutterFinished() {
        state = AudioPlayerState.PLAYING;
        send("PlaybackStutterFinished");
    }

    public void reportProgressDelay() {
        send("ProgressReportDelayElapsed");
    }

    public void reportProgressInterval() {
        send("ProgressReportIntervalElapsed");
    }

    private void send(String name) {
        if (messageSender == null) {
            return;
        }
        String token = listener == null ? "" : listener.getCurrentStreamToken();
        long offset = listener == null ? 0 : listener.getMediaPlayerCurrentOffsetInMilliseconds();
        MessageIdHeader header = new MessageIdHeader(namespace, name);
        Event event = new Event(header, new PlaybackStatePayload(token, offset, state.name()));
        messageSender.sendEvent(header.getMessageId(), event, null);
    }
}
