package com.baidu.voicesearch.core.dcs.devicemodule.speakercontroller.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

/**
 * A speaker controller command for the launcher: the volume to set.
 */
public class SpeakerControllerPayload extends Payload implements Serializable {
    public String volume;

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
