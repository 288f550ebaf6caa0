/*
 * Handles the response to one event request. "dcs.partial" chunks are fed into a DataToInputStream
 * whose reader callback parses them with Http1Codec and passes the HttpResponse to the
 * EventResponseListener. "asr.tts-result" chunks go to the base class's per-content TTS sessions.
 * The end marker, a nonzero error code or any exception ends the data stream, closes all TTS
 * sessions and calls eventParser.onThirdDataCompletion. A failure is reported as an event failure
 * only when it comes with the first partial.
 */
package com.baidu.duer.dcs.link.puffer.dispatcher;

import android.text.TextUtils;

import com.baidu.duer.dcs.link.puffer.framework.PufferDcsClient;
import com.baidu.duer.dcs.link.puffer.framework.EventResponseListener;
import com.baidu.duer.dcs.link.puffer.util.AudioDataToInputStream;
import com.baidu.duer.dcs.link.puffer.util.DataToInputStream;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.http.Http1Codec;
import com.baidu.duer.dcs.util.http.HttpResponse;
import com.baidu.duer.dcs.util.mediaplayer.DcsStream;
import com.baidu.duer.dcs.util.util.LogUtil;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class EventResultHandler extends BaseResultHandler {
    /**
     * The constructor casts this to PufferDcsClient.EventHandle and reads its eventParser, so it
     * must be a non-null EventHandle.
     */
    public EventResponseListener responseListener;

    private DataToInputStream dataStream;

    /**
     * Stays true until the first "dcs.partial" has been handled, whether that partial succeeded or
     * failed.
     */
    private volatile boolean firstResult = true;
    private volatile boolean firstDataPending = true;

    /**
     * Captured when the first "tts-result" is handled and reused afterwards; the base class uses
     * it only when creating a session, so every content id gets the time of the response's first
     * chunk.
     */
    private long firstPkgTime;

    private String requestId;

    public EventResultHandler(final String requestId,
                              PufferDcsClient client,
                              EventResponseListener responseListener) {
        this.requestId = requestId;
        this.client = client;
        this.responseListener = responseListener;

        dataStream = new DataToInputStream(client.writeExecutor,
                client.readExecutor,
                new DataToInputStream.OnResponseListener() {
                    @Override
                    public void onResponse(InputStream inputStream) {
                        EventResultHandler.this.handleHttpStream(inputStream);
                    }
                });

        // Shares the listener's eventParser, so interception and completion state seen by the base
        // class are the listener's.
        this.eventParser = ((PufferDcsClient.EventHandle) responseListener).eventParser;
    }

    /**
     * Events with any other name are ignored.
     */
    public void handleEvent(String name, String params, byte[] data) {

        if ("dcs.partial".equals(name)) {
            handleEventResponse(params, data);
        } else if ("asr.tts-result".equals(name)) {
            try {
                JSONObject ttsParam = new JSONObject(params);

                if (firstDataPending) {
                    firstDataPending = false;
                    firstPkgTime = System.currentTimeMillis();
                }

                handleTtsResult(ttsParam, data, false, firstPkgTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing errorCode defaults to -1 and takes the failure path. For example,
     * {"errorCode":0,"isEnd":false} with data queues the bytes, and {"errorCode":0,"isEnd":true}
     * ends the stream; bytes sent along with the end marker are not queued.
     */
    private void handleEventResponse(String params, byte[] data) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            int errorCode = jsonObject.optInt("errorCode", -1);

            if (errorCode == 0) {
                boolean isLastDcsData = jsonObject.optBoolean("isEnd", false);
                if (isLastDcsData) {
                    LogUtil.ic("EventResultHandler", requestId + " success errorCode:" + errorCode);
                    dataStream.localData.isEndData = true;

                    // The end call closes every TTS session and sets ended, so later TTS chunks
                    // are ignored.
                    handleTtsResult(null, null, true, 0);

                    eventParser.onThirdDataCompletion();

                } else if (data != null) {
                    dataStream.localData.dcsDataQueue.add(data);
                    dataStream.handleDcsData();
                }
            } else {
                LogUtil.ic("EventResultHandler", requestId + " failed errorCode:" + errorCode);
                dataStream.localData.isEndData = true;
                dataStream.sendInterrupt();

                // Only a failure on the first partial counts as an event failure;
                // notifyParseFailed below is called on every failure.
                if (firstResult) {
                    notifyEventFailed(jsonObject.toString(), errorCode);
                }

                notifyParseFailed(jsonObject, errorCode);

                handleTtsResult(null, null, true, 0);

                eventParser.onThirdDataCompletion();
            }
        } catch (Exception e) {
            dataStream.localData.isEndData = true;
            dataStream.sendInterrupt();

            handleTtsResult(null, null, true, 0);

            eventParser.onThirdDataCompletion();

            if (firstResult) {
                notifyEventFailed(params, -1);
            }
            LogUtil.wc("EventResultHandler", requestId + " handleHttpResponse JSONException,", e);
            e.printStackTrace();

        }

        if (firstResult) {
            firstResult = false;
        }
    }

    /**
     * A malformed stream is only printed; the listener gets no response in that case.
     */
    private void handleHttpStream(InputStream inputStream) {
        if (responseListener != null) {
            Http1Codec codec = new Http1Codec();
            try {
                HttpResponse response = codec.parseResponse(inputStream);
                responseListener.onHttpResponse(response);
            } catch (Http1Codec.MalformedStreamException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected TtsParam parseTtsParam(JSONObject ttsParam) {
        TtsParam ttsParam2 = new TtsParam();
        if (ttsParam == null) return ttsParam2;

        try {
            String origin = ttsParam.optString("origin_result", "");
            if (TextUtils.isEmpty(origin)) {
                LogUtil.ec("EventResultHandler", requestId + " getTtsParam origin_result JSONException:" + ttsParam.toString());
                return ttsParam2;
            }
            JSONObject originJson = new JSONObject(origin);
            ttsParam2.errorCode = originJson.optInt("err", -1);
            String cid = originJson.optString("content_id", "");
            if (TextUtils.isEmpty(cid)) {
                LogUtil.ec("EventResultHandler", requestId + " getTtsParam content_id JSONException:" + ttsParam.toString());
                return ttsParam2;
            }
            ttsParam2.contentId = cid;
            ttsParam2.index = originJson.optInt("idx", 0);
            ttsParam2.totalTimeMs = originJson.optLong("tts_total_time", 0);

        } catch (JSONException e) {
            LogUtil.wc("EventResultHandler", requestId + " getTtsParam JSONException:", e);
            e.printStackTrace();
            ttsParam2.contentId = "";
            ttsParam2.index = 0;
            ttsParam2.errorCode = -1;
            ttsParam2.totalTimeMs = 0;
        }

        return ttsParam2;
    }

    @Override
    protected AudioDataToInputStream createAudioStream() {
        return new AudioDataToInputStream();
    }

    @Override
    protected void onAudioData2(DcsStream dcsStream, String contentId, InputStream inputStream) {
        if (responseListener != null) {
            responseListener.onAudioResponse(dcsStream, contentId, inputStream);
        }
    }

    /**
     * Both failure notifiers build the error with the same first code; this one passes the parsed
     * JSON text, while notifyEventFailed passes whatever text its caller gives.
     */
    private void notifyParseFailed(JSONObject jsonObject, int errorCode) {
        if (responseListener != null) {
            DcsErrorCode error = new DcsErrorCode(50000, errorCode, jsonObject.toString());
            responseListener.onParseFailed(error);
        }

    }

    private void notifyEventFailed(String orign, int errorCode) {

        if (responseListener != null) {
            DcsErrorCode error = new DcsErrorCode(50000, errorCode, orign);
            responseListener.onEventResponseFailed(error);
        }

    }
}
