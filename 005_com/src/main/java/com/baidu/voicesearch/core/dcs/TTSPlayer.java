package com.baidu.voicesearch.core.dcs;

/**
 * The speech output of the program: stop() ends what the SDK is saying.
 */
public class TTSPlayer {
    private static final TTSPlayer INSTANCE = new TTSPlayer();

    public static TTSPlayer get() {
        return INSTANCE;
    }

    public void stop() {
        DuerSdkManager.getDuerSdk().stopTts();
    }
}
