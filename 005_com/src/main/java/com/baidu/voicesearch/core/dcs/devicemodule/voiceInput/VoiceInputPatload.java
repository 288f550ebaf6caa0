/*
 * Voice input payload. It carries a fixed audio format string, read by its name as 16-bit linear
 * audio at 16000 Hz on one channel, plus a capture profile set by the caller.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.voiceInput;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

public class VoiceInputPatload extends Payload implements Serializable {

    public String format = "AUDIO_L16_RATE_16000_CHANNELS_1";
    /**
     * 当前设备语音采集场景
     **/
    public String profile;

    public VoiceInputPatload(String profile) {
        this.profile = profile;
    }
}
