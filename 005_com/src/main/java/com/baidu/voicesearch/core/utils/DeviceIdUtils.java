/*
 * Single entry point that forwards to StandbyDeviceIdUtil for the device id.
 */
package com.baidu.voicesearch.core.utils;

/**
 * 上报与请求里使用的设备标识。
 */
public class DeviceIdUtils {

    public static String getStandbyDeviceId() {
        return StandbyDeviceIdUtil.getStandbyDeviceId();
    }
}
