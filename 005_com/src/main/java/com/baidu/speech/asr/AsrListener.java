/*
 * Callback contract for a recognition session: failure code and message, each result, and a
 * closing message.
 */
package com.baidu.speech.asr;

import com.baidu.speech.AsrResult;

/**
 * asr listener
 *
 */
public interface AsrListener {
    public void onFail(int errCode, String msg);

    public void onResult(AsrResult result);

    public void onClose(String msg);
}
