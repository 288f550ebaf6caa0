/*
 * Turns the streamed HTTP response of one speech recognition request into directives and audio.
 * For multi-round requests it also reports the outcome to statistics. Raw bytes arrive through
 * handleData and are queued into a DataToInputStream. Once that stream supplies an InputStream,
 * parseHttpStream reads the HTTP response and hands it to a PufferMultipartParser, whose listener
 * forwards directives, audio and attachments to the client's response dispatcher. Text-to-speech
 * audio takes a separate path through handleAudioResponse and the base class, which registers the
 * streams and progress calculators that cancel and reset later interrupt or drop. The atomic flags
 * resultReceived, responseOk, hasError and finished are shared by the result, status, error and
 * cancel paths, so success is reported only after both a result and a status have arrived with no
 * error.
 */
package com.baidu.duer.dcs.link.puffer.dispatcher;

import android.text.TextUtils;

import com.baidu.duer.dcs.devicemodule.voiceinput.VoiceInputDeviceModule;
import com.baidu.duer.dcs.framework.StopVoiceRequestReason;
import com.baidu.duer.dcs.link.puffer.framework.PufferDcsClient;
import com.baidu.duer.dcs.link.puffer.util.AudioDataToInputStream;
import com.baidu.duer.dcs.link.puffer.util.DataToInputStream;
import com.baidu.duer.dcs.parser.MultipartParser;
import com.baidu.duer.dcs.util.dispatcher.AudioData;
import com.baidu.duer.dcs.util.http.Http1Codec;
import com.baidu.duer.dcs.util.http.HttpResponse;
import com.baidu.duer.dcs.util.mediaplayer.DcsStream;
import com.baidu.duer.dcs.util.message.DcsResponseBody;
import com.baidu.duer.dcs.util.statistic.DCSStatisticsImpl;
import com.baidu.duer.dcs.util.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class AsrResultHandler extends BaseResultHandler {

    /**
     * Collects raw response chunks, and its listener calls parseHttpStream once an InputStream is
     * available. It is released in clearSessions and interrupted in cancel.
     */
    private volatile DataToInputStream dataToInputStream;
    /**
     * Streams handed over by onStreamReady, kept so cancel can interrupt them. The list is created
     * lazily and only touched under audioLock.
     */
    private List<AudioDataToInputStream> audioStreams;
    /**
     * Progress calculators handed over by onProgressReady, kept so cancel can stop them. The list
     * is created lazily and only touched under progressLock.
     */
    private List<SpeechProgressCalculation> progressCalculations;
    private final Object audioLock = new Object();
    private final Object progressLock = new Object();
    /**
     * Set once the HTTP input has been ended by reset, cancel or a read failure. After that,
     * handleHttpData drops every further chunk.
     */
    public volatile boolean httpResponseEnd = false;
    private ResultCallback callback;
    /**
     * resultReceived, responseOk and hasError together decide reportSuccessIfDone. finished makes
     * handleJsonError, checkHttpStatus and cancelAsrStatistics return early once an outcome has
     * been reported.
     */
    private AtomicBoolean resultReceived = new AtomicBoolean(false);
    private AtomicBoolean responseOk = new AtomicBoolean(false);
    private AtomicBoolean hasError = new AtomicBoolean(false);
    private AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Becomes true on the first handleAudioResponse with a non-null buffer and is not cleared in
     * this class.
     */
    public boolean hasAudioData;
    private String sn;
    /**
     * True when callIdx is 2 or more. Only then do reset, cancel and the HTTP paths report
     * statistics.
     */
    private boolean multiRound;

    public AsrResultHandler(PufferDcsClient client
            , ResultCallback callback
            , long sendTimeMs
            , String messageId
            , String eventName
            , String sn
            , boolean dataIsStream
            , int callIdx
            , int fullDuplex) {
        // Example: callIdx 1 leaves multiRound false, so reset skips handleJsonError, cancel skips
        // cancelAsrStatistics and parseHttpStream skips checkHttpStatus.
        if (callIdx >= 2) {
            multiRound = true;
        }
        this.sn = sn;
        this.client = client;
        dataToInputStream = new DataToInputStream(new DataToInputStream.OnResponseListener() {
            @Override
            public void onResponse(InputStream inputStream) {
                LogUtil.ic("AsrResultHandler", "httpDataToInputStream onResponse");
                // Reads the sn field when the response arrives rather than the constructor
                // argument, so a later setSn2 is reflected here.
                parseHttpStream(inputStream, messageId, eventName, AsrResultHandler.this.sn);
            }
        });

        // The listener inside the parser reads the callback field when it is invoked, so assigning
        // callback after this line, or later through setCallback, still takes effect.
        multipartParser = createParser(dataIsStream);
        multipartParser.setSn(sn);
        multipartParser.snIndex = callIdx;
        multipartParser.fullDuplex = fullDuplex;
        multipartParser.eventName = eventName;
        multipartParser.messageId = messageId;
        multipartParser.sendTimeMs = sendTimeMs;
        this.callback = callback;
    }

    /**
     * Removes this sn from the multiple-result dispatcher's eofSnMap and returns 1 if an entry was
     * there, else 0. With any other dispatcher type it returns 0. The result is passed straight
     * into reportError.
     */
    private int removeAsrRecord() {
        int removeResult = 0;
        if (client.asrEngine.asrResultDispatcher instanceof AsrMultipleResultDispatcher) {
            Object result = ((AsrMultipleResultDispatcher) client.asrEngine.asrResultDispatcher).eofSnMap
                    .remove(sn);
            if (result != null) {
                removeResult = 1;
            }
        }
        return removeResult;
    }

    /**
     * Reports a cancellation for this sn through the voice input module unless an outcome was
     * already reported. finished is set only when the module exists, so a missing module leaves
     * the other paths free to report later.
     */
    private void cancelAsrStatistics() {
        if (finished.get()) {
            return;
        }

        if (client.asrEngine.asrResultDispatcher instanceof AsrMultipleResultDispatcher) {
            VoiceInputDeviceModule deviceModule = ((AsrMultipleResultDispatcher) client
                    .asrEngine.asrResultDispatcher).getVoiceInputModule();

            if (deviceModule != null) {
                finished.set(true);
                deviceModule.handCancelAsrStatistics(sn, 1, 0, 1, true);
            } else {
                LogUtil.ic("AsrResultHandler", "deviceModule is null");
            }
        } else {
            LogUtil.ic("AsrResultHandler", "asrResultDispatcher is not  AsrMultipleResultDispatcher");
        }
    }

    /**
     * Called from handleJsonError and checkHttpStatus in either order; whichever call completes
     * the three conditions sends the report. It sets finished, so the other path returns early if
     * it runs afterwards.
     */
    private void reportSuccessIfDone() {
        if (resultReceived.get() && responseOk.get() && !hasError.get()) {
            finished.set(true);
            DCSStatisticsImpl.getInstance()
                    .reportSuccess("5208"
                            , client.asrEngine.asrResultDispatcher.statisticsTag
                            , client.asrEngine.asrResultDispatcher.statisticsExtra
                            , sn, 0, 1);
        }
    }

    /**
     * Renames the request after construction; later statistics, the stream callback and the parser
     * all use the new sn.
     */
    public void setSn2(String sn) {
        this.sn = sn;
        multipartParser.setSn(sn);
    }

    /**
     * Ends the current round: for multi-round requests the final result string in params is
     * evaluated first, then the HTTP and TTS inputs are marked ended. The tracked lists are
     * emptied without interrupting anything, unlike cancel, and onThirdDataCompletion is called on
     * the parser last.
     */
    public void reset(String params) {
        if (multiRound) {
            handleJsonError(params);
        }
        // Passing isEnd true flags end of data and sets httpResponseEnd, so chunks that arrive
        // later are dropped.
        handleHttpData(null, true);
        handleTtsResult(null, null, true, 0);

        synchronized (audioLock) {
            if (audioStreams != null) {
                audioStreams.clear();
            }
        }

        synchronized (progressLock) {
            if (progressCalculations != null) {
                progressCalculations.clear();
            }
        }
        multipartParser.onThirdDataCompletion();
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Unlike reset, this records a cancellation rather than a result and tells the parser to
     * cancel. It then interrupts the data stream and every tracked audio stream and stops every
     * progress calculator before clearing the lists.
     */
    public void cancel() {
        if (multiRound) {
            cancelAsrStatistics();
        }
        multipartParser.cancelAsr();
        handleHttpData(null, true);
        handleTtsResult(null, null, true, 0);
        if (dataToInputStream != null) {
            dataToInputStream.sendInterrupt();
        }

        // Iterating under audioLock keeps onStreamReady from adding to the list while it is being
        // interrupted and cleared.
        synchronized (audioLock) {
            if (audioStreams != null) {
                for (AudioDataToInputStream stream : audioStreams) {
                    if (stream != null) {
                        stream.sendInterrupt();
                    }
                }

                audioStreams.clear();
            }
        }

        synchronized (progressLock) {
            if (progressCalculations != null) {
                for (SpeechProgressCalculation calculation : progressCalculations) {
                    if (calculation != null) {
                        calculation.stop();
                    }
                }
                progressCalculations.clear();
            }
        }

        multipartParser.onThirdDataCompletion();
    }

    /**
     * Builds the parser whose listener routes parsed output to the client; directives also pass
     * through the client's interceptor.
     */
    private PufferMultipartParser createParser(boolean dataIsStream) {
        PufferMultipartParser multipartParser = new PufferMultipartParser(client.mDecoder
                , dataIsStream, new MultipartParser.IMultipartParserListener() {

            @Override
            public void onAudioData(AudioData audioData) {
                client.dcsResponseDispatcher.onAudioData(audioData);
            }

            @Override
            public void onAudioException(String audioException) {
                client.fireOnAudioException(audioException);
            }

            @Override
            public void onResponseBody(DcsResponseBody responseBody) {
                // Bodies without a directive are dropped before the callback, the listener or the
                // dispatcher see them.
                if (responseBody.getDirective() == null) {
                    return;
                }

                // After a cancel request, late directives are logged and discarded.
                if (client.isCancelRequested) {
                    LogUtil.dc("AsrResultHandler", "asr isCancelRequested give up:" + responseBody.getDirective().getName());
                    return;
                }

                // The per-request callback sees the body first, then the client's directive
                // listener, then the dispatcher.
                if (callback != null) {
                    callback.onResponseBody(responseBody);
                }
                client.fireDlpOnAsrAndEventDirectiveReceivedListener(responseBody.getDirective());
                client.dcsResponseDispatcher.onResponseBody(responseBody);
            }

            @Override
            public void onAttachment(String attachId, String attachType) {
                client.dcsResponseDispatcher.onAttachment(attachId, attachType);
            }

            @Override
            public void onParseFailed(String message) {
                client.dcsResponseDispatcher.onParseFailed(message);
            }

            @Override
            public void onClose() {
            }
        });

        multipartParser.setDirectiveInterceptor(client.interceptor);
        return multipartParser;
    }

    @Override
    protected void onStreamReady(AudioDataToInputStream inputStream) {
        // Null streams are ignored, so only real entries enter the list.
        if (inputStream == null) {
            return;
        }

        synchronized (audioLock) {
            if (audioStreams == null) {
                audioStreams = new ArrayList<>();
            }
            audioStreams.add(inputStream);
        }
    }

    @Override
    protected void onProgressReady(SpeechProgressCalculation calculation) {
        if (calculation == null) {
            return;
        }

        synchronized (progressLock) {
            if (progressCalculations == null) {
                progressCalculations = new ArrayList<>();
            }
            progressCalculations.add(calculation);
        }
    }

    @Override
    protected AudioDataToInputStream createAudioStream() {
        return new AudioDataToInputStream();
    }

    /**
     * Base sessions are cleared before the HTTP data stream is released.
     */
    @Override
    protected void clearSessions() {
        super.clearSessions();
        dataToInputStream.release();
    }

    public void handleData(byte[] iBuffer) {
        handleHttpData(iBuffer, false);
    }

    /**
     * Appends a chunk and asks the stream to process it, or with isEnd marks the end of input;
     * null chunks without isEnd are ignored. Once httpResponseEnd is set every call returns at
     * once, so the end is signalled only one time.
     */
    private void handleHttpData(byte[] iBuffer, boolean isEnd) {
        if (httpResponseEnd) {
            LogUtil.ic("AsrResultHandler", "isHttpResponseEnd return");
            return;
        }

        if (!isEnd) {
            if (iBuffer != null) {
                dataToInputStream.localData.dcsDataQueue.add(iBuffer);
                dataToInputStream.handleDcsData();
            }
        } else {
            dataToInputStream.localData.isEndData = true;
            httpResponseEnd = true;
            LogUtil.ic("AsrResultHandler", "handleHttpResponse isEnd");
        }
    }

    /**
     * Flags that TTS audio was seen, then hands the packet to the base class with isEnd false.
     */
    public void handleAudioResponse(JSONObject params, byte[] mBuffer, int mStart, int mCount, long ttsTime) {
        if (mBuffer != null) {
            hasAudioData = true;
        }
        handleTtsResult(params, mBuffer, false, ttsTime);
    }

    @Override
    protected TtsParam parseTtsParam(JSONObject params) {
        TtsParam param = new TtsParam();
        if (params == null) {
            return param;
        }

        try {
            String origin_result = params.optString("origin_result", "");
            if (TextUtils.isEmpty(origin_result)) {
                LogUtil.ecf("AsrResultHandler", "handleAudioResponse origin_result JSONException：" + params.toString());
                return param;
            }

            JSONObject object = new JSONObject(origin_result);
            param.errorCode = object.optInt("err", -1);

            String sn = object.optString("sn", "");
            if (TextUtils.isEmpty(sn)) {
                LogUtil.ecf("AsrResultHandler", "handleAudioResponse sn JSONException：" + params.toString());
                return param;
            }
            param.contentId = sn;
            param.index = object.optInt("idx", 0);
            param.totalTimeMs = object.optLong("tts_total_time", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.ecf("AsrResultHandler", "DcsEventListener handleEvent JSONException,", e);
            param.contentId = "";
            param.index = 0;
            param.errorCode = -1;
            param.totalTimeMs = 0;
        }

        return param;
    }

    @Override
    protected void onAudioData2(DcsStream stream, String messageId, InputStream inputStream) {
        multipartParser.handleAudio(stream, messageId, inputStream);
    }

    /**
     * Runs on the DataToInputStream callback. It reads the status line and headers, then the
     * parser consumes the multipart body. After that the callback receives the response and
     * parser, and for multi-round requests the status decides the statistics.
     */
    private void parseHttpStream(InputStream inputStream, String messageId
            , String eventName, String sn) {
        try {
            Http1Codec codec = new Http1Codec();
            final HttpResponse httpResponse = codec.parseResponse(inputStream);
            multipartParser.parseUpLinkResponse(httpResponse, true, messageId, eventName, sn);
            if (callback != null) {
                callback.onHttpResponse(httpResponse, multipartParser);
            }

            if (multiRound) {
                checkHttpStatus(httpResponse);
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.ec("AsrResultHandler", "READ_STREAM_ERROR IOException,", e);
            JSONObject error = new JSONObject();
            try {
                error.put("desc", "cancel or something IOException:" + e.getMessage());
                error.put("sub_error", 10004);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }

            httpResponseEnd = true;
            dataToInputStream.localData.isEndData = true;
            if (dataToInputStream != null) {
                dataToInputStream.sendInterrupt();
            }

            if (callback != null) {
                callback.onError(error.toString());
            }

            // All flags are set so that neither a later reset nor a status check reports again.
            if (multiRound) {
                finished.set(true);
                responseOk.set(true);
                hasError.set(true);
                reportAsrError(error, 10004);
            }
        }
    }

    /**
     * Evaluates the final result JSON of a multi-round request. error 0 falls through to the
     * success check. A non-zero error with sub_error 7001 or 3101 is reported directly under 5209,
     * other non-zero errors go through reportAsrError with the parsed JSON, and unparseable params
     * report sub_error 0. Example: {"error":2,"sub_error":10} is reported under 5207 with
     * sub_error 10.
     */
    private void handleJsonError(String params) {
        if (finished.get()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(params);
            int error = jsonObject.optInt("error");
            int sub_error = jsonObject.optInt("sub_error");
            if (error != 0) {
                if (sub_error == 7001 || sub_error == 3101) {
                    DCSStatisticsImpl.getInstance()
                            .reportError("5209"
                                    , removeAsrRecord()
                                    , client.asrEngine.asrResultDispatcher.statisticsTag
                                    , 1
                                    , client.asrEngine.asrResultDispatcher.statisticsExtra
                                    , "-1"
                                    , params
                                    , 104
                                    , sub_error
                                    , sn
                                    , 0
                                    , 1
                                    , StopVoiceRequestReason.SPEECH_SDK.toString()
                                    , "" + sub_error);
                    hasError.set(true);
                    finished.set(true);
                    return;
                }

                JSONObject object = new JSONObject();
                object.put("sub_error", jsonObject.optInt("sub_error"));
                object.put("desc", "error:" + error + ",sn:" + sn);
                object.put("originMsg", params);
                hasError.set(true);
                finished.set(true);
                reportAsrError(jsonObject, jsonObject.optInt("sub_error"));
                return;
            }
        } catch (Exception e) {
            LogUtil.ic("AsrResultHandler", "JSONException ", e);
            e.printStackTrace();
            hasError.set(true);
            try {
                JSONObject object = new JSONObject();
                object.put("sub_error", 0);
                object.put("desc", "params JSONException" + params + ",sn:" + sn);
                object.put("originMsg", params);
                finished.set(true);
                reportAsrError(object, 0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        } finally {
            resultReceived.set(true);
        }
        // Success is reported only after the result has been marked as received
        reportSuccessIfDone();
    }

    /**
     * Accepts 200 or 204 only when the parser also reports that the ASR part parsed. Example:
     * status 500 reports sub_error 10004 with desc "status code 500". responseOk is set on both
     * branches, so it marks that a status was seen, not that it was good.
     */
    private void checkHttpStatus(HttpResponse httpResponse) {
        if (finished.get()) {
            return;
        }

        if ((httpResponse.statusLine.code == 204
                || httpResponse.statusLine.code == 200)
                && multipartParser.isAsrParseSuccess()) {
            responseOk.set(true);
            reportSuccessIfDone();
        } else {
            finished.set(true);

            JSONObject object = new JSONObject();
            try {
                object.put("desc", "status code " + httpResponse.statusLine.code);
                object.put("sub_error", 10004);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            hasError.set(true);
            reportAsrError(object, 10004);
            responseOk.set(true);
        }
    }

    /**
     * Routes the report by sub_error: 7001 and 3101 go to 5209 with the speech SDK stop reason,
     * and all others go to 5207 with empty reason fields. Each call also removes the sn from
     * eofSnMap through removeAsrRecord.
     */
    private void reportAsrError(JSONObject object, int sub_error) {
        if (sub_error == 7001 || sub_error == 3101) {
            DCSStatisticsImpl.getInstance()
                    .reportError("5209"
                            , removeAsrRecord()
                            , client.asrEngine.asrResultDispatcher.statisticsTag
                            , 1
                            , client.asrEngine.asrResultDispatcher.statisticsExtra
                            , "-1"
                            , object.toString()
                            , 104
                            , sub_error
                            , sn
                            , 0
                            , 1
                            , StopVoiceRequestReason.SPEECH_SDK.toString()
                            , "" + sub_error);
        } else {
            DCSStatisticsImpl.getInstance()
                    .reportError("5207"
                            , removeAsrRecord()
                            , client.asrEngine.asrResultDispatcher.statisticsTag
                            , 1
                            , client.asrEngine.asrResultDispatcher.statisticsExtra
                            , "-1"
                            , object.toString()
                            , 104
                            , sub_error
                            , sn
                            , 0, 1, "", "");
        }
    }

    /**
     * Per-request hooks: onHttpResponse after a response was parsed, onError with a JSON string on
     * a read failure, and onResponseBody for each directive-bearing body not dropped by a cancel.
     */
    public interface ResultCallback {
        void onHttpResponse(HttpResponse httpResponse, PufferMultipartParser parser);

        void onError(String error);

        void onResponseBody(DcsResponseBody responseBody);
    }
}
