/*
 * Runs one speech recognition session in which the speech SDK can yield several queries from one
 * recording, each identified by an sn and numbered by snIndex starting at 1, and routes each
 * query's directive and TTS data to its own AsrResultHandler. SDK callbacks arrive in handleEvent,
 * where begin, partial, finish, eof and exit events update shared state. Each finish is both
 * reported to statistics and passed to handleHttpResponse, and exit tears the session down and
 * reports success or failure to responseCallback. A single TimeoutStopTask stops recognition when
 * the session timer expires, while two StopLock instances delay that stop while a query has begun
 * but not finished. Several DcsGlobalConfig fields are read and written here as cross-component
 * state, and the errorReported flag keeps the first query's report from repeating.
 */
package com.baidu.duer.dcs.link.puffer.dispatcher;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.duer.dcs.api.IFollowupStateListener;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.devicemodule.voiceinput.VoiceInputDeviceModule;
import com.baidu.duer.dcs.devicemodule.voiceinput.message.Initiator;
import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.duer.dcs.framework.StopVoiceRequestReason;
import com.baidu.duer.dcs.link.puffer.framework.PufferDcsClient;
import com.baidu.duer.dcs.link.puffer.util.AsrMultipleRecordUtil;
import com.baidu.duer.dcs.link.puffer.wakeup.WakeUpEngine;
import com.baidu.duer.dcs.util.AsrEventStatus;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.RecordAsrPointHelper;
import com.baidu.duer.dcs.util.StaticUtil;
import com.baidu.duer.dcs.util.asrerror.ASRError;
import com.baidu.duer.dcs.util.asrerror.AsrEndHandler;
import com.baidu.duer.dcs.util.message.DcsRequestBody;
import com.baidu.duer.dcs.util.micdetect.MicDetect;
import com.baidu.duer.dcs.util.statistic.DCSStatisticsImpl;
import com.baidu.duer.dcs.util.util.CommonUtil;
import com.baidu.duer.dcs.util.util.DcsGlobalConfig;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.SpeedInfoUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.speech.SpeechEventManager;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class AsrMultipleResultDispatcher extends AsrEngine {

    private static final String TAG = "DcsAsrEngine";

    /**
     * True from construction until asr.exit; startAsr2 uses it to choose between cancelling a live
     * session and reporting success at once.
     */
    private volatile boolean asrActive;

    /**
     * Per-sn result handlers, created lazily when directive or audio data first arrives for a
     * query and removed when that query's finish is handled.
     */
    private AsrResultHandlerManager handlers;

    /**
     * Time the first TTS chunk of the first query arrived; every later audio chunk of every query
     * is handed this same base time.
     */
    private long firstAudioTime;

    /**
     * Set by the first TTS chunk of query 1 and passed to AsrEndHandler when a first-finish error
     * stops recognition.
     */
    private volatile boolean firstAudioReceived;

    /**
     * Reset to 0 in updateParams and set to 1 once a third_result carrying the "dcs" marker
     * arrives; it is passed into most statistics reports.
     */
    protected volatile int resultSource;

    /**
     * Sns of later queries (snIndex above 1) that received asr.eof; handleHttpResponse removes the
     * entry and turns its presence into the EOF flag of the 5209 or 5207 report.
     */
    public Map<String, Boolean> eofSnMap = new ConcurrentHashMap<>();


    /**
     * Finish message of query 1, kept only when the session was cancelled, so asr.exit can report
     * with that sn instead of the last one.
     */
    private volatile String firstFinishMessage;

    volatile boolean isFollowUp = false;

    /**
     * Error code of query 1's finish; it stays null until that finish is parsed, and later
     * finishes compare against it to decide whether to announce LISTENING_FOLLOW_UP.
     */
    volatile Integer asrErrorCode;
    /**
     * sub_error of query 1's finish, defaulting to -1 when absent; handleAsrError and the
     * duplex-listen-stopped event both read it.
     */
    private int subError;

    /**
     * Base time for the elapsed value sent by listenReportTask; onAsrStop resets it.
     */
    private long listenReportStartTime = 0;

    /**
     * Sns of queries with snIndex 2 or more that began but have neither produced a dcs result nor
     * finished; whatever is left when the session is cancelled is reported as cancelled.
     */
    private Map<String, Boolean> multiSnMap = new ConcurrentHashMap<>();

    /**
     * Finish message with the highest snIndex seen so far; asr.exit hands it to handleAsrFinish to
     * decide the overall result.
     */
    private volatile String lastAsrMessage = "";
    /**
     * -1 means no finish has been parsed yet, which the JSON failure branch of asr.finish uses to
     * stop recognition only once.
     */
    private volatile int maxSnIndex = -1;
    /**
     * Last asrRetry value that triggered resetForRetry, so the retry reset runs once per value
     * instead of on every chunk.
     */
    private volatile int lastAsrRetry = -1;
    /**
     * Most recent SDK event; EXIT means no recognition is running, and the timeout, listen report
     * and succeed-callback paths all check it.
     */
    private volatile AsrEventStatus eventStatus = AsrEventStatus.EXIT;
    /**
     * True once any dcs directive data arrived in this session; it decides between success and
     * failure at exit and suppresses the THINKING state.
     */
    private volatile boolean receivedDcsResult;
    /**
     * Set when startAsr2 cancels a live session; it silences finish-time error reports and
     * switches asr.exit to the cancellation report path.
     */
    private volatile boolean canceled;
    /**
     * True between asr.begin and asr.end; partial and final texts are copied into
     * DcsGlobalConfig.asrString only inside that window.
     */
    private volatile boolean beginReceived = false;
    /**
     * True once query 1 delivered dcs data, which lets a successful first finish keep recognition
     * running.
     */
    private volatile boolean firstResultReceived = false;
    private long delayStartedTime = 0;
    /**
     * Lock consulted when the timer fires for a plain session timeout.
     */
    private StopLock timeoutLock = new StopLock(StopVoiceRequestReason.TIMEOUT);
    /**
     * Lock consulted by isAvailable and by timer runs started for a stop-duplex-listen directive.
     */
    private StopLock duplexLock = new StopLock(StopVoiceRequestReason.CLOSED_BY_STOP_DUPLEX_LISTEN_DIRECTIVE);

    /**
     * Guards the statistics report tied to query 1 so the several paths that can report it (first
     * finish, HTTP response, failure notification) report it once in the normal flow.
     */
    volatile boolean errorReported;


    /**
     * The one timer instance for this dispatcher; every reschedule removes it from the handler and
     * posts it again, so at most one stop is pending.
     */
    private final TimeoutStopTask timeoutStopTask = new TimeoutStopTask();
    /**
     * Read from query 1's finish; 1 means the SDK keeps listening after the first query, so the
     * first finish neither stops recognition nor reports an error, and handleHttpResponse reports
     * it instead.
     */
    public int multiExit = 0;

    /**
     * Builds the handler manager, stamps its lastSendTime with now, and marks the dispatcher
     * active and not cancelled before any SDK event can arrive.
     */
    public AsrMultipleResultDispatcher(Handler handler, PufferDcsClient client, DcsRequestBody requestBody,
                                       String requestTag, String requestId, String dialog2RequestId,
                                       IResponseListener responseCallback,
                                       ExecutorService dispatchExecutor, ExecutorService eventExecutor,
                                       final FileOutputStream fileOutput,
                                       Handler logHandler) {
        super(handler, client, requestBody, requestTag, requestId, dialog2RequestId, responseCallback,
                dispatchExecutor, eventExecutor, fileOutput, logHandler);
        handlers = new AsrResultHandlerManager(client);
        this.handlers.lastSendTime = System.currentTimeMillis();
        this.asrActive = true;
        canceled = false;
        receivedDcsResult = false;
    }

    /**
     * Called on asr.exit; each handler returned by finishAll is reset with an empty message, and
     * null entries are skipped.
     */
    private void notifyHandlersFinish() {
        List<AsrResultHandler> list = handlers.finishAll();
        for (AsrResultHandler handler : list) {
            if (handler != null) {
                handler.reset("");
            }
        }
    }


    /**
     * Posted to the client's handler thread; responseCallback is cleared right after
     * onSucceed(200), so a second success notification finds null and does nothing.
     */
    private void notifySucceed() {
        client.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (responseCallback != null) {
                    responseCallback.onSucceed(200);
                    responseCallback = null;
                }
            }
        });
    }

    private void cancelTimeoutStop() {
        handler.removeCallbacks(timeoutStopTask);
    }

    /**
     * Reason and token are copied from the globals before posting because the globals are reset to
     * UNDEFINED and null right after the post; the posted runnable would otherwise see the cleared
     * values. The token is sent only when the reason is the stop-duplex-listen directive, and the
     * duration is measured from listenStartTimeInMilliseconds.
     */
    private void sendDuplexListenStopped() {
        final String stopToken;
        if (DcsGlobalConfig.ecStopVoiceRequestReason == StopVoiceRequestReason.CLOSED_BY_STOP_DUPLEX_LISTEN_DIRECTIVE) {
            stopToken = DcsGlobalConfig.stopDuplexListenToken;

        } else {
            stopToken = null;
        }
        final StopVoiceRequestReason reason = DcsGlobalConfig.ecStopVoiceRequestReason;

        handler.post(new Runnable() {
            @Override
            public void run() {
                VoiceInputDeviceModule deviceModule = (VoiceInputDeviceModule) ((DcsFramework) StaticUtil.dcsFrameWork).getDeviceModule("ai.dueros.device_interface.voice_input");
                if (deviceModule != null) {
                    deviceModule.sendDuplexListenStoppedEvent(
                            reason,
                            System.currentTimeMillis() - DcsGlobalConfig.listenStartTimeInMilliseconds,
                            stopToken, "" + subError);
                    DcsGlobalConfig.ecStopVoiceRequestReason = StopVoiceRequestReason.UNDEFINED;
                    DcsGlobalConfig.stopDuplexListenToken = null;
                }
            }
        });
        DcsGlobalConfig.ecStopVoiceRequestReason = StopVoiceRequestReason.UNDEFINED;
        DcsGlobalConfig.stopDuplexListenToken = null;

    }

    private void cancelListenReport() {
        handler.removeCallbacks(listenReportTask);
    }

    /**
     * Reports every pending multi-query sn as cancelled, then forgets them.
     */
    private void clearMultiAsrStatistics() {

        // Called from startAsr2 after the SDK is told to exit; if the voice input module is
        // missing, nothing is reported but the map is still cleared.
        VoiceInputDeviceModule deviceModule = getVoiceInputModule();
        if (deviceModule != null) {
            for (Map.Entry<String, Boolean> entry : multiSnMap.entrySet()) {
                deviceModule.handCancelAsrStatistics(entry.getKey(), 0, 0, 1, true);

            }
        } else {
            LogUtil.ic(TAG, "deviceModule is null");
        }
        multiSnMap.clear();
    }

    /**
     * Restarts the periodic listen report from now when a session is still running; removing the
     * old callback first keeps two report chains from running side by side, and a non-positive
     * interval disables the report.
     */
    @Override
    public void onAsrStop() {
        if (eventStatus != AsrEventStatus.EXIT) {
            handler.removeCallbacks(listenReportTask);
            listenReportStartTime = System.currentTimeMillis();
            if (DcsGlobalConfig.listenReportIntervalInMilliseconds > 0) {
                handler.postDelayed(listenReportTask, DcsGlobalConfig.listenReportIntervalInMilliseconds);
            }
        }

    }

    @Override
    public void unregisterListener() {
        super.unregisterListener();
    }

    public VoiceInputDeviceModule getVoiceInputModule() {
        return (VoiceInputDeviceModule) ((DcsFramework) StaticUtil.dcsFrameWork).getDeviceModule("ai.dueros.device_interface.voice_input");
    }

    /**
     * Sends the time elapsed since listenReportStartTime and reposts itself while the interval is
     * positive and the session has not exited; the chain also ends if the voice input module is
     * missing.
     */
    private Runnable listenReportTask = new Runnable() {
        @Override
        public void run() {
            VoiceInputDeviceModule deviceModule = getVoiceInputModule();
            if (deviceModule != null) {
                deviceModule.sendListenReportIntervalElapsedEvent((int) (System.currentTimeMillis() - listenReportStartTime));
                if (DcsGlobalConfig.listenReportIntervalInMilliseconds > 0 && eventStatus != AsrEventStatus.EXIT) {
                    handler.postDelayed(listenReportTask, DcsGlobalConfig.listenReportIntervalInMilliseconds);
                }
            }
        }
    };

    public void cancelInitiatorUpdate() {
        handler.removeCallbacks(initiatorTask);
    }

    /**
     * Posted 2000 ms after each finish and removed on exit; it marks the current initiator
     * FOLLOW_UP, creating a new Initiator when the module has none, and with no module the new
     * object is set nowhere.
     */
    private Runnable initiatorTask = new Runnable() {
        @Override
        public void run() {
            DcsFramework framework = (DcsFramework) StaticUtil.dcsFrameWork;
            VoiceInputDeviceModule deviceModule = (VoiceInputDeviceModule) framework.getDeviceModule("ai.dueros.device_interface.voice_input");
            Initiator initiator = null;
            if (deviceModule != null) {
                initiator = deviceModule.getCurrentInitiator();
            }
            if (initiator == null) {
                initiator = new Initiator();
            }
            initiator.type = "FOLLOW_UP";
            if (deviceModule != null) {
                deviceModule.setCurrentInitiator(initiator);
            }
        }
    };


    /**
     * A zero error counts as a success; a non-zero error counts toward ASRError only for the
     * listed sub-errors. It reads the subError field, which handleEvent assigns just before
     * calling this, so that order must hold.
     */
    private void handleAsrError(int error) {
        if (error == 0) {
            ASRError.getInstance().occurredSuccess();

        } else {
            if (subError == 1 || subError == 1003 || subError == 1005 || subError == 2000
                    || subError == 2002 || subError == 2003 || subError == 2004 || subError == 2005
                    || subError == 2006 || subError == 2100 || subError == 5004) {
                ASRError.getInstance().occurredError();
            }
        }
    }

    /**
     * Decides the overall outcome at asr.exit from the last finish message. Empty message: failure
     * with sub_error 0 and snIndex -1 unless dcs data arrived, then success. Parsed message:
     * failure carrying its sub_error if no dcs data arrived; otherwise failure when error is
     * non-zero and success when it is 0. Example: {"sn":"a","snIndex":2,"error":0} with dcs data
     * gives notifySucceed. A missing error key reads as 0 here, and any parse failure becomes a
     * failure with snIndex -1.
     */
    private void handleAsrFinish(String message) {
        LogUtil.ic(TAG, "handleAsrFinish");
        if (TextUtils.isEmpty(message)) {
            LogUtil.ic(TAG, "asr.finish params empty,isReceiveDcsResult:" +
                    receivedDcsResult);
            if (!receivedDcsResult) {
                try {
                    JSONObject noReceivedDcsResultException = new JSONObject();
                    noReceivedDcsResultException.put("sub_error", 0);
                    noReceivedDcsResultException.put("desc", "no receiveDcsResult and asr.finish params is null ," +
                            "sn:" + null);
                    noReceivedDcsResultException.put("originMsg", message);
                    notifyFailed(noReceivedDcsResultException.toString(), null, -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.ic(TAG, "asr.finish params empty onSuccess");
                notifySucceed();
            }

        } else {
            try {
                LogUtil.ic(TAG, "asr.finish params not empty,isReceiveDcsResult:" +
                        receivedDcsResult);
                // Without any dcs result the session fails even if the finish itself carried error
                // 0.
                if (!receivedDcsResult) {
                    JSONObject finishInfo = new JSONObject(message);
                    String sn = finishInfo.optString("sn");
                    int snIndex = finishInfo.optInt("snIndex");
                    JSONObject noReceivedDcsResultException = new JSONObject();
                    noReceivedDcsResultException.put("sub_error", finishInfo.optInt("sub_error"));
                    noReceivedDcsResultException.put("desc", "no receiveDcsResult,sn:" + sn);
                    noReceivedDcsResultException.put("originMsg", message);
                    message = noReceivedDcsResultException.toString();
                    LogUtil.ic(TAG, "!isReceiveDcsResult onError");
                    notifyFailed(message, sn, snIndex);
                } else {
                    JSONObject finishInfo = new JSONObject(message);
                    int error = finishInfo.optInt("error");
                    String sn = finishInfo.optString("sn");
                    int snIndex = finishInfo.optInt("snIndex");
                    if (error != 0) {
                        JSONObject dataException = new JSONObject();
                        dataException.put("sub_error", finishInfo.optInt("sub_error"));
                        dataException.put("desc", "error:" + error + ",sn:" + sn);
                        dataException.put("originMsg", message);
                        notifyFailed(dataException.toString(), sn, snIndex);
                    } else {

                        LogUtil.ic(TAG, "asr.finish params not empty onSuccess");
                        notifySucceed();

                    }
                }
            } catch (JSONException e) {
                LogUtil.ic(TAG, "JSONException ", e);
                e.printStackTrace();
                // Parse failure: the raw text is wrapped into a failure whose snIndex -1 keeps
                // notifyFailed from sending first-query statistics.
                try {
                    JSONObject p = new JSONObject();
                    p.put("sub_error", 0);
                    p.put("desc", "params JSONException" + message + ",sn:" + null);
                    p.put("originMsg", message);
                    notifyFailed(p.toString(), null, -1);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        }
    }


    /**
     * Only queries with snIndex 2 or more are tracked; the first query is never recorded as
     * pending, so cancellation never reports it as cancelled.
     */
    private void markMultiSn(String message) {
        try {
            JSONObject messageJson = new JSONObject(message);
            String sn = messageJson.optString("sn");
            int snIndex = messageJson.optInt("snIndex");
            if (snIndex >= 2) {
                multiSnMap.put(sn, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.ec(TAG, "JSONException,", e);
        }
    }

    /**
     * Runs for every asr.finish, even when handleEvent failed to parse it, in which case it just
     * logs the JSON error. The sn is dropped from multiSnMap first, so a finished query is never
     * later reported as cancelled. When no handler exists for the sn (no directive or audio ever
     * arrived) it reports statistics directly and returns; otherwise it resets the handler with
     * the finish message and reports the first query's HTTP outcome.
     */
    private void handleHttpResponse(final String message) {
        JSONObject errorCaseJson;
        String errorCaseJsonStr;
        try {


            int errorCode;

            JSONObject messageJson = new JSONObject(message);
            String sn = messageJson.optString("sn");
            multiSnMap.remove(sn);
            final int snIndex = messageJson.optInt("snIndex");

            int asrRetry = messageJson.optInt("asrRetry");
            if (TextUtils.isEmpty(sn)) {
                LogUtil.wc(TAG, "sn is null,params:" + message);
                return;
            }
            // Removing the handler here means later data for the same sn would create a fresh
            // handler through getOrAddHandler.
            AsrResultHandler asrResultHandler = handlers.removeHandler(sn);
            if (asrResultHandler == null) {
                // With multiExit 1 the first finish skipped its error report, so a first query
                // that produced no data is reported here instead, once.
                if (snIndex == 1 && multiExit == 1 && !errorReported) {
                    errorReported = true;
                    int subError = messageJson.optInt("sub_error");
                    DCSStatisticsImpl.getInstance().reportError(
                            isFollowUp ? "5209" : "304",
                            asrStatus, requestTag, resultSource, requestId,
                            "-1", message, 104, subError, sn,
                            asrRetry == 1 ? 1 : 0, 1,
                            StopVoiceRequestReason.SPEECH_SDK.toString(), subError + "");
                }
                // Later queries are reported unless the session was cancelled or the finish is
                // error 7 with sub_error 7002. Sub-errors 7001 and 3101 go out as 5209 with the
                // SPEECH_SDK reason, anything else as 5207. Example: error 7, sub_error 7001, not
                // cancelled gives 5209, with EOF 1 if asr.eof was seen for that sn.
                if (snIndex >= 2) {
                    errorCode = messageJson.optInt("error", -1);
                    int subError = messageJson.optInt("sub_error");
                    if (!canceled && (errorCode != 7 || subError != 7002)) {
                        if (subError == 7001 || subError == 3101) {
                            boolean EOF = eofSnMap.remove(sn) != null;
                            DCSStatisticsImpl.getInstance().reportError(
                                    "5209",
                                    EOF ? 1 : 0, requestTag, 0, requestId, "-1", message,
                                    104, subError, sn,
                                    asrRetry, 1,
                                    StopVoiceRequestReason.SPEECH_SDK.toString(), subError + "");

                        } else {
                            boolean EOF = eofSnMap.remove(sn) != null;
                            DCSStatisticsImpl.getInstance().reportError(
                                    "5207",
                                    EOF ? 1 : 0, requestTag, 0, requestId, "-1", message,
                                    104, subError, sn,
                                    asrRetry, 1,
                                    "", "");

                        }
                    }
                }
                return;
            }
            asrResultHandler.reset(message);
            // A handler that never received audio means the query produces no speech, so the
            // client is told there is no TTS.
            if (!asrResultHandler.hasAudioData) {
                client.fireOnNoTts();
            }
            // Only query 1 with a known HTTP status is reported here: a non-zero first error as an
            // error, a successful parse as success (302 or 5208), otherwise a parser failure with
            // sub_error 10004.
            if (snIndex == 1 && handlers.httpStatusCode != null) {
                if (asrErrorCode != 0) {
                    if (!errorReported) {
                        errorReported = true;
                        int subError = messageJson.optInt("sub_error");
                        DCSStatisticsImpl.getInstance().reportError(
                                isFollowUp ? "5209" : "304",
                                asrStatus, requestTag, resultSource, requestId,
                                "-1", message, 104, subError, sn,
                                asrRetry == 1 ? 1 : 0, 1,
                                StopVoiceRequestReason.SPEECH_SDK.toString(), subError + "");
                    }
                } else if (handlers.parseSucceeded) {
                    if (!errorReported) {
                        errorReported = true;
                        LogUtil.ic(TAG, "onHttpResponse");
                        DCSStatisticsImpl.getInstance().reportSuccess(
                                isFollowUp ? "5208" : "302",
                                requestTag, requestId, sn, asrRetry == 1 ? 1 : 0, 1);
                    }
                } else if (!errorReported) {
                    errorReported = true;
                    errorCaseJson = new JSONObject();
                    try {
                        errorCaseJson.put("desc", "Parser failed," + "status code " + handlers.httpStatusCode);
                        errorCaseJson.put("sub_error", 10004);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    errorCaseJsonStr = errorCaseJson.toString();
                    DCSStatisticsImpl.getInstance().reportError(
                            isFollowUp ? "5207" : "301",
                            asrStatus, requestTag, resultSource, requestId,
                            "-1", errorCaseJsonStr, 104, 10004, sn,
                            asrRetry == 1 ? 1 : 0, 1,
                            "", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.ec(TAG, "JSONException,", e);
        }
    }


    /**
     * Starts a new session. Multi-query recognition is requested through the params before they
     * are turned into JSON, and per-session state is reset. Wake-up is closed before the SDK
     * starts and reopened on asr.exit. eventStatus becomes PREPARE before updateSession because
     * that method does nothing while the status is EXIT. The session timer is 24 hours in the
     * 24-hour EC mode, otherwise the given timeout, or 30 s when the timeout is not positive.
     */
    @Override
    public void updateParams(HashMap<String, Object> params, boolean isFollowUp, long timeout) {

        super.updateParams(params, isFollowUp, timeout);
        DcsGlobalConfig.isAsrExitForTimeout = false;
        this.isFollowUp = isFollowUp;
        params.put("asr.enable-mutiply-speech", 1);
        params.put("mutiply_mtd", 0);
        params.put("mutiply_vst", 0);

        this.asrStatus = 0;
        this.eventStatus = AsrEventStatus.PREPARE;
        this.resultSource = 0;
        DcsGlobalConfig.isAsring = true;
        JSONObject sendParams = new JSONObject(params);
        LogUtil.ic(TAG, "startAsr() AsrMultipleResultDispatcher params:" + CommonUtil.hideToken(sendParams.toString()));
        WakeUpEngine.closeXiaodu();
        SpeechEventManager.startAsr(SystemServiceManager.getAppContext(), sendParams, eventListener);
        client.fireOnEnterOrExit(true);
        if (isFollowUp) {
            client.fireOnAsrState(IFollowupStateListener.AsrState.LISTENING_FOLLOW_UP);
        } else {
            client.fireOnAsrState(IFollowupStateListener.AsrState.LISTENING);
        }
        if (!DcsGlobalConfig.isEcModeDelay24H) {
            if (timeout > 0) {
                updateSession(timeout, false);
            } else {
                updateSession(30 * 1000L, false);
            }
        } else {
            updateSession(24 * 60 * 60 * 1000L, false);
        }

        DcsGlobalConfig.listenStartTimeInMilliseconds = System.currentTimeMillis();
        cancelListenReport();
    }

    /**
     * Besides answering, canStopAsr locks and reschedules the shared timer for 10 s with the
     * duplex reason when a query is mid-flight, so calling this can change when and why
     * recognition later stops.
     */
    @Override
    public boolean isAvailable() {
        return duplexLock.canStopAsr();
    }

    /**
     * Drops the pending timer and both sn maps, then clears sessions on every handler that
     * finishAll returns.
     */
    @Override
    public void release() {
        super.release();
        cancelTimeoutStop();
        multiSnMap.clear();
        eofSnMap.clear();

        List<AsrResultHandler> list = handlers.finishAll();
        for (AsrResultHandler handler : list) {
            if (handler != null) {
                handler.clearSessions();
            }
        }
    }

    /**
     * Asks the SDK to leave multi-query mode so no further queries start.
     */
    @Override
    public void onAsrFinish() {
        super.onAsrFinish();
        LogUtil.ic(TAG, "cancelFirstQuery()");
        SpeechEventManager.exitMultiAsr();

    }


    /**
     * If the SDK has already exited the listener is called at once; otherwise it is kept in
     * succeedCallback and a stop is requested, so completion comes through the exit path.
     */
    @Override
    public void setSucceedCallback(SucceedListener listener) {
        super.setSucceedCallback(listener);
        LogUtil.ic(TAG, "stopAsr() eventStatus:" + eventStatus);
        if (eventStatus == AsrEventStatus.EXIT) {
            if (listener != null) {
                listener.onSucceed();
            }
        } else {
            this.succeedCallback = listener;
            SpeechEventManager.stopASR(buildInterruptParams(0));
        }
    }

    /**
     * Both locks are reset first, so a stop deferred under an older timer does not hold back the
     * new one. The timer is reposted only when forced, never started, or when its remaining time
     * is shorter than the new delay, which means it can be extended but not shortened. Example: a
     * 30 s timer started 25 s ago has 5 s left; a new delay of 10 s is larger, so it is reposted
     * for 10 s, while a delay of 3 s leaves it alone.
     */
    @Override
    public void updateSession(long delay, boolean isForce) {
        if (eventStatus != AsrEventStatus.EXIT) {
            LogUtil.ic(TAG, "start delay timeout");
            timeoutLock.resetLock();
            duplexLock.resetLock();
            if (delay <= 0) {
                delay = 30 * 1000L;
            }

            delayStartedTime = System.currentTimeMillis();
            if (isForce || timeoutStopTask.getStartTime() == 0 ||
                    timeoutStopTask.getTimeOut() - (System.currentTimeMillis() - timeoutStopTask.getStartTime()) < delay) {
                timeoutStopTask.setStartTime(System.currentTimeMillis());
                timeoutStopTask.setTimeOut(delay);
                timeoutStopTask.stopReason = StopVoiceRequestReason.TIMEOUT;
                LogUtil.ic(TAG, "start delay timeout:" + delay + " timeoutStopAsrRunnable:" + timeoutStopTask +
                        " Thread:" + Thread.currentThread().getName() + " delayStartedTime:" + delayStartedTime);
                handler.removeCallbacks(timeoutStopTask);
                handler.postDelayed(timeoutStopTask, delay);
            }
        } else {
            LogUtil.ic(TAG, "start delay timeout,eventStatus == AsrEventStatus.EXIT");
        }

    }

    /**
     * Stops the timer and cancels every active handler on eventExecutor; handlers are skipped once
     * that executor is shut down.
     */
    @Override
    public void cancel() {
        cancelTimeoutStop();
        for (final AsrResultHandler resultHandler : handlers.finishAll()) {
            if (resultHandler != null && !eventExecutor.isShutdown()) {
                eventExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        resultHandler.cancel();
                    }
                });
            }
        }
    }

    @Override
    public void handleEvent(String speechNotifyEvent, String message, byte[] data) {
        //正常录音识别流程回环多次识别
        if ("asr.ready".equals(speechNotifyEvent)) {
            // SDK ready: recorded as a timing point.
            eventStatus = AsrEventStatus.READY;
            recordAsrReady();
        } else if ("asr.begin".equals(speechNotifyEvent)) {
            // A begin marks its sn as in progress in both locks, which defers timeout and duplex
            // stops until that sn finishes; the begin timing point is recorded only for query 1.
            eventStatus = AsrEventStatus.BEGIN;
            beginReceived = true;
            try {
                JSONObject beginJson = new JSONObject(message);
                String sn = beginJson.optString("sn");
                timeoutLock.begin2(sn);
                duplexLock.begin2(sn);
                if (beginJson.optInt("snIndex") == 1) {
                    recordAsrBegin();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 记录本次多条识别的Sn
            markMultiSn(message);
            RecordAsrPointHelper.getInstance().fireAsrEventBeginListener(System.currentTimeMillis(), message, 1);
        } else if ("asr.volume".equals(speechNotifyEvent)) {
            handleVolume(message);
        } else if ("asr.end".equals(speechNotifyEvent)) {
            // End of speech: the partial text is cleared, and THINKING is shown only while no dcs
            // result has arrived yet.
            eventStatus = AsrEventStatus.END;
            recordAsrVadEof(message, 1);
            beginReceived = false;
            DcsGlobalConfig.asrString = null;
            RecordAsrPointHelper.getInstance().fireAsrEventEndListener(System.currentTimeMillis(), message, 1, sessionId);
            notifyThinking(receivedDcsResult);
        } else if ("asr.partial".equals(speechNotifyEvent)) {
            eventStatus = AsrEventStatus.PARTIAL;
            handlePartial(message, data);
        } else if ("asr.cancel".equals(speechNotifyEvent)) {
            eventStatus = AsrEventStatus.CANCEL;
        } else if ("asr.finish".equals(speechNotifyEvent)) {
            // Finish handling: the message with the highest snIndex is kept for exit, and a
            // message with an equal index replaces the earlier one. Both locks are released for
            // the sn, which may reschedule a deferred stop 2 s later. A missing error key reads as
            // -1 here.
            eventStatus = AsrEventStatus.FINISH;
            int error, asrRetry;
            try {
                String sn;
                int snIndex;

                JSONObject finishJson = new JSONObject(message);
                sn = finishJson.optString("sn");
                snIndex = finishJson.optInt("snIndex");
                asrRetry = finishJson.optInt("asrRetry");
                if (snIndex >= maxSnIndex) {
                    lastAsrMessage = message;
                    maxSnIndex = snIndex;
                }
                timeoutLock.finish2(sn);
                duplexLock.finish2(sn);

                error = finishJson.optInt("error", -1);

                // Query 1 alone decides whether recognition goes on: it reports errors, records
                // asrErrorCode and subError, and may stop the SDK; if not stopped,
                // LISTENING_FOLLOW_UP is announced.
                if (snIndex == 1) {
                    multiExit = finishJson.optInt("multiExit", 0);

                    onFirstFinishErrorReport(finishJson, message, sn, error, asrRetry);

                    asrErrorCode = error;
                    subError = finishJson.optInt("sub_error", -1);
                    handleAsrError(error);

                    boolean stopped = onFirstFinishErrorStopAsr(error, subError, finishJson);
                    if (!stopped) {
                        client.fireOnAsrState(IFollowupStateListener.AsrState.LISTENING_FOLLOW_UP);
                    }


                    if (canceled) {
                        firstFinishMessage = message;
                    }
                } else {
                    // Later queries announce LISTENING_FOLLOW_UP only for follow-up sessions or
                    // when query 1 finished with error 0.
                    if (isFollowUp || (asrErrorCode != null && asrErrorCode == 0)) {
                        client.fireOnAsrState(IFollowupStateListener.AsrState.LISTENING_FOLLOW_UP);
                    }
                }
                handler.removeCallbacks(initiatorTask);
                // Marks the current initiator as FOLLOW_UP after a delay
                handler.postDelayed(initiatorTask, 2000);
                SpeedInfoUtil.getInstance().addMessage("sn", sn);
                // Per-snIndex records kept by AsrMultipleRecordUtil are dropped for later queries
                // as they finish; the whole store is cleared at exit.
                if (snIndex > 1) {
                    AsrMultipleRecordUtil.get().removeMsgIdBySnIndex(snIndex);
                }
            } catch (JSONException e) {
                // An unparseable finish before any parsed finish stops recognition once with the
                // transport-error reason and keeps the raw text so exit reports a failure.
                if (maxSnIndex == -1) {
                    maxSnIndex = 1;
                    LogUtil.ec(TAG, "stop asr JSONException");
                    cancelTimeoutStop();
                    SpeechEventManager.stopASR(buildInterruptParams(0));
                    lastAsrMessage = message;
                    DcsGlobalConfig.ecStopVoiceRequestReason = StopVoiceRequestReason.CLOSED_BY_TRANSPORT_ERROR;
                }
                e.printStackTrace();
                LogUtil.ec(TAG, "JSONException,", e);
            }
            handleHttpResponse(message);

        } else if ("asr.exit".equals(speechNotifyEvent)) {
            // Exit: wake-up is reopened and a timeout reason is recorded as a global flag before
            // the duplex stopped event clears the reason. Handlers are finished, and the result is
            // reported either through the cancellation path or through handleAsrFinish. Timers,
            // the listen report and the per-session record store are cleared, and IDLE is
            // announced.
            WakeUpEngine.openXiaodu();
            if (DcsGlobalConfig.ecStopVoiceRequestReason == StopVoiceRequestReason.TIMEOUT) {
                DcsGlobalConfig.isAsrExitForTimeout = true;
            }
            eventStatus = AsrEventStatus.EXIT;
            handler.removeCallbacks(initiatorTask);
            sendDuplexListenStopped();
            notifyHandlersFinish();
            DcsFramework framework = (DcsFramework) StaticUtil.dcsFrameWork;
            VoiceInputDeviceModule deviceModule = (VoiceInputDeviceModule) framework.getDeviceModule("ai.dueros.device_interface.voice_input");
            if (deviceModule != null) {
                deviceModule.cancelFollowUpAskListenTimedOutEvent();
            }
            fireSucceed();
            asrActive = false;
            if (canceled) {
                int asrRetry;
                String sn = "";
                // On the cancellation path the flag becomes true only if nothing was reported yet
                // and query 1's finish was stored; it is then handed to notifyResponseSucceed.
                errorReported = !errorReported && firstFinishMessage != null;
                try {
                    // When neither message parses (for example lastAsrMessage is still empty), sn
                    // stays "" and asrRetry falls back to 0.
                    JSONObject result = new JSONObject(firstFinishMessage != null ? firstFinishMessage : lastAsrMessage);
                    sn = result.optString("sn");
                    asrRetry = result.optInt("asrRetry");

                } catch (Exception e) {
                    asrRetry = 0;
                    LogUtil.ic(TAG, "SpeechConstant.CALLBACK_EVENT_ASR_EXIT JSONException ", e);
                }
                notifyResponseSucceed(HttpURLConnection.HTTP_OK, sn, errorReported, resultSource, asrRetry == 1 ? 1 : 0, 1, isFollowUp);

                canceled = false;
            } else {
                handleAsrFinish(lastAsrMessage);
            }
            receivedDcsResult = false;
            cancelTimeoutStop();
            cancelListenReport();
            client.fireOnAsrState(IFollowupStateListener.AsrState.IDLE);
            client.fireOnEnterOrExit(false);
            DcsGlobalConfig.isAsring = false;
            AsrMultipleRecordUtil.get().clear();

        } else if ("asr.eof".equals(speechNotifyEvent)) {
            // EOF: asrStatus 1 is carried by later reports, and later queries' sns are remembered
            // for the EOF flag in handleHttpResponse.
            asrStatus = 1;
            try {
                JSONObject eofJson = new JSONObject(message);
                String sn = eofJson.optString("sn");
                int snIndex = eofJson.optInt("snIndex");
                if (snIndex > 1) {
                    eofSnMap.put(sn, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (("msg.concect").equals(speechNotifyEvent)) {
            MicDetect.getInstance().startMicDetect();
            MicDetect.getInstance().startMicChange();
            MicDetect.getInstance().getMicUsing();
        }
    }

    @Override
    public AsrEventStatus getStatus() {
        return eventStatus;
    }


    /**
     * Returns whether query 1's finish stopped the SDK. Follow-up sessions and multiExit 1 never
     * stop here. With error 0 it stops only if query 1 produced no dcs result. With an error it
     * keeps going only for sub_error 7001 while closeAsrOnError is false. When stopping, error 7
     * with 7002 leaves the stop reason untouched, and any other error 7 sets CLOSED_BY_ASR_ERROR.
     * Every other code, including 0 when no first result came, also sets that reason and fires
     * AsrEnd with error 10000.
     */
    private boolean onFirstFinishErrorStopAsr(int error, int subError, JSONObject finishJson) {

        LogUtil.ic(TAG, "onFirstFinishErrorStopASR() isFollowUp:" + isFollowUp
                + " multiExit:" + multiExit + " error:" + error + " subError:" + subError + " DcsGlobalConfig.closeAsrOnError:" + DcsGlobalConfig.closeAsrOnError
                + " isFirstAsrReceiveDcsResult:" + firstResultReceived);
        if (isFollowUp) {
            return false;
        }
        if (multiExit == 1) {
            //end不停止识别
            return false;
        }
        boolean isStopAsr = true;
        if (error == 0) {
            if (!firstResultReceived) {
                isStopAsr = true;
            } else {
                isStopAsr = false;
            }
        } else {
            if (subError == 7001 && !DcsGlobalConfig.closeAsrOnError) {
                isStopAsr = false;
            } else {
                isStopAsr = true;
            }
        }

        LogUtil.ic(TAG, "onFirstFinishErrorStopASR() isStopAsr:" + isStopAsr);
        if (isStopAsr) {
            cancelTimeoutStop();
            SpeechEventManager.stopASR();
            if (error == 7) {
                if (subError == 7002) {
                    //不回报CLOSED_BY_ASR_ERROR
                } else {
                    DcsGlobalConfig.ecStopVoiceRequestReason = StopVoiceRequestReason.CLOSED_BY_ASR_ERROR;
                }

            } else {
                DcsGlobalConfig.ecStopVoiceRequestReason = StopVoiceRequestReason.CLOSED_BY_ASR_ERROR;
                AsrEndHandler.getInstance().firOnAsrEnd(firstAudioReceived,
                        new DcsErrorCode(10000, subError, ""));
            }
            return true;
        }
        return false;

    }

    /**
     * Reports query 1's finish unless the session was cancelled or multiExit is 1. Sub-errors 7001
     * and 3101 are reported as 304 (5209 for follow-up) with the SPEECH_SDK reason, and other
     * errors as 301 (5207). A zero error still counts as failure 301 with sub_error 0 when no dcs
     * result arrived. Each branch reports only while errorReported is false.
     */
    private void onFirstFinishErrorReport(JSONObject finishJson, String message, String sn, int error, int asrRetry) {
        if (!canceled && multiExit != 1) {
            if (error != 0) {
                int subError = finishJson.optInt("sub_error");
                if (subError == 7001 || subError == 3101) {
                    if (!errorReported) {
                        errorReported = true;
                        DCSStatisticsImpl.getInstance().reportError(
                                isFollowUp ? "5209" : "304",
                                asrStatus, requestTag, resultSource, requestId,
                                "-1", message, 104, subError, sn,
                                asrRetry == 1 ? 1 : 0, 1,
                                StopVoiceRequestReason.SPEECH_SDK.toString(), subError + "");
                    }

                } else {
                    if (!errorReported) {
                        errorReported = true;
                        DCSStatisticsImpl.getInstance().reportError(
                                isFollowUp ? "5207" : "301",
                                asrStatus, requestTag, resultSource, requestId,
                                "-1", message, 104, subError, sn,
                                asrRetry == 1 ? 1 : 0, 1,
                                "", "");
                    }
                }
            } else {
                if (!receivedDcsResult && !errorReported) {
                    errorReported = true;
                    DCSStatisticsImpl.getInstance().reportError(
                            isFollowUp ? "5207" : "301",
                            asrStatus, requestTag, resultSource, requestId,
                            "-1", message, 104, 0, sn,
                            asrRetry == 1 ? 1 : 0, 1,
                            "", "");
                }
            }
        } else {
            LogUtil.ic(TAG, "onFirstFinishErrorReport isCanceled:" + canceled + " multiExit:" + multiExit);
        }
    }

    /**
     * handle asr.partial
     */
    private void handlePartial(String messageString, byte[] data) {
        // Partial and final texts update the global ASR text only while a begin is open; final
        // results also record their timing and are handed to the client for parsing, and only
        // query 1's final result is written to the log.
        try {
            JSONObject result = new JSONObject(messageString);
            String resultType = result.optString("result_type");
            String sn = result.optString("sn");
            if ("partial_result".equals(resultType)) {
                DcsGlobalConfig.isReceivedAsrResult = true;
                if (beginReceived) {
                    DcsGlobalConfig.asrString = result.optString("best_result");
                }
            } else if ("final_result".equals(resultType)) {
                DcsGlobalConfig.isReceivedAsrResult = true;

                if (beginReceived) {
                    DcsGlobalConfig.asrString = result.optString("best_result");
                }
                long resultTime = System.currentTimeMillis();
                DCSStatisticsImpl.getInstance().setVoiceObjectAsrFinalResultT(resultTime, result.optString("best_result"));

                SpeedInfoUtil.getInstance().addMessage("asr_final_result", resultTime);
                if (result.optInt("snIndex") == 1) {
                    writeLog(messageString);
                }

                client.parseAsrPartialResult(messageString, requestBody);
            } else if ("third_result".equals(resultType)) {
                handleThirdResult(result, data, sn);
            } else {
                LogUtil.wc(TAG, "no match  resultType ignore, resultType:" + resultType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.ec(TAG, "handlePartial-error,", e);
        }
    }

    /**
     * handle third result callback
     */
    private void handleThirdResult(JSONObject result, byte[] data, String sn) {
        // Accepts only payloads longer than 12 bytes whose bytes 4 through 11, read as a string in
        // the default charset, contain "dcs"; bytes from 12 on are the directive data. Example: a
        // 20-byte array passes 8 bytes on. Anything else, including null data, is ignored without
        // a log entry.
        try {
            if (data != null && data.length > 12
                    && new String(data, 4, 8).contains("dcs")) {

                resultSource = 1;
                // A dcs result means this later query is no longer pending, so cancellation will
                // not report it as cancelled.
                multiSnMap.remove(sn);
                byte[] filter = Arrays.copyOfRange(data, 12, data.length);
                if (result.optInt("snIndex") == 1) {
                    firstResultReceived = true;
                }
                receivedDcsResult = true;
                SpeedInfoUtil.getInstance().addMessage("dcs_result", System.currentTimeMillis());

                dispatchDirective(result, filter);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes directive data to the handler of its sn.
     */
    private void dispatchDirective(JSONObject result, byte[] data) {

        // Data without an sn is dropped; a retry first discards the old handler for the sn, then
        // the handler is fetched or created, and receivedDcsResult is set only when one exists.
        String sn = result.optString("sn");
        int snIndex = result.optInt("snIndex");

        if (TextUtils.isEmpty(sn)) {
            LogUtil.wc(TAG, "SN isEmpty,Directive data give up!");
            return;
        }

        int asrRetry = result.optInt("asrRetry");
        if (asrRetry == 1) {
            resetForRetry(asrRetry, sn);
        }
        AsrResultHandler asrResultHandler =
                handlers.getOrAddHandler(sn, snIndex, asrRetry, requestTag, requestId);
        if (asrResultHandler != null) {
            receivedDcsResult = true;
            asrResultHandler.handleData(data);
        }

    }

    /**
     * The synchronized compare-and-set on lastAsrRetry lets only the first call per retry value
     * act, even when directive and audio threads race. Because lastAsrRetry is a single field for
     * the dispatcher, after one reset with value 1 later calls return early whatever their sn. The
     * old handler's callback is detached before cancel.
     */
    private void resetForRetry(int asrRetry, String sn) {
        if (TextUtils.isEmpty(sn)) {
            LogUtil.wc(TAG, "SN isEmpty");
            return;
        }
        synchronized (this) {
            if (lastAsrRetry == asrRetry) {
                return;
            }
            lastAsrRetry = asrRetry;
        }
        if (asrRetry == 1) {
            AsrResultHandler asrResultHandler = handlers.removeHandler(sn);
            if (asrResultHandler != null) {
                asrResultHandler.setCallback(null);
                asrResultHandler.cancel();
            }
        }
    }

    @Override
    public void onTtsData(JSONObject header, byte[] data, final int offset, int len) {
        super.onTtsData(header, data, offset, len);
        String sn = header.optString("sn");
        int snIndex = header.optInt("snIndex");
        if (TextUtils.isEmpty(sn)) {
            LogUtil.wc(TAG, "SN isEmpty,Audio data give up!");
            return;
        }

        int asrRetry = header.optInt("asrRetry");
        if (asrRetry == 1) {
            resetForRetry(asrRetry, sn);
        }
        if (snIndex == 1 && firstAudioReceived == false) {
            firstAudioReceived = true;
            LogUtil.ic(TAG, "spsdk-AsrMultiple-firstAudio");
            firstAudioTime = System.currentTimeMillis();
        }
        AsrResultHandler asrResultHandler = handlers.getOrAddHandler(sn, snIndex, asrRetry, requestTag, requestId);
        if (asrResultHandler != null) {
            asrResultHandler.handleAudioResponse(header, data, offset, len, firstAudioTime);
        } else {
            LogUtil.ic(TAG, "asrResultHandler is null");
        }
    }


    /**
     * Cancels the session. While active, the timer and handlers are cancelled, canceled is set so
     * exit takes the cancellation path, the SDK is told to exit, and pending later queries are
     * reported as cancelled. When already inactive, success is reported at once with an empty sn.
     */
    @Override
    public void startAsr2(int needCloseAsr, IResponseListener cancelCallback, boolean isRecordResultTime) {
        super.startAsr2(needCloseAsr, cancelCallback, isRecordResultTime);
        cancelTimeoutStop();
        this.cancelCallback = cancelCallback;
        if (asrActive) {
            LogUtil.ic(TAG, "cancelAsr isAsring is true");
            cancel();
            canceled = true;
            SpeechEventManager.exitASR(buildCancelParams(needCloseAsr, isRecordResultTime));
            clearMultiAsrStatistics();
        } else {
            LogUtil.ic(TAG, "cancelAsr isAsring is false");
            notifyResponseSucceed(HttpURLConnection.HTTP_OK, "", true, resultSource,
                    0, 1, false);
        }

    }

    /**
     * Runs on the client's handler thread and reports error 10000 with the sub_error, desc and
     * originMsg taken from errorMessage. Statistics follow only for snIndex 1, so the -1 callers
     * skip them. The messages built in handleAsrFinish carry no asrRetry key, so it reads 0 for
     * them.
     */
    private void notifyFailed(String errorMessage, final String sn, final int snIndex) {
        client.getHandler().post(new Runnable() {
            @Override
            public void run() {
                int subError = 0;
                int asrRetry = 0;
                String slotCase = "";
                if (responseCallback != null) {
                    DcsErrorCode dcsErrorCode = new DcsErrorCode();
                    dcsErrorCode.error = 10000;

                    try {
                        LogUtil.ec(TAG, "errorMessage:" + errorMessage);
                        JSONObject messageObject = new JSONObject(errorMessage);
                        subError = messageObject.optInt("sub_error");
                        String desc = messageObject.optString("desc");
                        slotCase = messageObject.optString("originMsg");
                        asrRetry = messageObject.optInt("asrRetry");
                        dcsErrorCode.subError = subError;
                        dcsErrorCode.errorMsg = desc;
                        dcsErrorCode.originMsg = slotCase;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    responseCallback.onFailed(dcsErrorCode);
                }


                if (snIndex == 1) {
                    if (subError == 7001 || subError == 3101) {
                        if (!errorReported) {
                            errorReported = true;
                            DCSStatisticsImpl.getInstance().reportError(
                                    isFollowUp ? "5209" : "304",
                                    asrStatus, requestTag, resultSource, requestId,
                                    "-1", slotCase, 104, subError, sn,
                                    asrRetry == 1 ? 1 : 0, 1,
                                    StopVoiceRequestReason.SPEECH_SDK.toString(), "" + subError);
                        }

                    } else {
                        if (!errorReported) {
                            errorReported = true;
                            DCSStatisticsImpl.getInstance().reportError(
                                    isFollowUp ? "5207" : "301",
                                    asrStatus, requestTag, resultSource, requestId,
                                    "-1", slotCase, 104, subError, sn,
                                    asrRetry == 1 ? 1 : 0, 1,
                                    "", "");
                        }
                    }
                }
            }
        });
    }

    /**
     * THINKING is announced only while no dcs result has arrived; once results are flowing the
     * state is left as is.
     */
    private void notifyThinking(boolean isReceiveDcsResult) {
        if (isReceiveDcsResult) {
            LogUtil.ic(TAG, "isReceiveDcsResult return!");
            return;
        }
        LogUtil.ic(TAG, "ThinkState THINKING");
        client.fireOnThinkState(IFollowupStateListener.ThinkState.THINKING);
    }

    /**
     * Timer that stops recognition; startTime and timeOut are mirrored into DcsGlobalConfig and
     * used by updateSession to work out the remaining time.
     */
    private class TimeoutStopTask implements Runnable {
        private long startTime = 0;
        private long timeOut = 0;
        /**
         * Chooses which lock run consults; StopLock.startTimeout overwrites it with the lock's own
         * reason.
         */
        public StopVoiceRequestReason stopReason = StopVoiceRequestReason.TIMEOUT;

        public long getStartTime() {
            return startTime;
        }

        public long getTimeOut() {
            return timeOut;
        }

        @Override
        public void run() {
            // After exit it does nothing; otherwise the lock for stopReason must allow the stop,
            // and a refusal has already reposted this task 10 s later, so the check repeats until
            // the in-progress query finishes.
            if (eventStatus != AsrEventStatus.EXIT) {
                boolean isResetTimeoutAvailable = false;
                if (stopReason == StopVoiceRequestReason.TIMEOUT) {
                    isResetTimeoutAvailable = timeoutLock.canStopAsr();
                } else {
                    isResetTimeoutAvailable = duplexLock.canStopAsr();
                }
                if (isResetTimeoutAvailable) {

                    long endTime = System.currentTimeMillis();
                    LogUtil.ic(TAG, "timeout exec SpeechEventManager.stopASR timeoutStopAsrRunnable:" + timeoutStopTask +
                            " Thread:" + Thread.currentThread().getName() + " endTime:" + endTime + " 耗时:" + (endTime - delayStartedTime));
                    DcsGlobalConfig.ecStopVoiceRequestReason = stopReason;
                    SpeechEventManager.stopASR(buildInterruptParams(0));
                }
            } else {
                LogUtil.ic(TAG, "start delay timeout,eventStatus =" + eventStatus);
            }
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
            DcsGlobalConfig.startTime = startTime;
        }

        public void setTimeOut(long timeOut) {
            this.timeOut = timeOut;
            DcsGlobalConfig.timeOut = timeOut;
        }
    }

    /**
     * Defers a stop while a query is between begin and finish. beginSn holds that query's sn, and
     * lockSn and locked record that a stop was refused. Example: the timer fires while sn "a" is
     * open, so the stop is refused and a 10 s retry is posted. When "a" finishes 3 s later, locked
     * reposts the task for 2 s, and on that run beginSn is empty, so recognition stops.
     */
    private class StopLock {
        private volatile String beginSn;
        private volatile String lockSn;
        private volatile boolean locked;
        private StopVoiceRequestReason reason = StopVoiceRequestReason.TIMEOUT;

        public StopLock(StopVoiceRequestReason reason) {
            beginSn = "";
            lockSn = "";
            locked = false;
            this.reason = reason;
        }

        /**
         * Empty sns are ignored, and while a refused stop is pending (lockSn set) a new begin is
         * not tracked, so later queries cannot keep pushing the stop back.
         */
        private void begin2(String sn) {
            if (TextUtils.isEmpty(sn)) {
                return;
            }
            if (TextUtils.isEmpty(lockSn)) {
                LogUtil.dc(TAG, "begin() begin:" + sn
                        + " reason" + reason);
                beginSn = sn;
            }
        }

        /**
         * Only the finish of the tracked sn clears it; if a stop was refused meanwhile, the stop
         * is retried 2 s later instead of waiting for the 10 s retry.
         */
        private void finish2(String sn) {
            if (TextUtils.isEmpty(sn)) {
                return;
            }
            if (sn.equals(beginSn)) {
                LogUtil.dc(TAG, "finish() begin:" + beginSn + " lockLastBeginSn:" + lockSn
                        + " reason" + reason);
                if (locked) {
                    startTimeout(2000L);
                }
                beginSn = "";
            }
        }

        /**
         * Refusing has side effects: the in-progress sn is locked and the shared timer is reposted
         * for 10 s with this lock's reason.
         */
        private boolean canStopAsr() {
            LogUtil.dc(TAG, "isCanStopAsr() begin:" + beginSn + " lockLastBeginSn:" + lockSn
                    + " reason" + reason);
            if (!TextUtils.isEmpty(beginSn)) {
                lockSn = beginSn;
                locked = true;
                //如果begin不能停止就再延时
                startTimeout(10000L);
                return false;
            }
            return true;
        }

        /**
         * Clears only the refusal; an open beginSn stays tracked so the next check still sees the
         * query in progress.
         */
        private void resetLock() {
            lockSn = "";
            locked = false;
        }

        /**
         * Reuses the dispatcher's single timer, so any earlier pending stop, whatever its reason,
         * is replaced by this one.
         */
        private void startTimeout(long ms) {
            LogUtil.ic(TAG, "start delay timeout:" + ms + " timeoutStopAsrRunnable:" + timeoutStopTask +
                    " Thread:" + Thread.currentThread().getName() + " delayStartedTime:" + delayStartedTime);

            timeoutStopTask.setStartTime(System.currentTimeMillis());
            timeoutStopTask.setTimeOut(ms);
            timeoutStopTask.stopReason = reason;
            handler.removeCallbacks(timeoutStopTask);
            handler.postDelayed(timeoutStopTask, ms);
        }

    }
}
