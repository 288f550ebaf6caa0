/*
 * Bridges OkHttp WebSocket events to an uploader that sends audio and a downloader that consumes
 * recognition results. Opening the socket starts the uploader on its own thread. Each text frame
 * is parsed into an AsrResult, and every one that parses is passed to the downloader. A normal
 * close or a failure sets the closed flag, tells the uploader, then tells the downloader. The
 * AsrStat comes from the uploader, so connection timings and final results land in one shared
 * record.
 */
package com.baidu.speech.asr;

import com.baidu.speech.AsrResult;
import com.baidu.speech.realtime.AbstractUploader;
import com.baidu.speech.realtime.SimpleDownloader;
import com.baidu.voicesearch.utils.Console;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;

/**
 * web socket listener
 *
 */
public class AsrWebSocketListener extends WebSocketListener {

    private static final String TAG = "ASR";
    private AsrStat stat;

    private AbstractUploader uploader;
    private SimpleDownloader downloader;

    private AtomicBoolean isClosed = new AtomicBoolean(false);


    public AsrWebSocketListener(AbstractUploader uploader, SimpleDownloader downloader) {
        // The stat comes from the uploader, so the uploader must not be null and both sides write
        // to one record.
        this.stat = uploader.getStat();
        this.uploader = uploader;
        this.downloader = downloader;

        // The pre-connect timestamp is taken at construction, so build the listener just before
        // connecting.
        stat.updateBeforeConnectTime();
    }

    @Override
    public void onOpen(final WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        stat.updateOnOpenTime();
        // websocket opened, start uploader
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    uploader.execute(webSocket);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        // Binary frames are only logged and never reach the downloader.
        Console.log.d(TAG,"receive binary unexpected: " + bytes.size());
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        final AsrResult result;
        try {
            result = new AsrResult(text);
        }catch (JSONException e){
            Console.log.d(TAG,"receive json parse error: " + e.getMessage() + ":" + text);
            e.printStackTrace();
            // Text that fails JSON parsing is dropped, and the downloader never sees it.
            return;
        }

        // heartbeat
        if(result.isHeartBeat()){
            Console.log.d(TAG,"receive heartbeat: " + text.trim());
        }else {
            Console.log.d(TAG,"receive text: " + text.trim());
        }

        // final
        if(result.isFin()) {
            stat.addResult(result);
        }

        downloader.onMessage(result);
    }


    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        Console.log.d(TAG,"websocket closed: " + code + " | " + reason);
        Console.log.d(TAG,stat.toReportString());

        setClosed();
        downloader.onClose("websocket closed: " + code + " | " + reason);

    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket,code,reason);
        Console.log.d(TAG,"websocket event closing :" + code + " | " + reason);
        // Replies to the server's close with the normal code 1000, completing the close handshake
        // so onClosed follows.
        webSocket.close(1000, "");
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket,t,response);
        Console.log.d(TAG,"websocket failure :" + t.getMessage());

        setClosed();
        downloader.onClose("websocket failure :" + t.getMessage());
    }

    public void setClosed(){
        // The flag is atomic because isClosed may be read from threads other than the socket
        // callbacks.
        isClosed.set(true);
        uploader.setClosed();
    }

    public void setCancel(WebSocket webSocket) {
        uploader.cancelSocket(webSocket);
    }

    public boolean isClosed(){
        return isClosed.get();
    }
}
