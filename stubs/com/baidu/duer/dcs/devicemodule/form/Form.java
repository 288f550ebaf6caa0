// Stand-in for the DCS SDK: builds the events of the on-screen player buttons.
package com.baidu.duer.dcs.devicemodule.form;

import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.message.MessageIdHeader;
import com.baidu.duer.dcs.util.message.Payload;

public class Form {
    public static final String NAMESPACE = "ai.dueros.device_interface.screen_extended_card";

    public static class ButtonClickedPayload extends Payload {
        public String name;
        public String token;

        public ButtonClickedPayload(String name, String token) {
            this.name = name;
            this.token = token;
        }
    }

    public static Event previousButtonClicked(String token) {
        return buttonClicked("PREVIOUS", token);
    }

    public static Event nextButtonClicked(String token) {
        return buttonClicked("NEXT", token);
    }

    public static Event favoriteButtonClicked(String token) {
        return buttonClicked("FAVORITE", token);
    }

    public static Event playlistButtonClicked(String token) {
        return buttonClicked("SHOW_PLAYLIST", token);
    }

    private static Event buttonClicked(String name, String token) {
        MessageIdHeader header = new MessageIdHeader(NAMESPACE, "ButtonClicked");
        return new Event(header, new ButtonClickedPayload(name, token));
    }
}
