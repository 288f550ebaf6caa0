/*
 * Every call goes to the one DcsFramework instance, which is looked up afresh each time. init
 * registers the program's payload classes and device modules, creates the built-in recorder, and
 * attaches three listeners that repost framework callbacks on the default EventBus before it
 * connects. release removes those listeners, ends the connection, releases the framework and
 * recorder, and drops the sticky login event. Text queries, link clicks and voice requests each
 * get a new active dialog request id unless one is passed in. The recorder runs from
 * beginVoiceRequest until the dialog state leaves LISTENING, and while it runs its buffers drive
 * the volume listener.
 */
package com.baidu.voicesearch.core.dcs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IConnectionStatusListener;
import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.IFinishedDirectiveListener;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.api.IUserDeviceListener;
import com.baidu.duer.dcs.api.IVoiceRequestListener;
import com.baidu.duer.dcs.api.OnInitListener;
import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.api.recorder.BaseAudioRecorder;
import com.baidu.duer.dcs.devicemodule.playbackcontroller.PlaybackControllerDeviceModule;
import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.framework.internalapi.IErrorListener;
import com.baidu.duer.dcs.framework.location.Location;
import com.baidu.duer.dcs.framework.upload.contact.IUpload;
import com.baidu.duer.dcs.location.LocationClientImpl;
import com.baidu.duer.dcs.oauth.api.OauthSPUtil;
import com.baidu.duer.dcs.util.dispatcher.DialogRequestIdHandler;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.MessageIdHeader;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.PayloadConfig;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.common.ui.DuerCode;
import com.baidu.voicesearch.core.dcs.audiorecord.WatchAudioRecorderImpl;
import com.baidu.voicesearch.core.dcs.devicemodule.alarm.AlarmModule;
import com.baidu.voicesearch.core.dcs.devicemodule.audioplayer.AudioPlayerDeviceModule;
import com.baidu.voicesearch.core.dcs.devicemodule.authentication.AuthenticationModule;
import com.baidu.voicesearch.core.dcs.devicemodule.devicecontrol.DeviceControlModule;
import com.baidu.voicesearch.core.dcs.devicemodule.launchapp.LaunchAppModule;
import com.baidu.voicesearch.core.dcs.devicemodule.location.LocationModule;
import com.baidu.voicesearch.core.dcs.devicemodule.notification.NotificationDeviceModule;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.settings.SettingsStateModule;
import com.baidu.voicesearch.core.dcs.devicemodule.speakercontroller.SpeakerControllerDeviceModule;
import com.baidu.voicesearch.core.dcs.devicemodule.speakercontroller.SpeakerControllerUtils;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdparty.ThirdPartyModule;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartyluckydraw.ThirdpartyLuckyDrawModule;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartynotify.ThirdpartyNotifyModule;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartypromotedpay.ThirdpartyPromotedPayModule;
import com.baidu.voicesearch.core.dcs.devicemodule.voiceInput.VoiceInputModule;
import com.baidu.voicesearch.core.dcs.devicemodule.watchpay.WatchAuthPayModule;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.dcs.payload.PayloadConfigAssist;
import com.baidu.voicesearch.core.utils.DcsFilterDirectiveUtil;
import com.baidu.voicesearch.dcs.interfaces.IDuerSdk;
import com.baidu.voicesearch.dcs.interfaces.IVolumeListener;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.dcs.message.DcsLoginEvent;
import com.baidu.voicesearch.dcs.message.DcsReadyEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The voice-cloud SDK as the program uses it, over the DCS framework: it registers the program's
 * device modules, sends link clicks, queries and events, records while the SDK listens, and turns
 * what comes back into EventBus messages: a DirectiveEvent for each directive that the parents have
 * not disabled, a DialogEvent for each dialog state, a ConnectionEvent for each connection change,
 * and DcsReadyEvent and the sticky DcsLoginEvent once the cloud is reached.
 */
public class DuerSdkImpl implements IDuerSdk {
    /**
     * These are the namespace and name put in the header of every link click event.
     */
    private static final String SCREEN_NAMESPACE = "ai.dueros.device_interface.screen";
    private static final String LINK_CLICKED = "LinkClicked";
    /**
     * Volume is reported on a 0..100 scale: this is both the cap on the computed percent and the
     * maximum passed with it.
     */
    private static final int MAX_VOLUME = 100;

