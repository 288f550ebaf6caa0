// Stand-in for the DCS SDK: the voice output (TTS). There is no speech engine: a Speak directive or
// a speak request starts and finishes at once, and the listeners are told both.
package com.baidu.duer.dcs.devicemodule.voiceoutput;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.devicemodule.voiceoutput.message.VoiceOutputStatePayload;
import com.baidu.duer.dcs.util.devicemodule.voiceoutput.message.SpeakPayload;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.MessageIdHeader;
import com.baidu.duer.dcs.util.message.Payload;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoiceOutputDeviceModule extends BaseDeviceModule {
    public static final String NAMESPACE = "ai.dueros.device_interface.voice_output";

    public interface IVoiceOutputListener {
        void onVoiceOutputStarted();

        void onVoiceOutputFinished();

        void onVoiceOutputResume();

        void onVoiceOutputStop();
    }

    /**
     * Payload of the SpeechStarted and SpeechFinished events.
     */
    public static class SpeechStatePayload extends Payload {
        public String token;

        public SpeechStatePayload(String token) {
            this.token = token;
        }
    }

    private final List<IVoiceOutputListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean speaking;
    private String lastToken = "";
    private String lastText = "";

    public VoiceOutputDeviceModule(IMessageSender messageSender) {
        super(NAMESPACE, messageSender);
    }

    @Override
    public ClientContext clientContext() {
        Header header = new Header(NAMESPACE, "SpeechState");
        return new ClientContext(header,
                new VoiceOutputStatePayload(lastToken, speaking ? "PLAYING" : "FINISHED", 0));
    }

    @Override
    public void handleDirective(Directive directive) throws HandleDirectiveException {
        if (!SpeakPayload.NAME.equals(directive.getName())) {
            throw new HandleDirectiveException(HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                    "VoiceOutput cannot handle the directive " + directive.getName());
        }
        if (directive.getPayload() instanceof SpeakPayload) {
            SpeakPayload payload = (SpeakPayload) directive.getPayload();
            speak(payload.token, payload.content);
        }
    }

    @Override
    public void release() {
        listeners.clear();
    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> map = new HashMap<>();
        map.put(NAMESPACE + SpeakPayload.NAME, SpeakPayload.class);
        return map;
    }

    /**
     * Starts and finishes at once: SpeechStarted and SpeechFinished are sent, the listeners are
     * told both.
     */
    public void speak(String token, String text) {
        lastToken = token == null ? "" : token;
        lastText = text == null ? "" : text;
        speaking = true;
        sendSpeechEvent("SpeechStarted");
        for (IVoiceOutputListener listener : listeners) {
            listener.onVoiceOutputStarted();
        }
        speaking = false;
        sendSpeechEvent("SpeechFinished");
        for (IVoiceOutputListener listener : listeners) {
            listener.onVoiceOutputFinished();
        }
    }

    public void stopSpeaker() {
        boolean wasSpeaking = speaking;
        speaking = false;
        if (wasSpeaking) {
            for (IVoiceOutputListener listener : listeners) {
                listener.onVoiceOutputStop();
            }
        }
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public String getLastText() {
        return lastText;
    }

    public void addVoiceOutputListener(IVoiceOutputListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeVoiceOutputListener(IVoiceOutputListener listener) {
        listeners.remove(listener);
    }

    private void sendSpeechEvent(String name) {
        if (messageSender != null) {
            MessageIdHeader header = new MessageIdHeader(NAMESPACE, name);
            messageSender.sendEvent(header.getMessageId(), new Event(header, new SpeechStatePayload(lastToken)), null);
        }
    }
}
