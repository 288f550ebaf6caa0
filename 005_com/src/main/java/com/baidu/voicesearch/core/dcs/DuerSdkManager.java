package com.baidu.voicesearch.core.dcs;

import android.content.Context;

/**
 * Holds the one SDK (IDuerSdk) of the process. getDuerSdk never returns null: before init the SDK is
 * there but not connected, so events sent then fail.
 */
public class DuerSdkManager {

    private static DuerSdkImpl duerSdk;
    private static boolean inited;

    public static synchronized void init(Context context) {
        if (inited) {
            return;
        }
        getDuerSdk().init(context);
        inited = true;
    }

    public static synchronized boolean isInited() {
        return inited;
    }

    public static synchronized void release() {
        if (duerSdk != null) {
            duerSdk.release();
        }
        duerSdk = null;
        inited = false;
    }

    public static synchronized DuerSdkImpl getDuerSdk() {
        if (duerSdk == null) {
            duerSdk = new DuerSdkImpl();
        }
        return duerSdk;
    }
}
