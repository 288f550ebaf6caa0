/*
 * Lazily created singleton that runs real-time recognition by building an AsrRunner for each call
 * and calling its run method directly. Any exception from run reaches the callback's onFail with
 * code -1. isClosed reports on the most recent runner, and release cancels the queued and running
 * calls of the client's own OkHttpClient.
 */
package com.baidu.voicesearch.chatflow.speech;

import com.baidu.voicesearch.chatflow.speech.realtime.AsrRealCallback;
import com.baidu.voicesearch.chatflow.speech.realtime.connection.AsrRunner;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class AsrClientImpl implements IAsrClient {

    private static final String TAG = "ASR";
    private static AsrClientImpl instance;
    private AsrRunner asrRunner;
    private OkHttpClient okHttpClient;

    public static AsrClientImpl getInstance() {
        if (instance == null) {
            synchronized (AsrClientImpl.class) {
                if (instance == null) {
                    instance = new AsrClientImpl();
                }
            }
        }
        return instance;
    }

    private AsrClientImpl() {
        if (okHttpClient == null) {
            // Connect timeout is 2000 ms; release cancels the calls dispatched by this client.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(2000, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    @Override
    // 在线实时
    public void realTimeAsr(InputStream is, String user_context, int interval, AsrRealCallback callback) {
        // Each call replaces the previous runner, so isClosed reflects only the newest session.
        this.asrRunner = new AsrRunner(is, user_context, interval);

        this.asrRunner.setListener(callback);

        try {
            asrRunner.run();

        } catch (Exception e) {
            if (callback != null) {
                // A null callback means the exception is dropped silently.
                callback.onFail(-1, e.getMessage());
            }
        }
    }

    public boolean isClosed() {
        if (this.asrRunner != null) {
           return asrRunner.isClosed();
        }
        // With no runner created yet, the client counts as closed.
        return true;
    }

    public void release() {
        try {
            if (okHttpClient != null) {
                // Queued calls are cancelled before running ones; any error here is printed, not
                // rethrown.
                for (Call call : (List<Call>) okHttpClient.dispatcher().queuedCalls()) {
                    call.cancel();
                }
                for (Call call : (List<Call>) okHttpClient.dispatcher().runningCalls()) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
