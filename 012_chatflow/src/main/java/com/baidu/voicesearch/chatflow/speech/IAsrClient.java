/*
 * Real-time recognition entry point taking an audio InputStream, user context, interval and
 * AsrRealCallback.
 */
package com.baidu.voicesearch.chatflow.speech;

import com.baidu.voicesearch.chatflow.speech.realtime.AsrRealCallback;

import java.io.InputStream;

public interface IAsrClient {

    void realTimeAsr(InputStream is, String user_context, int interval, AsrRealCallback callback);
}
