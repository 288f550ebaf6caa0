/*
 * Fixed AsrAudioConfig returning the interface constants' values: vol 5, per 0, spd 5, pit 5, aue
 * 3.
 */
package com.baidu.voicesearch.chatflow.speech;

public class DefaultAsrAudioConfig implements AsrAudioConfig {

    @Override
    public int getVol() {
        return 5;
    }

    @Override
    public int getPer() {
        return 0;
    }

    @Override
    public int getSpd() {
        return 5;
    }

    @Override
    public int getPit() {
        return 5;
    }

    @Override
    public int getAue() {
        return 3;
    }
}
