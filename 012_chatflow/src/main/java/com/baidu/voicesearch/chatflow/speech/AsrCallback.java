/*
 * Reports recognition results: text, audio and raw result on success, or an error code and
 * message.
 */
package com.baidu.voicesearch.chatflow.speech;

public interface AsrCallback {

    void onSuccess(String text, byte[] audioData, String result);
    void onFail(int errorCode, String msg);

}
