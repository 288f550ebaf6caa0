/*
 * Payload subclass holding four public string fields, paired with namespace and name constants for
 * the Speak message.
 */
package com.baidu.duer.dcs.util.devicemodule.voiceoutput.message;

import com.baidu.duer.dcs.util.message.Payload;

public class SpeakPayload extends Payload {
    public static final String NAME_SPACE = "ai.dueros.device_interface.voice_output";
    public static final String NAME = "Speak";
    public String token;
    public String url;
    public String format;
    public String content;
}
