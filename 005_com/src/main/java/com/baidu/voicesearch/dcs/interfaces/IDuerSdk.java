/*
 * Declares one facade over the imported DCS SDK types, covering setup and teardown, connection
 * control, speaker and TTS control, event sending, user-device settings, dialog bookkeeping,
 * listener registration, device-module lookup and recording. Many network-bound calls return void
 * and report results through a listener argument. No state or call order is fixed here; both come
 * from the implementing class.
 */
package com.baidu.voicesearch.dcs.interfaces;

import android.content.Context;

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
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.framework.internalapi.IErrorListener;
import com.baidu.duer.dcs.framework.location.Location;
import com.baidu.duer.dcs.framework.upload.contact.IUpload;
import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IDuerSdk {

    /**
     * One init overload takes an OnInitListener to report completion; the other, two lines down,
     * takes only the Context.
     */
    void init(Context context, OnInitListener onInitListener);

    void release();

    void init(Context context);

    ///////////////////////////////////////////////////////////////////////////
    // network
    ///////////////////////////////////////////////////////////////////////////
    void startConnect();

    void endConnect();

    void reconnect();

    boolean isConnected();

    IConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus();

    /**
     * Paired with removeConnectionStatusListener; whoever adds a listener is responsible for
     * removing it with the same instance.
     */
    void addConnectionStatusListener(IConnectionStatusListener connectionStatusListener);

    void removeConnectionStatusListener(IConnectionStatusListener connectionStatusListener);

    ///////////////////////////////////////////////////////////////////////////
    // speaker and controller
    ///////////////////////////////////////////////////////////////////////////
    void stopTts();

    void interruptSpeaker();

    void pauseSpeaker();

    void resumeSpeaker();

    void stopSpeaker();

    boolean isTtsPlaying();

    /**
     * Adds and removes listeners for the SDK media player's playback events.
     */
    void addAudioPlayListener(IMediaPlayer.IMediaPlayerListener playListener);

    void removeAudioPlayListener(IMediaPlayer.IMediaPlayerListener playListener);

    void setVolumeListener(IVolumeListener volumeListener);

    ///////////////////////////////////////////////////////////////////////////
    // message
    ///////////////////////////////////////////////////////////////////////////
    void sendCommandIssuedEvent(PlaybackControllerDeviceModule.CommandIssued cmd);

    /**
     * This overload takes only text; the four-argument sendUserTriggerEvent further down takes the
     * same url, token, Params and listener as sendLinkClickedEvent.
     */
    void sendUserTriggerEvent(String text);

    /**
     * In this overload the first string is a dialog id, not a URL, unlike the two link-click
     * methods that follow.
     */
    void sendLinkClickedEvent(String dialogId, String token, IResponseListener listener);

    void sendLinkClickedEvent(String url, String token, LinkClickedPayload.Params params, IResponseListener listener);

    /**
     * The dialog request id comes last, after the listener, so its parameter order differs from
     * the other link-click overloads.
     */
    void sendLinkClickedEventWithDialogId(String url, String token, IResponseListener listener, String dialogRequestId);

    void sendUserTriggerEvent(String url, String token, LinkClickedPayload.Params params, IResponseListener listener);

    IMessageSender getMessageSender();

    /**
     * Takes the bot id as a single string, under the parameter name biud.
     */
    void setDebugBot(String biud);

    ///////////////////////////////////////////////////////////////////////////
    // user
    ///////////////////////////////////////////////////////////////////////////
    void isGeekModeOpened(List<String> scopes, IUserDeviceListener listener);

    /**
     * Takes a map from key to on or off and reports the outcome through IUserDeviceListener
     * instead of returning it.
     */
    void setGeekMode(Map<String, Boolean> map, IUserDeviceListener listener);

    void exitMultiScene();

    /**
     * The only single-argument beginVoiceRequest, and its string is a dialog id; the boolean
     * overloads below take a query string last.
     */
    void beginVoiceRequest(String dialogId);

    void logout();

    ///////////////////////////////////////////////////////////////////////////
    //other
    ///////////////////////////////////////////////////////////////////////////

    void setLocationHandler(Location.LocationHandler locationHandler);

    Location.LocationHandler getLocationHandler();

    IUpload getUpload();

    ///////////////////////////////////////////////////////////////////////////
    // DCS about
    ///////////////////////////////////////////////////////////////////////////
    ArrayList<String> getDialogList(String dialogId);

    /**
     * Pairs a dialog id with a token; getDialogList returns the list stored for a dialog id.
     */
    void addToDialogList(String dialogId, String token);

    String getActiveDialogRequestId();

    IDialogStateListener.DialogState getDialogState();

    void addDialogStateListener(IDialogStateListener dialogStateListener);

    void removeDialogStateListener(IDialogStateListener dialogStateListener);

    void addFinishedDirectiveListener(IFinishedDirectiveListener finishedDirectiveListen);

    void removeFinishedDirectiveListener(IFinishedDirectiveListener finishedDirectiveListen);

    void addDirectiveReceivedListener(IDirectiveReceivedListener directiveReceivedListener);

    void removeDirectiveReceivedListener(IDirectiveReceivedListener directiveReceivedListener);

    void addErrorListener(IErrorListener errorListener);

    void removeErrorListener(IErrorListener errorListener);

    /**
     * Looks a module up by namespace string; a generic overload looks it up by class and returns
     * the typed module.
     */
    BaseDeviceModule getDeviceModule(String namespace);

    void putDeviceModule(BaseDeviceModule module);

    <T extends BaseDeviceModule> T getDeviceModule(Class<T> moduleClass);


    /**
     * Sends a prebuilt Event; the next method also attaches client context, and sendEvent builds
     * the event from a header and a payload.
     */
    void postEvent(final Event event, final IResponseListener listener);

    void postEventAndAttachClientContext(Event event, IResponseListener listener);

    void sendEvent(Header header, Payload payload, IResponseListener listener);

    void speakRequest(String request);


    ///////////////////////////////////////////////////////////////////////////
    // Recorder
    ///////////////////////////////////////////////////////////////////////////

    void sendQuery(String text);

    void beginVoiceRequest(boolean needAudioAttachment, String query);

    void beginVoiceRequest(boolean startRecording, boolean needAudioAttachment, String query);

    /**
     * The most detailed overload, which adds an ASR flag to the recording, audio-attachment and
     * query arguments.
     */
    void beginVoiceRequest(boolean startRecording, boolean needAudioAttachment,
                           boolean needAsr, String query);

    /**
     * Takes a voice-request listener to go with the cancellation.
     */
    void cancelVoiceRequest(IVoiceRequestListener voiceRequestListener);

    void endVoiceRequest();

    void startRecord();

    /**
     * Adds a resetCache flag to the no-argument startRecord.
     */
    void startRecord(boolean resetCache);

    void stopRecord();

    BaseAudioRecorder getAudioRecorder();
}
