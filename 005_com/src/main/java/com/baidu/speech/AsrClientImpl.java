/*
 * Runs one speech recognition session at a time: beginAsr swaps in a new AsrRunner over the given
 * audio stream, and cancelAsr, endAsr and getSn act on whichever runner is current. Results and
 * failures go to the caller's AsrListener, or to a logging default when none is given. release
 * cancels the session and every queued or running call of the held HTTP client.
 */
package com.baidu.speech;

import com.baidu.speech.asr.AsrListener;
import com.baidu.speech.asr.AsrRunner;
import com.baidu.voicesearch.utils.Console;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class AsrClientImpl {

    private static final String TAG = "ASR";

    private OkHttpClient okHttpClient;
    private AsrRunner asrRunner;

    private static AsrClientImpl instance;

    public AsrClientImpl() {
        // Connection attempts give up after 2000 ms.
        okHttpClient = new OkHttpClient.Builder().connectTimeout(2000, TimeUnit.MILLISECONDS).build();
    }

    public static AsrClientImpl get() {
        if (instance == null) {
            // Checked again under the class lock so that two threads racing on the first call
            // build only one instance.
            synchronized (AsrClientImpl.class) {
                if (instance == null) {
                    instance = new AsrClientImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 一句完整的会话。
     */
    public void beginAsr(final InputStream is, final String voiceId, int cid, AsrListener callback) {
        if (callback == null) {
            callback = new DefaultAsrCallback();
        }
        // The old runner's listener is cleared before it is closed, and later cancel, end and
        // getSn calls reach only the new runner.
        if (asrRunner != null) {
            asrRunner.setListener(null);
            asrRunner.setClose();
        }
        asrRunner = new AsrRunner(is, voiceId, cid);
        asrRunner.setListener(callback);
        try {
            // Called on the caller's thread; anything it throws reaches the listener as onFail
            // with code -1 and the exception message.
            asrRunner.run();
        } catch (Exception e) {
            callback.onFail(-1, e.getMessage());
        }
    }

    public void cancelAsr() {
        if (asrRunner != null) {
            asrRunner.setCancel();
        }
    }

    public void endAsr() {
        if (asrRunner != null) {
            asrRunner.setEnd();
        }
    }

    /**
     * Gives an empty string before the first beginAsr.
     */
    public String getSn() {
        return asrRunner != null ? asrRunner.getSn() : "";
    }

    private static class DefaultAsrCallback implements AsrListener {

        @Override
        public void onResult(AsrResult result) {
            Console.log.d(TAG, "response is " + result);
        }

        @Override
        public void onClose(String msg) {
            Console.log.d(TAG, "close reason is " + msg);
        }

        @Override
        public void onFail(int code, String msg) {
            Console.log.d(TAG,  "fail reason is " + msg);
        }
    }

    public void release() {
        try {
            cancelAsr();
            if(okHttpClient != null){
                for (Call call : okHttpClient.dispatcher().queuedCalls()) {
                    call.cancel();
                }
                for (Call call : okHttpClient.dispatcher().runningCalls()) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
