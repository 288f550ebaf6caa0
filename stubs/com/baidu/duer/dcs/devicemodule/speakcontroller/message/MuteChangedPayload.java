// Stand-in for the DCS SDK: payload of the speaker controller's MuteChanged context or event.
package com.baidu.duer.dcs.devicemodule.speakcontroller.message;

import com.baidu.duer.dcs.util.message.Payload;

public class MuteChangedPayload extends Payload {
    public long volume;
    public boolean muted;

    public MuteChangedPayload(long volume, boolean muted) {
        this.volume = volume;
        this.muted = muted;
    }
}
