// Stand-in for the DCS SDK: the voice output's state, sent as client context.
package com.baidu.duer.dcs.devicemodule.voiceoutput.message;

import com.baidu.duer.dcs.util.message.Payload;

public class VoiceOutputStatePayload extends Payload {
    public String token;
    public String playerActivity;
    public int voiceId;

    public VoiceOutputStatePayload(String token, String playerActivity, int voiceId) {
        this.token = token;
        this.playerActivity = playerActivity;
        this.voiceId = voiceId;
    }
}
