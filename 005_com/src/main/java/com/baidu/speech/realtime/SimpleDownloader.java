/*
 * Callback receiving recognition results and the reason the connection closed.
 */
package com.baidu.speech.realtime;

import com.baidu.speech.AsrResult;

public interface SimpleDownloader{

    void onMessage(AsrResult message);
    void onClose(String reason);
}
