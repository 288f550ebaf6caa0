// Stand-in for the watch vendor's lights SDK.
package com.huawei.lights;

import android.content.Context;

/**
 * Stand-in for the watch vendor's lights SDK: there is no light here, so it only keeps whether
 * the music light was last opened or closed.
 */
public class LightUtils {

    private static volatile boolean sMusicLightOn;

    public static void musicLightOpen(Context context) {
        sMusicLightOn = true;
    }

    public static void musicLightClose(Context context) {
        sMusicLightOn = false;
    }

    public static boolean isMusicLightOn() {
        return sMusicLightOn;
    }
}
