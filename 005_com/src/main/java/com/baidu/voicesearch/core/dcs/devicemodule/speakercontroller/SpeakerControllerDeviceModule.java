/*
 * Connects speaker-controller directives to the device's music stream through
 * SpeakerControllerUtils and reports volume and mute state back. Volume is a 0–100 integer toward
 * the messaging side and a 0–1 fraction toward the helper. getVolume converts in one direction and
 * SetVolume divides by 100 in the other. Each change made through setVolume or setMute sends a
 * VolumeChanged or MuteChanged event built from device state read after the change. When the
 * assistant view feature is on, directives go to the launcher instead of being applied here.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.speakercontroller;

import android.content.Context;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.api.IMessageSender;
import com.baidu.duer.dcs.devicemodule.speakcontroller.message.AdjustVolumePayload;
import com.baidu.duer.dcs.devicemodule.speakcontroller.message.MuteChangedPayload;
import com.baidu.duer.dcs.devicemodule.speakcontroller.message.SetMutePayload;
import com.baidu.duer.dcs.devicemodule.speakcontroller.message.SetVolumePayload;
import com.baidu.duer.dcs.devicemodule.speakcontroller.message.VolumeStatePayload;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.message.HandleDirectiveException;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.MessageIdHeader;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.voicesearch.core.utils.AssistantUtil;
import com.baidu.voicesearch.utils.FeatureOption;

import java.util.HashMap;

public class SpeakerControllerDeviceModule extends BaseDeviceModule {

    private static final String TAG = "SpeakerControllerDeviceModule";
    private SpeakerControllerUtils speakerController;
    private Context mContext;

    public SpeakerControllerDeviceModule(IMessageSender messageSender, Context context, SpeakerControllerUtils speakCtrl) {
        super("ai.dueros.device_interface.speaker_controller", messageSender);
        mContext = context;
        speakerController = speakCtrl;
    }

    @Override
    public ClientContext clientContext() {
        // Built fresh on each call, so it always reflects the device's current volume and mute
        // rather than a cached value.
        String nameSpace = getNameSpace();
        Header header = new Header(nameSpace, "VolumeState");
        long currentVolume = getVolume();
        boolean currentMute = speakerController.isMute();
        VolumeStatePayload volumeStatePayload = new VolumeStatePayload(currentVolume, currentMute);
        return new ClientContext(header, volumeStatePayload);
    }

    @Override
    public void handleDirective(final Directive directive) throws HandleDirectiveException {
        // With the flag on, the whole directive is forwarded and none of the branches below run,
        // including the unsupported-operation throw.
        if (FeatureOption.IS_ASSISTANT_VIEW_ENABLE) {
            AssistantUtil.sendDataToLauncher(mContext, directive);
        } else {
            String name = directive.header.getName();
            Payload payload = directive.getPayload();
            if (name.equals("AdjustVolume")) {
                if (payload instanceof AdjustVolumePayload) {
                    // Only the sign of the requested amount matters, because getIncrementVolume
                    // returns +0.1 or -0.1. From 0.4, a request of 30 gives 0.5 and a request of
                    // -5 gives 0.3.
                    long adjustVolume = ((AdjustVolumePayload) directive.getPayload()).getVolume();
                    float adjustValue = speakerController.getIncrementVolume(adjustVolume);
                    float adjustVal = adjustValue + speakerController.getVolume();
                    //确保范围在[-1.0f，1.0f]
                    adjustVal = Math.min(1.0f, adjustVal);
                    // The lower bound here is -1, but setVolume then raises any negative value to
                    // 0, which also mutes.
                    adjustVal = Math.max(-1.0f, adjustVal);
                    setVolume(adjustVal);
                }
            } else if (name.equals("SetVolume")) {
                if (payload instanceof SetVolumePayload) {
                    long volumeLevel = ((SetVolumePayload) payload).getVolume();
                    // The directive's level is a percentage: 40 becomes 0.4, and values above 100
                    // are capped to 1 by SpeakerControllerUtils.
                    setVolume(volumeLevel / 100.0F);
                }
            } else if (name.equals("SetMute")) {
                if (payload instanceof SetMutePayload) {
                    boolean mute = ((SetMutePayload) payload).getMute();
                    setMute(mute);
                }
            } else {
                // This is reached only without the assistant view, for any name other than the
                // three handled above.
                throw new HandleDirectiveException(HandleDirectiveException.ExceptionType.UNSUPPORTED_OPERATION, "SpeakerController cannot handle the directive");
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public HashMap<String, Class<?>> supportPayload() {
        HashMap<String, Class<?>> supportType = new HashMap<>();
        // Keys are the namespace immediately followed by the directive name, with no separator.
        supportType.put(getNameSpace() + "AdjustVolume", AdjustVolumePayload.class);
        supportType.put(getNameSpace() + "SetVolume", SetVolumePayload.class);
        supportType.put(getNameSpace() + "SetMute", SetMutePayload.class);
        return supportType;
    }

    /**
     * Applies both values to the device without sending any event, unlike setVolume and setMute.
     */
    public void updateVolumeAndMute(float volume, boolean mute) {
        speakerController.setVolume(volume);
        speakerController.setMute(mute);
    }

    public void setMute(boolean mute) {
        this.speakerController.setMute(mute);
        Event event = muteChangedEvent();
        //send MuteChanged Event;
        String messageId = null;
        // The message id is taken from the event's own header so the send is tied to that event;
        // any other header type sends with a null id.
        if (event.getHeader() instanceof MessageIdHeader) {
            messageId = ((MessageIdHeader) event.getHeader()).getMessageId();
        }
        messageSender.sendEvent(messageId, event, null);
    }

    private Event volumeChangedEvent() {
        String nameSpace = getNameSpace();
        MessageIdHeader header = new MessageIdHeader(nameSpace, "VolumeChanged");
        VolumeStatePayload volumeStatePayload = new VolumeStatePayload(getVolume(), isMuted());
        return new Event(header, volumeStatePayload);
    }

    private Event muteChangedEvent() {
        String nameSpace = getNameSpace();
        MessageIdHeader header = new MessageIdHeader(nameSpace, "MuteChanged");
        // Volume and mute are read back from the device after the change, so the payload reports
        // the resulting state.
        MuteChangedPayload muteChangedPayload = new MuteChangedPayload(getVolume(), isMuted());
        return new Event(header, muteChangedPayload);
    }

    public long getVolume() {
        // Converts the 0–1 fraction to a truncated percentage: 8 of 15 steps is about 0.533, which
        // becomes 53.
        return (long) (speakerController.getVolume() * 100);
    }

    public void setVolume(float volume) {
        // Only the lower bound is clamped here; values above 1 are capped inside
        // SpeakerControllerUtils.setVolume.
        if (volume < 0) {
            volume = 0;
        }
        speakerController.setVolume(volume);
        Event event = volumeChangedEvent();
        String messageId = null;
        if (event.getHeader() instanceof MessageIdHeader) {
            messageId = ((MessageIdHeader) event.getHeader()).getMessageId();
        }
        messageSender.sendEvent(messageId, event, null);
        // Reaching zero also mutes, so VolumeChanged is followed by a separate MuteChanged event.
        if (volume == 0) {
            setMute(true);
        }
    }

    private boolean isMuted() {
        return speakerController.isMute();
    }
}
