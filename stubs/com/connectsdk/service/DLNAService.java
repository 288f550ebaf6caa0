// Stand-in for Connect SDK.
package com.connectsdk.service;

/**
 * Stand-in for Connect SDK: DLNA, the protocol the casting screen registers (by class name).
 */
public class DLNAService extends DeviceService {
}