    private Context context;
    private Location.LocationHandler locationHandler = LocationClientImpl.getInstance();
    private IVolumeListener volumeListener;
    /**
     * Created in init and set to null in release; the record methods check it for null, so they do
     * nothing before init and after release.
     */
    private BaseAudioRecorder audioRecorder;
    /**
     * Holds the tokens for each dialog id, in the order they were added; it is touched only in the
     * two synchronized methods, which share this object's lock.
     */
    private final Map<String, ArrayList<String>> dialogTokens = new HashMap<>();
    /**
     * A handler on the main looper, passed to DcsFilterDirectiveUtil with each directive.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final IDirectiveReceivedListener directiveToEventBus = new IDirectiveReceivedListener() {
        @Override
        public void onDirective(Directive directive) {
            // A true result from filterDirective drops the directive; only a false result lets it
            // reach EventBus subscribers.
            if (!DcsFilterDirectiveUtil.filterDirective(mainHandler, directive)) {
                EventBus.getDefault().post(new DcsLifeEvent.DirectiveEvent(directive));
            }
        }
    };

    private final IDialogStateListener dialogStateToEventBus = new IDialogStateListener() {
        @Override
        public void onDialogStateChanged(DialogState dialogState) {
            // Any state other than LISTENING stops the recorder, so the capture that
            // beginVoiceRequest started ends when the framework moves on. This runs before the
            // post, so subscribers already see the recorder stopped.
            if (dialogState != DialogState.LISTENING) {
                stopRecord();
            }
            EventBus.getDefault().post(new DcsLifeEvent.DialogEvent(dialogState));
        }
    };

    private final IConnectionStatusListener connectionToEventBus = new IConnectionStatusListener() {
        @Override
        public void onConnectStatus(ConnectionStatus connectionStatus) {
            // The raw status is posted first for every change. The extra posts below follow only
            // for CONNECTED and DISCONNECTED; any other status gets just this one.
            EventBus.getDefault().post(new DcsLifeEvent.ConnectionEvent(connectionStatus));
            if (connectionStatus == ConnectionStatus.CONNECTED) {
                EventBus.getDefault().post(new DcsReadyEvent());
                // Sticky, so a subscriber that registers after the connection came up still
                // receives it; release removes it again.
                EventBus.getDefault().postSticky(new DcsLoginEvent());
                // The voice pages hear the connection by its state code.
                EventBus.getDefault().post(DuerCode.CONNECT_SUCCESS);
            } else if (connectionStatus == ConnectionStatus.DISCONNECTED) {
                EventBus.getDefault().post(DuerCode.CONNECT_ERROR);
            }
        }
    };

    /**
     * While the SDK listens, the loudness of each recorded 16-bit PCM buffer goes to the volume
     * listener, in percent of full scale.
     */
    private final BaseAudioRecorder.IRecorderListener volumeMeter = new BaseAudioRecorder.IRecorderListener() {
        @Override
        public void onData(byte[] data) {
            // Read once into a local, so the null check and the call use the same listener even if
            // setVolumeListener swaps it meanwhile.
            IVolumeListener listener = volumeListener;
            // Fewer than two bytes hold no whole sample and would leave nothing to average below;
            // outside LISTENING nothing is reported.
            if (listener == null || data == null || data.length < 2
                    || framework().getDialogState() != IDialogStateListener.DialogState.LISTENING) {
                return;
            }
            double sum = 0;
            // Two bytes per sample; an odd trailing byte is ignored.
            int samples = data.length / 2;
            for (int i = 0; i < samples; i++) {
                // Samples are little-endian. The low byte is masked to 0..255, the high byte keeps
                // its sign after the shift, and the cast to short gives -32768..32767; for
                // example, bytes 0x00, 0x80 give -32768.
                int sample = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
                sum += (double) sample * sample;
            }
            // This is the root mean square of the samples as a share of Short.MAX_VALUE. Example:
            // every sample 16384 gives an RMS of 16384, and 16384*100/32767 ≈ 50.0, so 50; all
            // samples at -32768 give about 100.003, which rounds to 100.
            int percent = (int) Math.round(Math.sqrt(sum / samples) * MAX_VOLUME / Short.MAX_VALUE);
            listener.onVolume(Math.min(percent, MAX_VOLUME), MAX_VOLUME);
        }

        @Override
        public void onError(String errorMessage) {
        }
    };

