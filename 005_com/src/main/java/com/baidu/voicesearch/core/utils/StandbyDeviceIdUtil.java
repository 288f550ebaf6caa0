/*
 * Forwards to the voice SDK class of the same name, which is why the calls use the fully qualified
 * name.
 */
package com.baidu.voicesearch.core.utils;

import android.content.Context;

/**
 * 应用使用的设备标识，与语音 SDK 的设备标识一致。
 */
public class StandbyDeviceIdUtil {

    public static String getStandbyDeviceId() {
        return com.baidu.duer.dcs.util.util.StandbyDeviceIdUtil.getStandbyDeviceId();
    }

    public static String getImei(Context context) {
        // The result and any failure behaviour come from the SDK method.
        return com.baidu.duer.dcs.util.util.StandbyDeviceIdUtil.getImei(context);
    }
}
