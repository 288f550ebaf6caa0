// Stand-in for Connect SDK.
package com.connectsdk.service;

/**
 * Stand-in for Connect SDK: a protocol through which a TV is reached.
 */
public class DeviceService {
    public enum PairingType {
        NONE, FIRST_SCREEN, PIN_CODE, MIXED
    }
}