    /**
     * Looked up on each call instead of kept in a field, so no method here holds on to an instance
     * after release has called DcsFramework.release().
     */
    private DcsFramework framework() {
        return DcsFramework.getInstance();
    }

    @Override
    public void init(Context context, OnInitListener onInitListener) {
        // onInitSuccess is called as soon as init returns. At that point the connection has only
        // been started; its success arrives later through the EventBus posts of
        // connectionToEventBus.
        init(context);
        if (onInitListener != null) {
            onInitListener.onInitSuccess();
        }
    }

    @Override
    public void init(Context context) {
        // Only the application context is kept, so this long-lived object does not hold an
        // Activity or other short-lived context.
        this.context = context.getApplicationContext();
        DcsFramework framework = framework();
        // The framework is initialised before any module or listener is added to it.
        framework.init(this.context);
        IMessageSender sender = framework;
        // The program's payload classes are added to the shared PayloadConfig before the
        // connection starts, so they are in place for the first directive.
        PayloadConfig.getInstance().addPayloadClasses(PayloadConfigAssist.getInstance().getPayloadClasses());
        // Each module gets the framework as its message sender, so its events go out through the
        // same connection.
        framework.putDeviceModule(new AudioPlayerDeviceModule(sender));
        framework.putDeviceModule(new AlarmModule(sender));
        framework.putDeviceModule(new AuthenticationModule(sender));
        framework.putDeviceModule(new DeviceControlModule(sender));
        framework.putDeviceModule(new LaunchAppModule(sender));
        framework.putDeviceModule(new NotificationDeviceModule(sender));
        framework.putDeviceModule(new ThirdPartyModule(sender));
        framework.putDeviceModule(new ThirdpartyLuckyDrawModule(sender));
        framework.putDeviceModule(new ThirdpartyNotifyModule(sender));
        framework.putDeviceModule(new ThirdpartyPromotedPayModule(sender));
        framework.putDeviceModule(new WatchAuthPayModule(sender));
        framework.putDeviceModule(new LocationModule(LocationModule.NAMESPACE, sender));
        framework.putDeviceModule(new SettingsStateModule(sender));
        framework.putDeviceModule(new SpeakerControllerDeviceModule(sender, this.context,
                new SpeakerControllerUtils(this.context)));
        framework.putDeviceModule(new VoiceInputModule(VoiceInputModule.NAMESPACE));
        // The volume meter is attached to the built-in recorder right away, so every buffer it
        // delivers is measured.
        audioRecorder = new WatchAudioRecorderImpl(WatchAudioRecorderImpl.AudioRecorderType.BUILD_IN, this.context);
        audioRecorder.addRecorderListener(volumeMeter);
        // The three bridges are attached before startConnect, so the first connection status
        // change, and everything after it, is already turned into EventBus events.
        framework.addDirectiveReceivedListener(directiveToEventBus);
        framework.addDialogStateListener(dialogStateToEventBus);
        framework.addConnectionStatusListener(connectionToEventBus);
        framework.startConnect();
    }

    @Override
    public void release() {
        // The bridges are removed before the connection ends, so tearing down posts no
        // ConnectionEvent or CONNECT_ERROR to subscribers.
        framework().removeDirectiveReceivedListener(directiveToEventBus);
        framework().removeDialogStateListener(dialogStateToEventBus);
        framework().removeConnectionStatusListener(connectionToEventBus);
        framework().endConnect();
        DcsFramework.release();
        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
        // Without this, a subscriber that registers after release would still receive the last
        // login event.
        EventBus.getDefault().removeStickyEvent(DcsLoginEvent.class);
    }

    ///////////////////////////////////////////////////////////////////////////
    // network
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void startConnect() {
        framework().startConnect();
    }

