/*
 * Chooses between sandbox and production addresses for the chat service and the realtime
 * recognition socket, according to DebugUtils, once when the class is initialized.
 */
package com.baidu.speech;

import com.baidu.voicesearch.core.utils.DebugUtils;

public class AsrConfig {
    private static final String SOTA_RC_URL = "https://speech-service.example/inside-rc/chat";
    private static final String SOTA_SANDBOX_RC_URL = "https://speech-service.example/sandbox/inside-rc/chat";


    /**
     * Public and non-final, so callers may reassign it after initialization.
     */
    public static String ASR_SOTA_RC = DebugUtils.isTingyunSandbox() ? SOTA_SANDBOX_RC_URL : SOTA_RC_URL;

    /* ASR 地址 */
    private static final String ASR_SOCKET_RL_URL = "wss://speech-service.example/sota/realtime_asr";
    private static final String ASR_SOCKET_SANDBOX_URL = "wss://speech-service.example/sandbox/sota/realtime_asr";
    public static String ASR_SOCKET_URL = DebugUtils.isTingyunSandbox() ? ASR_SOCKET_SANDBOX_URL : ASR_SOCKET_RL_URL;

}
