// Stand-in for the DCS SDK: payload of the speaker controller's SetVolume directive.
package com.baidu.duer.dcs.devicemodule.speakcontroller.message;

import com.baidu.duer.dcs.util.message.Payload;

public class SetVolumePayload extends Payload {
    public long volume;

    public long getVolume() {
        return volume;
    }
}
