// Stand-in for the DCS SDK: the playback controller; the host sends its button commands.
package com.baidu.duer.dcs.devicemodule.playbackcontroller;

public class PlaybackControllerDeviceModule {
    public static final String NAMESPACE = "ai.dueros.device_interface.playback_controller";

    public enum CommandIssued {
        CommandIssuedPlay("PlayCommandIssued"),
        CommandIssuedPause("PauseCommandIssued"),
        CommandIssuedNext("NextCommandIssued"),
        CommandIssuedPrevious("PreviousCommandIssued");

        private final String eventName;

        CommandIssued(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }
}
