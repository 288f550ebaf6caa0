/*
 * Drives one speech recognition session through the speech SDK and turns its events into a single
 * DCS response outcome. updateParams starts the SDK, and its events arrive in handleEvent. Final
 * partial text goes to the client, while "third_result" partials and TTS audio are fed into the
 * current AsrResultHandler, which reports its parsed HTTP result back through onHttpResponse.
 * Success needs two flags in either order: isExit, set when asr.exit passes the finish checks, and
 * isParseFinish, set when the handler's response arrives; notifySucceedIfReady then fires
 * onSucceed or reportError. A rising asrRetry value replaces the handler, and startAsr2 or
 * setSucceedCallback end the session early.
 */
package com.baidu.duer.dcs.link.puffer.dispatcher;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.devicemodule.voiceinput.VoiceInputDeviceModule;
import com.baidu.duer.dcs.devicemodule.voiceinput.message.StopListenPayload;
import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.duer.dcs.framework.StopVoiceRequestReason;
import com.baidu.duer.dcs.link.puffer.framework.PufferDcsClient;
import com.baidu.duer.dcs.link.puffer.wakeup.WakeUpEngine;
import com.baidu.duer.dcs.util.AsrEventStatus;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.RecordAsrPointHelper;
import com.baidu.duer.dcs.util.StaticUtil;
import com.baidu.duer.dcs.util.asrerror.AsrEndHandler;
import com.baidu.duer.dcs.util.http.HttpResponse;
import com.baidu.duer.dcs.util.message.DcsRequestBody;
import com.baidu.duer.dcs.util.message.DcsResponseBody;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.MessageIdHeader;
import com.baidu.duer.dcs.util.micdetect.MicDetect;
import com.baidu.duer.dcs.util.statistic.DCSStatisticsImpl;
import com.baidu.duer.dcs.util.util.CommonUtil;
import com.baidu.duer.dcs.util.util.DcsGlobalConfig;
import com.baidu.duer.dcs.util.util.FastJsonTools;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.SpeedInfoUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.speech.SpeechEventManager;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class StandardAsrResultDispatcher extends AsrEngine {
    private static final String TAG = "DcsAsrEngine";

    /**
     * Set to 0 when a session starts and to 1 once a payload with the dcs marker is seen; it is
     * passed to every statistics and notifyResponseSucceed call.
     */
    protected volatile int dcsResultFlag;

    /**
     * Set only by onFinalJudgment, after asr.exit has passed the finish checks in handleAsrFinish;
     * nothing here resets it.
     */
    private AtomicBoolean isExit = new AtomicBoolean(false);
    /**
     * Set by onHttpResponse on both success and failure, and cleared when restartRequest replaces
     * an existing handler, so the new handler's response is awaited instead.
     */
    private AtomicBoolean isParseFinish = new AtomicBoolean(false);

    /**
     * Set once, by the first onTtsData call; reportError later passes it to AsrEndHandler when an
     * error reaches the callback.
     */
    private volatile boolean firstAudioReceived;
    private long firstAudioTime;
    //成功后的结果,asr.finish携带
    private volatile String sn = "";
    /**
     * Current result handler; restartRequest replaces it, so code that hands work to another
     * thread copies the reference first, as cancel does.
     */
    private AsrResultHandler asrRequest;

    /**
     * Status of the latest SDK event, returned by getStatus; it starts at EXIT, so
     * setSucceedCallback before any session calls back at once.
     */
    private volatile AsrEventStatus asrStatus2 = AsrEventStatus.EXIT;
    /**
     * Null while the HTTP parse has not failed; otherwise the error JSON that notifySucceedIfReady
     * reports instead of success.
     */
    private volatile String responseFailJson;
    /**
     * The "error" field of asr.finish, -1 until one arrives or when the field is absent;
     * reportError uses it to decide whether a 10004 parse error is only logged.
     */
    private volatile int asrErrorCode = -1;
    /**
     * Highest retry number seen, -1 before the constructor's first restartRequest sets it to 0.
     * restartRequest accepts only a larger value, while asr.finish may overwrite it directly.
     * Statistics report 1 only when it equals 1.
     */
    private int asrRetry = -1;
    /**
     * True from construction and from each updateParams until asr.exit; startAsr2 uses it to
     * choose between cancelling the SDK and answering at once.
     */
    private volatile boolean isAsring = true;
    /**
     * Set by startAsr2 while a session runs. It makes asr.end skip the StopListen and makes
     * asr.exit answer through notifyResponseSucceed, after which it is cleared.
     */
    private volatile boolean isCanceled = false;
    /**
     * Payload of the last asr.finish; it stays null if asr.exit comes without one, and
     * handleAsrFinish then treats it as empty.
     */
    private String finishMessage = null;
    /**
     * True once a dcs-marked result was fed; cleared at asr.exit and when TTS audio forces a new
     * handler. handleAsrFinish accepts a finish only while it is true.
     */
    private volatile boolean isReceiveDcsResult = false;

    public StandardAsrResultDispatcher(Handler handler,
                                       PufferDcsClient client,
                                       DcsRequestBody requestBody,
                                       String requestTag,
                                       String requestId,
                                       String dialogId,
                                       IResponseListener listener,
                                       ExecutorService eventExecutor,
                                       ExecutorService dispatchExecutor,
                                       FileOutputStream asrStream,
                                       Handler statsHandler) {
        super(handler, client, requestBody, requestTag, requestId, dialogId, listener,
                eventExecutor, dispatchExecutor, asrStream, statsHandler);
        // The initial retry value -1 is below 0, so this call always creates the first handler and
        // sets asrRetry to 0.
        restartRequest(0, false);
    }

    /**
     * Builds a StopListen directive locally; the header is a MessageIdHeader when
     * enableXiaoduCommand is set, otherwise a DialogRequestIdHeader bound to this dialog.
     */
    private Directive buildStopListenDirective() {
        String directiveName = "StopListen";
        Directive directive = new Directive();
        if (DcsGlobalConfig.enableXiaoduCommand) {
            directive.header = new MessageIdHeader("ai.dueros.device_interface.voice_input", directiveName);
        } else {
            directive.header = new DialogRequestIdHeader("ai.dueros.device_interface.voice_input", directiveName, dialogId);
        }
        StopListenPayload payload = new StopListenPayload();
        directive.payload = payload;
        directive.sendMessageId = requestTag;
        directive.rawPayload = FastJsonTools.serialize(payload);
        try {
            // jsonObjectDirective holds the whole serialized directive, while noHeaderRawMessage
            // keeps only {"directive":{"payload":...}} without a header. If JSON building fails,
            // the directive is still returned, but without noHeaderRawMessage.
            directive.jsonObjectDirective = new JSONObject(FastJsonTools.serialize(directive));
            JSONObject payloadObj = directive.jsonObjectDirective.optJSONObject("payload");
            JSONObject msgObj = new JSONObject();
            JSONObject directiveObj = new JSONObject();
            directiveObj.put("payload", payloadObj);
            msgObj.put("directive", directiveObj);
            directive.noHeaderRawMessage = msgObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return directive;
    }

    /**
     * Called after each of the two completion flags is set, so it acts only on the second one. A
     * failed parse goes to reportError instead of success.
     */
    private void notifySucceedIfReady() {
        LogUtil.dc(TAG, "isExit = " + isExit + ", isParseFinish " + isParseFinish + " responseFailJson:" + responseFailJson);
        if (isExit.get() && isParseFinish.get()) {
            if (responseFailJson == null) {
                DCSStatisticsImpl.getInstance().reportSuccess(requestTag, requestId, sn, asrRetry == 1 ? 1 : 0, 0);
                client.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // onSucceed fires only while this dialog is still the client's current
                        // one, and the callback is nulled so this path delivers it at most once.
                        if (responseCallback != null && client.currDialogRequestId != null && client.currDialogRequestId.equals(dialogId)) {
                            responseCallback.onSucceed(200);
                            responseCallback = null;
                            LogUtil.dc(TAG, "onSucceed ok");
                        } else {
                            LogUtil.dc(TAG, "Listener is null or not the activeDialogId.");
                        }
                    }
                });
            } else {
                reportError(responseFailJson);
            }
        }
    }

    /**
     * Called only from handleAsrFinish on an accepted finish. Error paths skip it, so isExit stays
     * false and no success can follow an error.
     */
    private void onFinalJudgment() {
        isExit.set(true);
        LogUtil.dc(TAG, "onFinalJudgment isExit ok");
        notifySucceedIfReady();
    }

    @Override
    public AsrEventStatus getStatus() {
        return asrStatus2;
    }

    @Override
    public void release() {
        super.release();
        // Clears the sessions held by the current handler after the base release.
        asrRequest.clearSessions();
    }

    @Override
    public void unregisterListener() {
        super.unregisterListener();
    }

    /**
     * The synchronized check lets each retry number create a handler at most once, even when dcs
     * results and TTS audio race on it; an equal or smaller number returns. Example: with asrRetry
     * 0, audio carrying asrRetry 1 creates a new handler, and a later dcs result with asrRetry 1
     * reuses it.
     */
    private void restartRequest(int asrRequestRetry, boolean isFeedAsrAudio) {
        synchronized (this) {
            if (asrRetry >= asrRequestRetry) {
                return;
            }
            asrRetry = asrRequestRetry;
        }
        if (asrRequest != null) {
            // The old handler loses its callback before it is cancelled, so its late responses or
            // errors cannot reach this dispatcher or set flags for the new attempt.
            asrRequest.setResultCallback(null);
            // Only an audio-triggered restart drops the dcs-received flag; a dcs-triggered restart
            // is about to set it again.
            if (isFeedAsrAudio) {
                isReceiveDcsResult = false;
            }
            isParseFinish.set(false);
            responseFailJson = null;
            asrRequest.cancel();
        }
        asrRequest = new AsrResultHandler(client, new AsrResultHandler.ResultCallback() {

            @Override
            public void onResponseBody(DcsResponseBody body) {
            }

            @Override
            public void onHttpResponse(HttpResponse response, PufferMultipartParser parser) {
                StandardAsrResultDispatcher.this.onHttpResponse(response, parser);
            }

            @Override
            public void onError(String error) {
                reportError(error);
            }

        }, System.currentTimeMillis(), requestTag, requestId, sn, true, 1, 0);
    }


    /**
     * Decides the session outcome at asr.exit. Example: a finish of {"error":0} after a dcs result
     * leads to onFinalJudgment; {"error":3,"sub_error":3101} reports sub_error 3101 with desc
     * "error:3,sn:..."; any finish without a dcs result fails.
     */
    private void handleAsrFinish(String finishMessage) {
        LogUtil.ic(TAG, "handleAsrFinish");
        if (TextUtils.isEmpty(finishMessage)) {
            LogUtil.ic(TAG, "asr.finish params empty,isReceiveDcsResult:" + isReceiveDcsResult);

            //表示服务端返回的结果数据解析没有收到 "third_result" dcs的数据
            if (!isReceiveDcsResult) {
                try {
                    JSONObject errorJson = new JSONObject();
                    errorJson.put("sub_error", 0);
                    errorJson.put("desc", "no receiveDcsResult and asr.finish params is null ,sn:" + sn);
                    errorJson.put("originMsg", finishMessage);
                    reportError(errorJson.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                LogUtil.ic(TAG, "asr.finish params empty onFinalJudgment");
                onFinalJudgment();
            }
        } else {
            try {
                LogUtil.ic(TAG, "asr.finish params not empty,isReceiveDcsResult:" + isReceiveDcsResult);
                if (isReceiveDcsResult) {
                    JSONObject json = new JSONObject(finishMessage);
                    int error = json.optInt("error");
                    if (error != 0) {
                        JSONObject errorJson = new JSONObject();
                        errorJson.put("sub_error", json.optInt("sub_error"));
                        errorJson.put("desc", "error:" + error + ",sn:" + sn);
                        errorJson.put("originMsg", finishMessage);
                        reportError(errorJson.toString());
                    } else {
                        LogUtil.ic(TAG, "asr.finish params not empty onFinalJudgment");
                        onFinalJudgment();
                    }
                } else {
                    JSONObject json = new JSONObject(finishMessage);
                    JSONObject errorJson = new JSONObject();
                    errorJson.put("sub_error", json.optInt("sub_error"));
                    errorJson.put("desc", "no receiveDcsResult,sn:" + sn);
                    errorJson.put("originMsg", finishMessage);
                    LogUtil.ic(TAG, "!isReceiveDcsResult onError");
                    reportError(errorJson.toString());
                }
            } catch (JSONException e) {
                // A finish that is not valid JSON is reported with sub_error 0 and the raw message
                // in desc.
                LogUtil.ic(TAG, "JSONException ", e);
                e.printStackTrace();
                try {
                    JSONObject errorJson = new JSONObject();
                    errorJson.put("sub_error", 0);
                    errorJson.put("desc", "params JSONException" + finishMessage + ",sn:" + sn);
                    errorJson.put("originMsg", finishMessage);
                    reportError(errorJson.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the client's handler. The error code is always 10000, with sub_error, desc and
     * originMsg read from the JSON; if parsing fails the callback gets the bare code. Statistics
     * run even without a callback, and then sub_error stays 0.
     */
    private void reportError(final String errorMessage) {
        client.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DcsErrorCode errorCode = null;
                int sub_error = 0;
                String originMsg = "";
                if (responseCallback != null) {
                    errorCode = new DcsErrorCode();
                    errorCode.error = 10000;
                    try {
                        LogUtil.ec(TAG, "errorMessage:" + errorMessage);
                        JSONObject errorJson = new JSONObject(errorMessage);
                        sub_error = errorJson.optInt("sub_error");
                        String desc = errorJson.optString("desc");
                        originMsg = errorJson.optString("originMsg", errorMessage);
                        errorCode = new DcsErrorCode(errorCode.error, sub_error, desc, originMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    responseCallback.onFailed(errorCode);
                    AsrEndHandler.getInstance().firOnAsrEnd(firstAudioReceived, errorCode);
                }

                //其它报错走统计逻辑
                if (sub_error == 10004 && asrErrorCode != 0 && asrErrorCode != -1) {
                    LogUtil.ic(TAG, "READ_STREAM_ERROR");
                } else if (sub_error == 7001 || sub_error == 3101) {
                    DCSStatisticsImpl.getInstance().reportError("304", asrStatus, requestTag, dcsResultFlag,
                            requestId, "-1", originMsg, 104, sub_error, sn, asrRetry == 1 ? 1 : 0,
                            0, StopVoiceRequestReason.SPEECH_SDK.toString(), sub_error + "");
                } else {
                    DCSStatisticsImpl.getInstance().reportError("301", asrStatus, requestTag, dcsResultFlag,
                            requestId, "-1", originMsg, 104, sub_error, sn, asrRetry == 1 ? 1 : 0,
                            0, "", "");
                }


            }
        });
    }

    @Override
    public void updateParams(HashMap<String, Object> params, boolean isContinuous, long timeout) {
        super.updateParams(params, isContinuous, timeout);
        params.put("asr.enable-mutiply-speech", 0);
        params.put("vad.no-speech-size", 6200);
        asrStatus = 0;
        asrStatus2 = AsrEventStatus.PREPARE;
        dcsResultFlag = 0;
        DcsGlobalConfig.isAsring = true;
        isAsring = true;
        JSONObject jsonParams = new JSONObject(params);
        // The token is hidden before the parameters are logged.
        LogUtil.ic(TAG, "startAsr() AsrSingleResultDisPatcher params:" + CommonUtil.hideToken(jsonParams.toString()));
        WakeUpEngine.closeXiaodu();
        SpeechEventManager.startAsr(SystemServiceManager.getAppContext(), jsonParams, eventListener);
    }

    @Override
    public void handleEvent(String eventIdentifier, String eventMessage, byte[] rawBuffer) {
        if ("asr.ready".equals(eventIdentifier)) {
            asrStatus2 = AsrEventStatus.READY;
            recordAsrReady();
        } else if ("asr.begin".equals(eventIdentifier)) {
            asrStatus2 = AsrEventStatus.BEGIN;
            recordAsrBegin();
            RecordAsrPointHelper.getInstance().fireAsrEventBeginListener(System.currentTimeMillis(), eventMessage, 0);
        } else if ("asr.volume".equals(eventIdentifier)) {
            handleVolume(eventMessage);
        } else if ("asr.end".equals(eventIdentifier)) {
            asrStatus2 = AsrEventStatus.END;
            recordVadStats(eventMessage, 0);
            RecordAsrPointHelper.getInstance().fireAsrEventEndListener(System.currentTimeMillis(), eventMessage, 0,
                    sessionId);
            // End of speech ends listening locally, unless the session was cancelled.
            onVadEnd(isCanceled);
        } else if ("asr.partial".equals(eventIdentifier)) {
            asrStatus2 = AsrEventStatus.PARTIAL;
            handlePartial(eventMessage, rawBuffer);
        } else if ("asr.cancel".equals(eventIdentifier)) {
            asrStatus2 = AsrEventStatus.CANCEL;
        } else if ("asr.finish".equals(eventIdentifier)) {
            asrStatus2 = AsrEventStatus.FINISH;
            finishMessage = eventMessage;
            try {
                JSONObject jsonObject = new JSONObject(eventMessage);
                // The sn comes from the finish. Because error defaults to -1, a finish without
                // "error" also counts as failed, and any nonzero error sends ListenStopped unless
                // sub_error is 7002. asrRetry changes only if the key is present.
                sn = jsonObject.optString("sn");
                asrErrorCode = jsonObject.optInt("error", -1);
                int error = jsonObject.optInt("sub_error", -1);
                asrRetry = jsonObject.optInt("asrRetry", asrRetry);
                SpeedInfoUtil.getInstance().addMessage("sn", sn);
                if (asrErrorCode != 0 && error != 7002) {
                    sendListenStopped(StopVoiceRequestReason.CLOSED_BY_ASR_ERROR, error + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.ec(TAG, "JSONException,", e);
            }
            // The handler is reset with the finish payload even when that payload failed to parse.
            asrRequest.reset(eventMessage);
        } else if ("asr.exit".equals(eventIdentifier)) {
            // Reopens the wake-up engine closed in updateParams and resets the handler with the
            // last finish payload, which is null if none came. A cancelled session answers success
            // directly, without handleAsrFinish.
            WakeUpEngine.openXiaodu();
            asrStatus2 = AsrEventStatus.EXIT;
            asrRequest.reset(finishMessage);
            fireSucceed();
            isAsring = false;
            if (isCanceled) {
                notifyResponseSucceed(200, sn, true, dcsResultFlag, asrRetry == 1 ? 1 : 0, 0,
                        false);
                isCanceled = false;
            } else {
                handleAsrFinish(finishMessage);
            }
            // Cleared so the next session does not inherit this session's dcs result.
            isReceiveDcsResult = false;
            DcsGlobalConfig.isAsring = false;
        } else if ("asr.eof".equals(eventIdentifier)) {
            // asrStatus is the value passed into the error statistics in reportError.
            asrStatus = 1;
        } else if ("msg.concect".equals(eventIdentifier)) {
            // Starts microphone detection when the SDK reports this connection event.
            MicDetect.getInstance().startMicDetect();
            MicDetect.getInstance().startMicChange();
            MicDetect.getInstance().getMicUsing();
        }
    }

    @Override
    public void cancel() {
        if (!eventExecutor.isShutdown()) {
            final AsrResultHandler request = asrRequest;
            eventExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    request.cancel();
                }
            });
        }
    }

    private void sendListenStopped(StopVoiceRequestReason reason, String desc) {
        // Looks up the voice input module in the global framework and does nothing if it is not
        // registered.
        VoiceInputDeviceModule deviceModule = (VoiceInputDeviceModule) ((DcsFramework) StaticUtil.dcsFrameWork)
                .getDeviceModule("ai.dueros.device_interface.voice_input");
        if (deviceModule != null) {
            deviceModule.sendListenStoppedEvent(reason, desc);
        }
    }


    /**
     * The first partial that carries an sn fills it in when none is known yet, and pushes it to
     * the handler. Any exception, malformed JSON included, is logged and the partial is dropped.
     */
    private void handlePartial(String partial, byte[] rawBuffer) {
        try {
            JSONObject json = new JSONObject(partial);
            if (TextUtils.isEmpty(sn)) {
                sn = json.optString("sn");
                if (asrRequest != null) {
                    asrRequest.setSn2(sn);
                }
            }
            String resultType = json.optString("result_type");
            // Final text goes to statistics, the log and the client's partial parser;
            // "third_result" takes the dcs path; other result types are ignored.
            if ("final_result".equals(resultType)) {
                long tempTime = System.currentTimeMillis();
                DCSStatisticsImpl.getInstance().setVoiceObjectAsrFinalResultT(tempTime, json.optString("best_result"));
                SpeedInfoUtil.getInstance().addMessage("asr_final_result", tempTime);
                writeLog(partial);
                client.parseAsrPartialResult(partial, requestBody);
            } else if ("third_result".equals(resultType)) {
                handleDcsResult(json, rawBuffer);
            } else {
                LogUtil.wc(TAG, "no match  resultType ignore, resultType:" + resultType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.ec(TAG, "handlePartial-error,", e);
        }
    }

    /**
     * Example: a 20-byte buffer whose bytes 4–11 decode, in the default charset, to text
     * containing "dcs" yields an 8-byte payload from bytes 12–19. Buffers of 12 bytes or fewer, or
     * buffers without the marker, are dropped silently.
     */
    private void handleDcsResult(JSONObject json, byte[] raw) {
        byte[] newRaw;
        if (raw != null && raw.length > (4 + 4 + 4)) {
            try {
                //第5到12位为dcs标记，其后为dcs数据
                String strDCS = new String(raw, 4, 8);
                if (strDCS.contains("dcs")) {
                    newRaw = Arrays.copyOfRange(raw, 4 + 4 + 4, raw.length);
                    dcsResultFlag = 1;
                    isReceiveDcsResult = true;
                    SpeedInfoUtil.getInstance().addMessage("dcs_result", System.currentTimeMillis());
                    feedDcsResult(newRaw, json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void feedDcsResult(byte[] dcsResult, JSONObject json) {
        // The flag is set before the released check, so the result counts even after release.
        isReceiveDcsResult = true;

        if (released) {
            return;
        }
        //asrRetry增大时重建请求
        restartRequest(json.optInt("asrRetry"), false);
        asrRequest.handleData(dcsResult);
    }

    @Override
    public void onTtsData(JSONObject json, byte[] rawBuffer, int keyLen, int dataLen) {
        super.onTtsData(json, rawBuffer, keyLen, dataLen);
        if (released) {
            return;
        }
        if (!firstAudioReceived) {
            firstAudioReceived = true;
            LogUtil.ic(TAG, "spsdk-AsrSingle-firstAudio");
            firstAudioTime = System.currentTimeMillis();
        }
        restartRequest(json.optInt("asrRetry"), true);
        asrRequest.handleAudioResponse(json, rawBuffer, keyLen, dataLen, firstAudioTime);
    }

    @Override
    public void startAsr2(int i, final IResponseListener responseListener, boolean isFollow) {
        super.startAsr2(i, responseListener, isFollow);
        cancelListener = responseListener;
        if (isAsring) {
            //cancel
            isCanceled = true;
            LogUtil.ic(TAG, "cancelAsr isAsring is true");
            cancel();
            SpeechEventManager.exitASR(buildCancelParams(i, isFollow));
        } else {
            LogUtil.ic(TAG, "cancelAsr isAsring is false");
            notifyResponseSucceed(200, "", true, dcsResultFlag, asrRetry == 1 ? 1 : 0, 0,
                    false);
        }
    }

    @Override
    public void setSucceedCallback(SucceedListener succeedCallback) {
        super.setSucceedCallback(succeedCallback);
        LogUtil.ic(TAG, "stopAsr() eventStatus: " + asrStatus2);
        if (asrStatus2 == AsrEventStatus.EXIT) {
            if (succeedCallback != null) {
                succeedCallback.onSucceed();
            }
        } else {
            this.succeedCallback = succeedCallback;
            SpeechEventManager.stopASR(buildInterruptParams(0));
        }
    }

    /**
     * Hands a locally built StopListen to the client's response dispatcher as a response body when
     * a dispatcher exists, then fires the client's voice-end event.
     */
    public void onVadEnd(boolean isCanceled) {
        if (isCanceled) {
            LogUtil.dc(TAG, "canceled asr.end return !");
            return;
        }
        LogUtil.dc(TAG, "speed_asr_vad_end");
        if (client.dcsResponseDispatcher != null) {
            DcsResponseBody stopListenForSpeedBody = new DcsResponseBody();
            stopListenForSpeedBody.setDirective(buildStopListenDirective());
            client.dcsResponseDispatcher.onResponseBody(stopListenForSpeedBody);
        }
        client.fireVoiceEnd();
    }

    /**
     * Success needs status 200 or 204, a parser and a successful parse; anything else stores a
     * 10004 error. isParseFinish is set either way. Example: status 500 stores {"desc":"Parser
     * failed,status code=500","sub_error":10004}, which is reported as error 10000 with sub_error
     * 10004 once isExit is also set.
     */
    public void onHttpResponse(HttpResponse response, PufferMultipartParser parser) {
        boolean success = response.statusLine.code == 204 || response.statusLine.code == 200;
        if (success && parser != null && parser.isAsrParseSuccess()) {
            LogUtil.dc(TAG, "isAsrParseSuccess,finishErrorCode:" + asrErrorCode);
            isParseFinish.set(true);
            notifySucceedIfReady();
        } else {
            LogUtil.ic(TAG, "isAsrParseSuccess,else");
            isParseFinish.set(true);
            JSONObject error = new JSONObject();
            try {
                error.put("desc", "Parser failed,status code=" + response.statusLine.code);
                error.put("sub_error", 10004);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            responseFailJson = error.toString();
            notifySucceedIfReady();
        }
    }


}