    @Override
    public void endConnect() {
        framework().endConnect();
    }

    @Override
    public void reconnect() {
        // A plain restart: the connection is ended, then started again with no wait between.
        framework().endConnect();
        framework().startConnect();
    }

    @Override
    public boolean isConnected() {
        // Only CONNECTED counts; every other status reads as not connected.
        return framework().getConnectionStatus() == IConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    @Override
    public IConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return framework().getConnectionStatus();
    }

    @Override
    public void addConnectionStatusListener(IConnectionStatusListener connectionStatusListener) {
        framework().addConnectionStatusListener(connectionStatusListener);
    }

    @Override
    public void removeConnectionStatusListener(IConnectionStatusListener connectionStatusListener) {
        framework().removeConnectionStatusListener(connectionStatusListener);
    }

    ///////////////////////////////////////////////////////////////////////////
    // speaker and controller
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void stopTts() {
        framework().stopSpeaker();
    }

    @Override
    public void interruptSpeaker() {
        framework().stopSpeaker();
    }

    @Override
    public void pauseSpeaker() {
        // Pausing stops the speech outright, the same as stopSpeaker.
        framework().stopSpeaker();
    }

    /**
     * Speech finishes as soon as it starts, so there is never a paused speech to resume.
     */
    @Override
    public void resumeSpeaker() {
    }

    @Override
    public void stopSpeaker() {
        framework().stopSpeaker();
    }

    @Override
    public boolean isTtsPlaying() {
        return framework().isSpeaking();
    }

    @Override
    public void addAudioPlayListener(IMediaPlayer.IMediaPlayerListener playListener) {
        DcsMediaPlayer.getInstance().addMediaPlayerListener(playListener);
    }

    @Override
    public void removeAudioPlayListener(IMediaPlayer.IMediaPlayerListener playListener) {
        DcsMediaPlayer.getInstance().removeMediaPlayerListener(playListener);
    }

