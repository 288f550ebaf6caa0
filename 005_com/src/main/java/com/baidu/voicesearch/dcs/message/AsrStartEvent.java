/*
 * Message object recording whether a speech-recognition start came from peripheral wake-up.
 */
package com.baidu.voicesearch.dcs.message;

public class AsrStartEvent {

    public boolean peripheralWakeUp;

    public AsrStartEvent(boolean peripheralWakeUp) {
        this.peripheralWakeUp = peripheralWakeUp;
    }
}
