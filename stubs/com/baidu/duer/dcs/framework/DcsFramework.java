// Stand-in for the DCS SDK: the SDK core and, in place of the voice cloud, a local cloud.
// It keeps the device modules and listeners, records every event sent (namespace, name, payload,
// link URL) so that a test can read it, and hands a directive given to pushDirective (JSON in the
// cloud's envelope) to the device module of its namespace and to the listeners, as a pushed
// directive arrives. The cloud always answers an event with success and sends nothing back.
// A voice request takes its text from the speech stand-in; the dialog state moves
// IDLE -> LISTENING -> THINKING -> IDLE around it. TTS finishes at once.
package com.baidu.duer.dcs.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IConnectionStatusListener;
import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.api.IFinishedDirectiveListener;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.devicemodule.alerts.AlertsDeviceModule;
import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.framework.internalapi.IErrorListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.MessageIdHeader;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.dcs.util.message.PayloadConfig;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.speech.IEventListener;
import com.baidu.speech.SpeechEventManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DcsFramework implements IMessageSender {
    private static final String TAG = "DcsFramework";
    public static final String SCREEN_NAMESPACE = "ai.dueros.device_interface.screen";
    public static final String VOICE_INPUT_NAMESPACE = "ai.dueros.device_interface.voice_input";

    /**
     * One event as the cloud received it.
     */
    public static class SentEvent {
        public final String namespace;
        public final String name;
        public final String dialogRequestId;
        public final String payloadJson;
        public final String url;

        SentEvent(String namespace, String name, String dialogRequestId, String payloadJson, String url) {
            this.namespace = namespace;
            this.name = name;
            this.dialogRequestId = dialogRequestId;
            this.payloadJson = payloadJson;
            this.url = url;
        }

        @Override
        public String toString() {
            return namespace + "." + name + " " + payloadJson;
        }
    }

    private static DcsFramework instance;

    private final Map<String, BaseDeviceModule> deviceModules = new ConcurrentHashMap<>();
    private final List<IDirectiveReceivedListener> directiveListeners = new CopyOnWriteArrayList<>();
    private final List<IDialogStateListener> dialogStateListeners = new CopyOnWriteArrayList<>();
    private final List<IConnectionStatusListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<IFinishedDirectiveListener> finishedListeners = new CopyOnWriteArrayList<>();
    private final List<IErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<SentEvent> sentEvents = new CopyOnWriteArrayList<>();

    private volatile IDialogStateListener.DialogState dialogState = IDialogStateListener.DialogState.IDLE;
    private volatile IConnectionStatusListener.ConnectionStatus connectionStatus =
            IConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile String voiceDialogRequestId;

    public static synchronized DcsFramework getInstance() {
        if (instance == null) {
            instance = new DcsFramework();
        }
        return instance;
    }

    /**
     * Drops the SDK state: modules, listeners, recorded events and the connection.
     */
    public static synchronized void release() {
        if (instance != null) {
            for (BaseDeviceModule module : instance.deviceModules.values()) {
                module.release();
            }
        }
        instance = null;
    }

    private DcsFramework() {
    }

    /**
     * Starts the SDK: keeps the context and registers the SDK's own device modules.
     */
    public void init(Context context) {
        SystemServiceManager.setAppContext(context);
        putDeviceModule(new VoiceOutputDeviceModule(this));
        putDeviceModule(new AlertsDeviceModule(this));
    }

    // ---------------------------------------------------------------- device modules

    public void putDeviceModule(BaseDeviceModule module) {
        deviceModules.put(module.getNameSpace(), module);
        PayloadConfig.getInstance().addPayloadClasses(module.supportPayload());
    }

    public BaseDeviceModule getDeviceModule(String namespace) {
        return deviceModules.get(namespace);
    }

    public List<BaseDeviceModule> getDeviceModules() {
        return new ArrayList<>(deviceModules.values());
    }

    // ---------------------------------------------------------------- connection

    public void startConnect() {
        setConnectionStatus(IConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    public void endConnect() {
        setConnectionStatus(IConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public IConnectionStatusListener.ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    private void setConnectionStatus(IConnectionStatusListener.ConnectionStatus status) {
        if (connectionStatus == status) {
            return;
        }
        connectionStatus = status;
        for (IConnectionStatusListener listener : connectionListeners) {
            listener.onConnectStatus(status);
        }
    }

    // ---------------------------------------------------------------- events (device -> cloud)

    @Override
    public void sendEvent(String messageId, Event event, IResponseListener responseListener) {
        if (connectionStatus != IConnectionStatusListener.ConnectionStatus.CONNECTED) {
            if (responseListener != null) {
                answerLater(() -> responseListener.onFailed(
                        new DcsErrorCode(DcsErrorCode.NETWORK_UNAVAILABLE, "not connected")));
            }
            return;
        }
        Header header = event.getHeader();
        String payloadJson = JSON.toJSONString(event.getPayload());
        String url = null;
        try {
            url = new JSONObject(payloadJson).optString("url", null);
        } catch (JSONException e) {
            LogUtil.e(TAG, "payload is no JSON object: " + payloadJson);
        }
        String dialogRequestId = header instanceof DialogRequestIdHeader
                ? ((DialogRequestIdHeader) header).getDialogRequestId() : null;
        sentEvents.add(new SentEvent(header.getNamespace(), header.getName(), dialogRequestId, payloadJson, url));
        LogUtil.i(TAG, "event sent: " + header.getNamespace() + "." + header.getName() + " " + payloadJson);
        if (responseListener != null) {
            answerLater(() -> responseListener.onSucceed(200));
        }
    }

    /**
     * The cloud's answer to an event comes back after the send returns, on the main thread, as a
     * network answer does; a caller that sends while it is still being built gets it once built.
     */
    private static void answerLater(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public List<SentEvent> getSentEvents() {
        return Collections.unmodifiableList(new ArrayList<>(sentEvents));
    }

    public void clearSentEvents() {
        sentEvents.clear();
    }

    // ---------------------------------------------------------------- directives (cloud -> device)

    /**
     * Takes a directive as the cloud pushes it: {"directive":{"header":{...},"payload":{...}}}
     * (the bare {"header":...,"payload":...} is taken too).
     */
    public Directive pushDirective(String json) {
        try {
            JSONObject envelope = new JSONObject(json);
            JSONObject directiveJson = envelope.has("directive") ? envelope.getJSONObject("directive") : envelope;
            Directive directive = parseDirective(directiveJson);
            handleDirective(directive);
            return directive;
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a directive: " + json, e);
        }
    }

    /**
     * The payload is parsed into the class that a registered module names for the directive; a
     * directive no module names gets a plain Payload (its JSON stays in the directive).
     */
    public Directive parseDirective(JSONObject directiveJson) throws JSONException {
        JSONObject headerJson = directiveJson.getJSONObject("header");
        Header header;
        if (headerJson.has("dialogRequestId")) {
            header = new DialogRequestIdHeader(headerJson.optString("namespace"), headerJson.optString("name"),
                    headerJson.optString("dialogRequestId"));
        } else {
            header = new MessageIdHeader(headerJson.optString("namespace"), headerJson.optString("name"));
        }
        if (headerJson.has("messageId")) {
            ((MessageIdHeader) header).setMessageId(headerJson.optString("messageId"));
        }
        Directive directive = new Directive();
        directive.header = header;
        JSONObject payloadJson = directiveJson.optJSONObject("payload");
        directive.rawPayload = payloadJson == null ? "{}" : payloadJson.toString();
        Class<?> payloadClass = PayloadConfig.getInstance().findPayloadClass(header.getNamespace(), header.getName());
        if (payloadClass != null && Payload.class.isAssignableFrom(payloadClass)) {
            directive.payload = (Payload) JSON.parseObject(directive.rawPayload, payloadClass);
        } else {
            directive.payload = new Payload();
        }
        directive.jsonObjectDirective = directiveJson;
        return directive;
    }

    public void handleDirective(Directive directive) {
        for (IDirectiveReceivedListener listener : directiveListeners) {
            listener.onDirective(directive);
        }
        BaseDeviceModule module = deviceModules.get(directive.header.getNamespace());
        if (module != null) {
            try {
                module.handleDirective(directive);
            } catch (HandleDirectiveException e) {
                LogUtil.e(TAG, "directive not handled: " + directive.getName(), e);
                for (IErrorListener listener : errorListeners) {
                    listener.onErrorCode(new DcsErrorCode(e.getExceptionType().ordinal(), e.getMessage()));
                }
            }
        }
        for (IFinishedDirectiveListener listener : finishedListeners) {
            listener.onFinishedDirective(directive);
        }
    }

    // ---------------------------------------------------------------- dialog

    public IDialogStateListener.DialogState getDialogState() {
        return dialogState;
    }

    private void setDialogState(IDialogStateListener.DialogState state) {
        if (dialogState == state) {
            return;
        }
        dialogState = state;
        for (IDialogStateListener listener : dialogStateListeners) {
            listener.onDialogStateChanged(state);
        }
    }

    /**
     * A text query: the TextInput event goes to the cloud while the dialog is THINKING.
     */
    public void sendQuery(String query, String dialogRequestId, IResponseListener listener) {
        setDialogState(IDialogStateListener.DialogState.THINKING);
        DialogRequestIdHeader header = new DialogRequestIdHeader("ai.dueros.device_interface.text_input",
                "TextInput", dialogRequestId);
        sendEvent(header.getMessageId(), new Event(header, new TextInputPayload(query)), listener);
        setDialogState(IDialogStateListener.DialogState.IDLE);
    }

    /**
     * Starts listening; the speech stand-in reports the text a test gave it.
     */
    public void beginVoiceRequest(String dialogRequestId) {
        voiceDialogRequestId = dialogRequestId;
        setDialogState(IDialogStateListener.DialogState.LISTENING);
        JSONObject params = new JSONObject();
        try {
            params.put("dialog_request_id", dialogRequestId);
        } catch (JSONException e) {
            LogUtil.e(TAG, "params", e);
        }
        SpeechEventManager.startAsr(SystemServiceManager.getAppContext(), params, asrListener);
    }

    public void endVoiceRequest() {
        if (dialogState == IDialogStateListener.DialogState.LISTENING) {
            SpeechEventManager.stopASR(new JSONObject());
        }
    }

    public void cancelVoiceRequest() {
        if (dialogState == IDialogStateListener.DialogState.LISTENING) {
            SpeechEventManager.exitASR(new JSONObject());
        }
        setDialogState(IDialogStateListener.DialogState.IDLE);
    }

    private final IEventListener asrListener = new IEventListener() {
        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            if ("asr.partial".equals(name)) {
                onAsrPartial(params);
            } else if ("asr.exit".equals(name)) {
                setDialogState(IDialogStateListener.DialogState.IDLE);
            }
        }
    };

    /**
     * The cloud shows what it heard (RenderVoiceInputText); the final text also goes up as the
     * query of the voice request, and the dialog turns to THINKING.
     */
    private void onAsrPartial(String params) {
        try {
            JSONObject json = new JSONObject(params);
            boolean isFinal = "final_result".equals(json.optString("result_type"));
            String text = json.optString("best_result");
            if (isFinal) {
                setDialogState(IDialogStateListener.DialogState.THINKING);
                DialogRequestIdHeader header = new DialogRequestIdHeader(VOICE_INPUT_NAMESPACE, "ListenStarted",
                        voiceDialogRequestId);
                sendEvent(header.getMessageId(), new Event(header, new TextInputPayload(text)), null);
            }
            JSONObject directiveHeader = new JSONObject();
            directiveHeader.put("namespace", SCREEN_NAMESPACE);
            directiveHeader.put("name", "RenderVoiceInputText");
            directiveHeader.put("dialogRequestId", voiceDialogRequestId);
            JSONObject payload = new JSONObject();
            payload.put("text", text);
            payload.put("type", isFinal ? "FINAL" : "INTERMEDIATE");
            JSONObject directive = new JSONObject();
            directive.put("header", directiveHeader);
            directive.put("payload", payload);
            handleDirective(parseDirective(directive));
        } catch (JSONException e) {
            LogUtil.e(TAG, "asr result", e);
        }
    }

    /**
     * Speaks the text: SPEAKING, then IDLE again, since TTS finishes at once.
     */
    public void speak(String text) {
        IDialogStateListener.DialogState before = dialogState;
        setDialogState(IDialogStateListener.DialogState.SPEAKING);
        BaseDeviceModule module = deviceModules.get(VoiceOutputDeviceModule.NAMESPACE);
        if (module instanceof VoiceOutputDeviceModule) {
            ((VoiceOutputDeviceModule) module).speak("", text);
        }
        setDialogState(before == IDialogStateListener.DialogState.SPEAKING ? IDialogStateListener.DialogState.IDLE : before);
    }

    public void stopSpeaker() {
        BaseDeviceModule module = deviceModules.get(VoiceOutputDeviceModule.NAMESPACE);
        if (module instanceof VoiceOutputDeviceModule) {
            ((VoiceOutputDeviceModule) module).stopSpeaker();
        }
    }

    public boolean isSpeaking() {
        BaseDeviceModule module = deviceModules.get(VoiceOutputDeviceModule.NAMESPACE);
        return module instanceof VoiceOutputDeviceModule && ((VoiceOutputDeviceModule) module).isSpeaking();
    }

    /**
     * Payload of the TextInput event and of the recognised text of a voice request.
     */
    public static class TextInputPayload extends Payload {
        public String query;

        public TextInputPayload(String query) {
            this.query = query;
        }
    }

    // ---------------------------------------------------------------- listeners

    public void addDirectiveReceivedListener(IDirectiveReceivedListener listener) {
        if (!directiveListeners.contains(listener)) {
            directiveListeners.add(listener);
        }
    }

    public void removeDirectiveReceivedListener(IDirectiveReceivedListener listener) {
        directiveListeners.remove(listener);
    }

    public void addDialogStateListener(IDialogStateListener listener) {
        if (!dialogStateListeners.contains(listener)) {
            dialogStateListeners.add(listener);
        }
    }

    public void removeDialogStateListener(IDialogStateListener listener) {
        dialogStateListeners.remove(listener);
    }

    public void addConnectionStatusListener(IConnectionStatusListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionStatusListener(IConnectionStatusListener listener) {
        connectionListeners.remove(listener);
    }

    public void addFinishedDirectiveListener(IFinishedDirectiveListener listener) {
        if (!finishedListeners.contains(listener)) {
            finishedListeners.add(listener);
        }
    }

    public void removeFinishedDirectiveListener(IFinishedDirectiveListener listener) {
        finishedListeners.remove(listener);
    }

    public void addErrorListener(IErrorListener listener) {
        if (!errorListeners.contains(listener)) {
            errorListeners.add(listener);
        }
    }

    public void removeErrorListener(IErrorListener listener) {
        errorListeners.remove(listener);
    }
}
