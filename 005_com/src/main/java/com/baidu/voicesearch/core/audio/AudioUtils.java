/*
 * Looks up the DCS audio player device module from the Duer SDK by its interface name. It returns
 * the module only when the SDK is initialized and the module is an AudioPlayerDeviceModule;
 * otherwise it returns null.
 */
package com.baidu.voicesearch.core.audio;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.audioplayer.AudioPlayerDeviceModule;

public class AudioUtils {

    public static AudioPlayerDeviceModule getAudioPlayerDeviceModule() {
        BaseDeviceModule audioPlayerModule;
        if (DuerSdkManager.isInited()) {
            audioPlayerModule = DuerSdkManager.getDuerSdk()
                    .getDeviceModule("ai.dueros.device_interface.audio_player");
        } else {
            audioPlayerModule = null;
        }

        // instanceof is false for null, so an uninitialized SDK, a missing module and a module of
        // another type all yield null.
        if (audioPlayerModule instanceof AudioPlayerDeviceModule) {
            return (AudioPlayerDeviceModule) audioPlayerModule;
        } else {
            return null;
        }
    }

}
