// Stand-in for the DCS SDK: where the speech engine finds its voice-activity (VAD) resources.
package com.baidu.duer.dcs.link.puffer.util;

public class SpeechResManager {
    private static final SpeechResManager INSTANCE = new SpeechResManager();
    private String watchAsrVadPath;

    public static SpeechResManager getSingleInstance() {
        return INSTANCE;
    }

    public void setWatchAsrVadPath(String path) {
        this.watchAsrVadPath = path;
    }

    public String getWatchAsrVadPath() {
        return watchAsrVadPath;
    }
}
