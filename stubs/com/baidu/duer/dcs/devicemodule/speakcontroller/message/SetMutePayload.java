// Stand-in for the DCS SDK: payload of the speaker controller's SetMute directive.
package com.baidu.duer.dcs.devicemodule.speakcontroller.message;

import com.baidu.duer.dcs.util.message.Payload;

public class SetMutePayload extends Payload {
    public boolean mute;

    public boolean getMute() {
        return mute;
    }
}