    @Override
    public void setVolumeListener(IVolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    ///////////////////////////////////////////////////////////////////////////
    // message
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void sendCommandIssuedEvent(PlaybackControllerDeviceModule.CommandIssued cmd) {
        // The event name comes from the command itself; the payload is empty and no response
        // listener is given.
        MessageIdHeader header = new MessageIdHeader(PlaybackControllerDeviceModule.NAMESPACE, cmd.getEventName());
        postEvent(new Event(header, new Payload()), null);
    }

    @Override
    public void sendUserTriggerEvent(String text) {
        // The text travels as the link url, with no token, params or listener.
        sendUserTriggerEvent(text, null, null, null);
    }

    /**
     * A link the program opens by itself (not a click): a LinkClicked event whose initiator is
     * AUTO_TRIGGER.
     */
    @Override
    public void sendUserTriggerEvent(String url, String token, LinkClickedPayload.Params params,
                                     IResponseListener listener) {
        LinkClickedPayload payload = new LinkClickedPayload(url, token, params);
        // This initiator type is the only thing that sets these events apart from the clicks sent
        // by sendLinkClickedEvent, which keep the type the payload constructor sets.
        payload.initiator.type = LinkClickedPayload.AUTO_TRIGGER;
        sendLinkClicked(payload, newDialogRequestId(), listener);
    }

    @Override
    public void sendLinkClickedEvent(String url, String token, IResponseListener listener) {
        sendLinkClickedEvent(url, token, null, listener);
    }

    @Override
    public void sendLinkClickedEvent(String url, String token, LinkClickedPayload.Params params,
                                     IResponseListener listener) {
        // Each click gets a new active dialog request id, so its answer is tied to this click and
        // not to an earlier dialog.
        sendLinkClicked(new LinkClickedPayload(url, token, params), newDialogRequestId(), listener);
    }

    /**
     * The click belongs to the dialog given, so the directives that answer it carry that id.
     */
    @Override
    public void sendLinkClickedEventWithDialogId(String url, String token, IResponseListener listener,
                                                 String dialogRequestId) {
        sendLinkClicked(new LinkClickedPayload(url, token, null), dialogRequestId, listener);
    }

    private void sendLinkClicked(LinkClickedPayload payload, String dialogRequestId, IResponseListener listener) {
        // The dialog request id goes in the header; the payload carries the url, token and params.
        DialogRequestIdHeader header = new DialogRequestIdHeader(SCREEN_NAMESPACE, LINK_CLICKED, dialogRequestId);
        postEvent(new Event(header, payload), listener);
    }

    private String newDialogRequestId() {
        // createActiveDialogRequestId gives the new id used by link clicks, text queries and voice
        // requests that are not given one.
        return DialogRequestIdHandler.getInstance().createActiveDialogRequestId();
    }

    @Override
    public IMessageSender getMessageSender() {
        return framework();
    }

    @Override
    public void setDebugBot(String botId) {
        // This is a static field of HttpConfig, so the debug bot applies to every request in the
        // process, not just to this object's.
        HttpConfig.globalDebugBotId = botId;
    }

    ///////////////////////////////////////////////////////////////////////////
    // user
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void isGeekModeOpened(List<String> scopes, IUserDeviceListener listener) {
    }

    @Override
    public void setGeekMode(Map<String, Boolean> map, IUserDeviceListener listener) {
    }

    /**
     * Leaves the running multi-round dialog: its directives no longer belong to the active dialog.
     */
    @Override
    public void exitMultiScene() {
        DialogRequestIdHandler.getInstance().interruptCurrentActiveDialogRequestId();
    }

    /**
     * Starts listening. The argument names what started the request (e.g. "TAP").
     */
    @Override
    public void beginVoiceRequest(String initiator) {
        startRecord();
        // The recorder is started first, so recording is already under way when the framework
        // request begins; the dialog state bridge stops it later.
        framework().beginVoiceRequest(newDialogRequestId());
    }

    @Override
    public void logout() {
        // Clears what OauthSPUtil stores for the app context; the connection is not ended here.
        OauthSPUtil.clearAll(SystemServiceManager.getAppContext());
    }

    ///////////////////////////////////////////////////////////////////////////
    //other
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void setLocationHandler(Location.LocationHandler locationHandler) {
        this.locationHandler = locationHandler;
    }

    @Override
    public Location.LocationHandler getLocationHandler() {
        return locationHandler;
    }

    @Override
    public IUpload getUpload() {
        // A new uploader is made on each call with a null client id, so its contacts payload
        // carries no client.
        return new UploadImpl2(SystemServiceManager.getAppContext(), null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // DCS about
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public synchronized ArrayList<String> getDialogList(String dialogId) {
        // A copy is returned, and an unknown id yields an empty list, never null; callers can
        // change the result without touching the stored tokens.
        ArrayList<String> tokens = dialogTokens.get(dialogId);
        return tokens == null ? new ArrayList<String>() : new ArrayList<>(tokens);
    }

    @Override
    public synchronized void addToDialogList(String dialogId, String token) {
        // The list for a new dialog id is created on first use. Duplicate tokens are kept, and the
        // order of adding is preserved.
        ArrayList<String> tokens = dialogTokens.get(dialogId);
        if (tokens == null) {
            tokens = new ArrayList<>();
            dialogTokens.put(dialogId, tokens);
        }
        tokens.add(token);
    }

    @Override
    public String getActiveDialogRequestId() {
        return DialogRequestIdHandler.getInstance().getActiveDialogRequestId();
    }

    @Override
    public IDialogStateListener.DialogState getDialogState() {
        return framework().getDialogState();
    }

    @Override
    public void addDialogStateListener(IDialogStateListener dialogStateListener) {
        framework().addDialogStateListener(dialogStateListener);
    }

    @Override
    public void removeDialogStateListener(IDialogStateListener dialogStateListener) {
        framework().removeDialogStateListener(dialogStateListener);
    }

    @Override
    public void addFinishedDirectiveListener(IFinishedDirectiveListener finishedDirectiveListen) {
        framework().addFinishedDirectiveListener(finishedDirectiveListen);
    }

    @Override
    public void removeFinishedDirectiveListener(IFinishedDirectiveListener finishedDirectiveListen) {
        framework().removeFinishedDirectiveListener(finishedDirectiveListen);
    }

    @Override
    public void addDirectiveReceivedListener(IDirectiveReceivedListener directiveReceivedListener) {
        framework().addDirectiveReceivedListener(directiveReceivedListener);
    }

    @Override
    public void removeDirectiveReceivedListener(IDirectiveReceivedListener directiveReceivedListener) {
        framework().removeDirectiveReceivedListener(directiveReceivedListener);
    }

    @Override
    public void addErrorListener(IErrorListener errorListener) {
        framework().addErrorListener(errorListener);
    }

    @Override
    public void removeErrorListener(IErrorListener errorListener) {
        framework().removeErrorListener(errorListener);
    }

    @Override
    public BaseDeviceModule getDeviceModule(String namespace) {
        return framework().getDeviceModule(namespace);
    }

    @Override
    public void putDeviceModule(BaseDeviceModule module) {
        framework().putDeviceModule(module);
    }

    @Override
    public <T extends BaseDeviceModule> T getDeviceModule(Class<T> moduleClass) {
        // The first module in the framework's order that is an instance of the class wins, so a
        // subclass module also matches; null is returned if none does.
        for (BaseDeviceModule module : framework().getDeviceModules()) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    @Override
    public void postEvent(final Event event, final IResponseListener listener) {
        // Only a MessageIdHeader supplies a message id; for any other header the event is sent
        // with a null id.
        String messageId = event.getHeader() instanceof MessageIdHeader
                ? ((MessageIdHeader) event.getHeader()).getMessageId() : null;
        framework().sendEvent(messageId, event, listener);
    }

    @Override
    public void postEventAndAttachClientContext(Event event, IResponseListener listener) {
        postEvent(event, listener);
    }

    @Override
    public void sendEvent(Header header, Payload payload, IResponseListener listener) {
        postEvent(new Event(header, payload), listener);
    }

    @Override
    public void speakRequest(String request) {
        // TextUtils.isEmpty is true for both null and "", so nothing is spoken for either.
        if (!TextUtils.isEmpty(request)) {
            framework().speak(request);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Recorder
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void sendQuery(String text) {
        // No response listener is passed, so the outcome comes only through the directive and
        // dialog listeners.
        framework().sendQuery(text, newDialogRequestId(), null);
    }

    @Override
    public void beginVoiceRequest(boolean needAudioAttachment, String query) {
        // Recording and ASR default to on; the call ends up in the four-argument overload below.
        beginVoiceRequest(true, needAudioAttachment, true, query);
    }

    @Override
    public void beginVoiceRequest(boolean startRecording, boolean needAudioAttachment, String query) {
        beginVoiceRequest(startRecording, needAudioAttachment, true, query);
    }

    /**
     * With a query the request is that text; otherwise it listens.
     */
    @Override
    public void beginVoiceRequest(boolean startRecording, boolean needAudioAttachment,
                                  boolean needAsr, String query) {
        // Example: query "weather" sends a text query with its own dialog id, while null or ""
        // starts listening with the "TAP" initiator.
        if (!TextUtils.isEmpty(query)) {
            sendQuery(query);
        } else {
            beginVoiceRequest("TAP");
        }
    }

    @Override
    public void cancelVoiceRequest(IVoiceRequestListener voiceRequestListener) {
        // The listener is told of success once the cancel call returns, without waiting for any
        // reply.
        framework().cancelVoiceRequest();
        if (voiceRequestListener != null) {
            voiceRequestListener.onSucceed();
        }
    }

    @Override
    public void endVoiceRequest() {
        framework().endVoiceRequest();
    }

    @Override
    public void startRecord() {
        startRecord(false);
    }

    @Override
    public void startRecord(boolean resetCache) {
        if (audioRecorder != null) {
            // This only starts the recorder; the framework request is begun separately, in
            // beginVoiceRequest.
            audioRecorder.startRecord();
        }
    }

    @Override
    public void stopRecord() {
        if (audioRecorder != null) {
            // This runs on every state change away from LISTENING, so it can run when the recorder
            // is already stopped.
            audioRecorder.stopRecord();
        }
    }

    @Override
    public BaseAudioRecorder getAudioRecorder() {
        return audioRecorder;
    }
}
