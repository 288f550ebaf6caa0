/*
 * Builds and starts a speech-recognition session on the speech SDK and hands its results to a
 * dispatcher that is created fresh for each session. startAsr waits until the speech resources
 * have been copied. startAsrNow then maps the initiator type to a trigger mode and VAD choice,
 * refuses to start while the previous dispatcher's status is not EXIT, creates a multiple or
 * standard dispatcher, and assembles the SDK parameter map from request headers, wake-up data and
 * config. The static getPam path builds the same header JSON by creating a ListenStarted request
 * on the main handler thread. Static fields (the last constructed engine, the request and audio
 * streams) are shared between these paths. Several global wake-up values are consumed and reset
 * each time a session starts.
 */
package com.baidu.duer.dcs.link.puffer.framework;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.api.config.SdkConfigProvider;
import com.baidu.duer.dcs.devicemodule.voiceinput.VoiceInputDeviceModule;
import com.baidu.duer.dcs.devicemodule.voiceinput.message.Initiator;
import com.baidu.duer.dcs.devicemodule.voiceinput.message.ListenStartedPayload;
import com.baidu.duer.dcs.devicemodule.voiceprint.VoiceRecordedPayload;
import com.baidu.duer.dcs.framework.DcsFramework;
import com.baidu.duer.dcs.link.puffer.dispatcher.AsrMultipleResultDispatcher;
import com.baidu.duer.dcs.link.puffer.dispatcher.AsrResultDispatcher;
import com.baidu.duer.dcs.link.puffer.dispatcher.StandardAsrResultDispatcher;
import com.baidu.duer.dcs.link.puffer.dispatcher.SucceedListener;
import com.baidu.duer.dcs.link.puffer.util.AsrMultipleRecordUtil;
import com.baidu.duer.dcs.link.puffer.util.SpeechResManager;
import com.baidu.duer.dcs.link.puffer.wakeup.WakeUpState;
import com.baidu.duer.dcs.util.AsrEventStatus;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.IDcsFrameWork;
import com.baidu.duer.dcs.util.StaticUtil;
import com.baidu.duer.dcs.util.async.AsyncCaller;
import com.baidu.duer.dcs.util.async.ThreadPoolManager;
import com.baidu.duer.dcs.util.dispatcher.DialogRequestIdHandler;
import com.baidu.duer.dcs.util.http.Http1Codec;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.ClientContext;
import com.baidu.duer.dcs.util.message.DcsRequestBody;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.util.AudioCompressConfig;
import com.baidu.duer.dcs.util.util.CommonUtil;
import com.baidu.duer.dcs.util.util.DateUtil;
import com.baidu.duer.dcs.util.util.DcsGlobalConfig;
import com.baidu.duer.dcs.util.util.DeviceUtil;
import com.baidu.duer.dcs.util.util.FileUtil;
import com.baidu.duer.dcs.util.util.IOUtil;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.speech.SpeechEventManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别引擎，处理语音识别后逻辑。
 * 依赖于语音识别SDK。
 */
public class AsrEngine {
    public static final String TAG = "DcsAsrEngine";
    /**
     * Sent as max_data_len in every parameter JSON; 19456 is 19 × 1024.
     */
    private static final int DCS_MAX_DATA_LEN = 19456;
    /**
     * 单例实例
     */
    private static volatile AsrEngine asrEngine;

    /**
     * Holds the latest HTTP request stream, set by either getPam or startAsrNow; a later call
     * overwrites it, and release closes whichever is current.
     */
    private static InputStream requestStream;

    /**
     * Audio supplied by the caller instead of the microphone; only set when startAsrNow receives a
     * non-null inputStream, so an older stream can remain here otherwise.
     */
    private static InputStream asrInputStream;

    /**
     * Starts at EXIT and is refreshed from the current dispatcher before each start; startAsrNow
     * only proceeds when it is EXIT or when there is no listener to report to.
     */
    private volatile AsrEventStatus eventStatus = AsrEventStatus.EXIT;
    /**
     * 下一次请求使用的initiator
     */
    public Initiator nextInitiator;
    // 主线程中执行
    private Handler mainHandler;
    /**
     * Both executors are single-threaded callers handed to every dispatcher this engine creates,
     * so results and callbacks of consecutive sessions share the same two threads.
     */
    private AsyncCaller asrResultExecutor;
    private AsyncCaller asrSpCbExecutor;
    /**
     * Replaced by a new instance on each successful startAsrNow; all cancel, stop and timeout
     * calls go to the current one and do nothing while it is null.
     */
    public volatile AsrResultDispatcher asrResultDispatcher;
    private PufferDcsClient pufferDcsClient;
    private SdkConfigProvider sdkConfigProvider;
    /**
     * Registers itself as the static engine that getDcsRequestBody and getPam read, so the most
     * recently constructed engine wins until release clears it.
     */
    public AsrEngine(PufferDcsClient pufferDcsClient, Handler mainHandler, SdkConfigProvider sdkConfigProvider) {
        asrResultExecutor = ThreadPoolManager.getInstance().getSingleAsyncCaller("AsrResult");
        asrSpCbExecutor = ThreadPoolManager.getInstance().getSingleAsyncCaller("AsrSpCb");
        this.pufferDcsClient = pufferDcsClient;
        this.mainHandler = mainHandler;
        this.sdkConfigProvider = sdkConfigProvider;
        asrEngine = this;
        if (DcsGlobalConfig.SINK_WAKEUP_PRODUCT_MAP.get("pufferwatch") != null) {
            LogUtil.ic(TAG, "setSinkRom");
        }
        // The final-result file and its worker thread are only set up when a file named
        // final_result exists at the external storage root; otherwise fos and
        // handlerForFinalResult stay null and are passed to dispatchers as null.
        String fileStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/final_result";
        File file_final = new File(fileStr);
        if (file_final.exists()) {
            try {
                // The output file name is prefixed with the formatted current time, so each engine
                // instance writes to its own file under the app's files directory.
                String filePath = SystemServiceManager.getAppContext().getFilesDir().getAbsolutePath() +
                        File.separator + DateUtil.format(System.currentTimeMillis()) + "-final_result.txt";
                File file = new File(filePath);
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The thread is started even if opening the file failed, in which case fos is null but
            // handlerForFinalResult is still usable.
            mWorkerThreadForFinalResult = new HandlerThread("FinalResult");
            mWorkerThreadForFinalResult.start();
            handlerForFinalResult = new Handler(mWorkerThreadForFinalResult.getLooper());
        }
    }

    /**
     * Fills the header fields shared by getPam and startAsrNow; a null object is ignored, and a
     * JSONException stops at the failing put, leaving the earlier fields in place.
     */
    private static void addCommonPam(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // With enableSkyHttpHeader the standby id becomes the device id and the real unique id
            // moves to a separate key; otherwise the unique id is the device id. StandbyDeviceId
            // is added in both cases.
            if (DcsGlobalConfig.enableSkyHttpHeader) {
                if (!TextUtils.isEmpty(CommonUtil.getStandbyIdCrTime())) {
                    jsonObject.put("StandbyDeviceIdCreateT",  CommonUtil.getStandbyIdCrTime());
                }
                jsonObject.put("dueros-device-id", CommonUtil.getStandbyId());
                jsonObject.put("chuangwei-origin-device-id", CommonUtil.getDeviceUniqueID());
            } else {
                jsonObject.put("dueros-device-id", CommonUtil.getDeviceUniqueID());
            }
            jsonObject.put("StandbyDeviceId", CommonUtil.getStandbyId());
            jsonObject.put("authorization", "Bearer " + HttpConfig.getAccessToken());
            jsonObject.put("user-agent", HttpConfig.getUserAgent());
            jsonObject.put("LinkVersion", 3);
            jsonObject.put("SupportFastTLV", 2);
            jsonObject.put("max_data_len", DCS_MAX_DATA_LEN);

            String realCookie = HttpConfig.getRealCookie();
            if (!TextUtils.isEmpty(realCookie)) {
                jsonObject.put("cookie", realCookie);
            }

            String clientId = HttpConfig.getClientId();
            if (!TextUtils.isEmpty(clientId)) {
                jsonObject.put("client_id", clientId);
            }

            jsonObject.put("device-tag", HttpConfig.DEVICE_TAG);
            jsonObject.put("didp-token", HttpConfig.DIDP_TOKEN);

            jsonObject.put("submodel", DeviceUtil.getSubmodel());
            jsonObject.put("Accept-Encoding", "gzip");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutates requestBody: matching client contexts are removed from its own list through the
     * iterator, so they are also gone for any later toJsonBody call on the same body.
     */
    private static void addDcsRequestBody(JSONObject jsonParam, DcsRequestBody requestBody) {
        try {
            if (requestBody.clientContext != null) {
                Iterator<ClientContext> iterator = requestBody.clientContext.iterator();
                while (iterator.hasNext()) {
                    ClientContext clientContext = iterator.next();
                    if (clientContext != null && clientContext.getHeader() != null &&
                            ("ai.dueros.device_interface.alerts".equals(clientContext.getHeader().getNamespace())
                                    || "ai.dueros.device_interface.extensions.custom_user_interaction".equals(
                                    clientContext.getHeader().getNamespace()))) {
                        iterator.remove();
                        LogUtil.ic(TAG, "remove context:" + clientContext.getHeader().getNamespace());
                    }
                }
            }
            // The size check covers the whole JSON, headers included. For example, 2,000
            // characters of headers plus a 14,000-character body gives 16,000 ≥ 15,360, so value
            // is dropped and only the headers remain.
            jsonParam.put("value", requestBody.toJsonBody());
            int length = jsonParam.toString().length();
            if (length >= 1024 * 15) {
                jsonParam.remove("value");
                LogUtil.ic(TAG, "dcsParam length >= 15k,remove value,length:" + length);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored stream without clearing the field.
     */
    public static InputStream getAndRemoveAsrInputStream() {
        return asrInputStream;
    }

    public static InputStream getAndRemoveRequestStream() {
        LogUtil.dc(TAG, "start invoke getAndRemoveRequestStream");
        return requestStream;
    }

    public static String getDcsData() {
        LogUtil.ic(TAG, "getDcsData()");
        // Returns the same method-reference string that startAsrNow puts under dcs_data, naming
        // the getter for requestStream.
        String requestId = "#com.baidu.duer.dcs.link.puffer.framework.AsrEngine.getAndRemoveRequestStream()";
        return requestId;
    }

    /**
     * Creates a new ListenStarted request with a fresh dialog request id; returns null when no
     * framework is registered in StaticUtil. It is called from getPam on the main handler thread.
     */
    public static DcsRequestBody getDcsRequestBody() {
        DcsRequestBody requestBody = null;
        IDcsFrameWork idcsFrameWork = StaticUtil.dcsFrameWork;
        if (idcsFrameWork != null) {
            String dialogRequestId = DialogRequestIdHandler.getInstance().createNextActiveDialogRequestId();
            DialogRequestIdHeader dialogRequestIdHeader = new DialogRequestIdHeader(
                    "ai.dueros.device_interface.voice_input",
                    "ListenStarted", dialogRequestId);
            // Records the message id with its creation time so multi-round records can be matched
            // later; startAsrNow clears these records in EC mode.
            AsrMultipleRecordUtil.get().add(dialogRequestIdHeader.getMessageId(), System.currentTimeMillis());
            ListenStartedPayload listenStartedPayload = new ListenStartedPayload(AudioCompressConfig.
                    CURRENT_AUDIO_COMPRESS_TYPE);
            VoiceInputDeviceModule voiceInputDeviceModule
                    = (VoiceInputDeviceModule) ((DcsFramework) StaticUtil.dcsFrameWork)
                    .getDeviceModule("ai.dueros.device_interface.voice_input");

            // An initiator set through setNextInitiator is used once and then cleared. Otherwise a
            // FOLLOW_UP initiator is built that copies the module's current payload. If the
            // voice-input module is missing, the initiator stays null.
            Initiator initiator = null;
            if (asrEngine != null && asrEngine.nextInitiator != null) {
                initiator = asrEngine.nextInitiator;
                asrEngine.nextInitiator = null;
            } else {
                if (voiceInputDeviceModule != null) {
                    initiator = new Initiator();
                    Initiator current = voiceInputDeviceModule.getCurrentInitiator();
                    if (current != null) {
                        initiator.payload = current.payload;
                    }
                }
                if (initiator != null) {
                    initiator.type = "FOLLOW_UP";
                }
            }
            listenStartedPayload.initiator = initiator;
            Event event = new Event(dialogRequestIdHeader, listenStartedPayload);
            requestBody = new DcsRequestBody(event);
            if (!TextUtils.isEmpty(HttpConfig.globalDebugBotId)) {
                requestBody.setDebugBot(HttpConfig.globalDebugBotId);
            }
            requestBody.setClientContext(StaticUtil.dcsFrameWork.clientContexts());
            if (voiceInputDeviceModule != null) {
                // Only the multiple-result dispatcher is told that listening started; the module's
                // current initiator is updated so the next request can copy its payload.
                if (asrEngine != null && asrEngine.asrResultDispatcher instanceof AsrMultipleResultDispatcher) {
                    ((AsrMultipleResultDispatcher) asrEngine.asrResultDispatcher).onListenStarted();
                }
                voiceInputDeviceModule.setCurrentInitiator(initiator);
            }
        }
        return requestBody;
    }

    /**
     * Runs on a caller thread and blocks until the main handler has built the request body. It
     * must not be called on that handler's own thread, since the posted runnable could then never
     * run.
     */
    public static String getPam() {
        final JSONObject jsonParam = new JSONObject();
        LogUtil.ic(TAG, "getPam() start invoke");
        long startTime = System.currentTimeMillis();
        addCommonPam(jsonParam);
        final DcsRequestBody[] bodyHolder = new DcsRequestBody[1];
        // The monitor is taken before posting so the runnable cannot reach notify until wait has
        // released the lock, which rules out a notify that fires before the wait.
        synchronized (jsonParam) {
            AsrEngine engine = asrEngine;
            if (engine != null) {
                engine.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (jsonParam) {
                            // The engine may have been released between posting and running.
                            // notify is still called so the waiting thread is always woken,
                            // leaving bodyHolder empty.
                            if (asrEngine != null) {
                                DcsRequestBody dcsRequestBody = getDcsRequestBody();
                                bodyHolder[0] = dcsRequestBody;
                            }
                            jsonParam.notify();
                        }
                    }
                });
                try {
                    jsonParam.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // With no engine or no framework, bodyHolder stays empty and the returned pam holds only
        // the common headers; no request stream is set.
        DcsRequestBody requestBody = bodyHolder[0];
        if (requestBody != null) {
            // The body JSON is taken before addDcsRequestBody strips the alert and
            // custom-interaction contexts, so the request stream still includes them while the pam
            // value does not.
            String dcsData = requestBody.toJsonBody();
            addDcsRequestBody(jsonParam, requestBody);

            Map<String, String> extensionMultipartHeader
                    = HttpConfig.getExtensionMultipartHeader(requestBody.getNameSpace(), requestBody.getEventName());

            InputStream http1Codec = new Http1Codec().
                    createRequestStreamIfBigToGzip("post",
                            "https", "/dcs/puffer2/asr",
                            dcsData, "ListenStarted",
                            extensionMultipartHeader);
            setRequestStream(http1Codec);
        }

        String pam = jsonParam.toString();
        LogUtil.ic(TAG, "getPam() end invoke return time: " + (System.currentTimeMillis() - startTime) + " pam:"
                + CommonUtil.hideToken(pam));
        return pam;
    }

    public static void setAsrInputStream(InputStream asrInputStream) {
        AsrEngine.asrInputStream = asrInputStream;
    }

    public static void setRequestStream(InputStream requestStream) {
        LogUtil.dc(TAG, "setRequestStream");
        AsrEngine.requestStream = requestStream;
    }

    /**
     * Opened only by the constructor's final-result branch; shared with every dispatcher and
     * flushed and closed in release.
     */
    private FileOutputStream fos;
    public HandlerThread mWorkerThreadForFinalResult;
    private Handler handlerForFinalResult;

    private void startAsrNow(DcsRequestBody dcsRequestBody, InputStream inputStream,
                             HashMap<String, Object> dcsSdkSpecialParam, String initiatorType,
                             long sessionId, boolean isWakeUpMode, String dialogRequestId, String messageId, String type,
                             String preDialogRequestId, IResponseListener iResponseListener) {
        // Mapping used below: PRESS_AND_HOLD → mode 3 with touch VAD; FOLLOW_UP and FOLLOW_UP_ASK
        // → mode 0 with early return; TAP → 1; WAKEWORD → 2. Any other or null type keeps mode 0
        // with neither early return nor touch VAD.
        int triggerMode = 0;
        boolean isUseEarlyReturn = false;
        boolean isTouchVad = false;
        if ("PRESS_AND_HOLD".equals(initiatorType)) {
            isTouchVad = true;
            triggerMode = 3;
            isUseEarlyReturn = false;
        } else if ("FOLLOW_UP".equals(initiatorType)
                || "FOLLOW_UP_ASK".equals(initiatorType)) {
            isUseEarlyReturn = true;
            triggerMode = 0;
        } else if ("TAP".equals(initiatorType)) {
            isUseEarlyReturn = false;
            triggerMode = 1;
        } else if ("WAKEWORD".equals(initiatorType)) {
            isUseEarlyReturn = false;
            triggerMode = 2;
        }
        // For anything but a wake word, any stored wake-up data would describe an older event, so
        // it is cleared before the wakeup fields are read into params.
        if (triggerMode != 2) {
            // 非唤醒词触发时重置唤醒状态
            WakeUpState.reset();
        }
        // The status comes from the previous session's dispatcher. onPrepareStart is called on it
        // before the busy check, even when the start is then rejected.
        if (asrResultDispatcher != null) {
            eventStatus = asrResultDispatcher.getEventStatus();
            asrResultDispatcher.onPrepareStart();
        }

        // With no listener the busy check is skipped and the session starts anyway. When rejected,
        // the listener gets code 10000 with sub error 1, the SDK's ASR is exited, and the status
        // is forced back to EXIT so the next attempt can proceed.
        if (eventStatus != AsrEventStatus.EXIT && iResponseListener != null) {
            DcsErrorCode errorCode = new DcsErrorCode();
            try {
                // The error details come from this fixed JSON; if parsing fails, the listener
                // receives a default DcsErrorCode.
                String failedDeseJson = "{\n" +
                        "\"sub_error\": 1,\n" +
                        "\"desc\": \"asr event Status is not AsrEventStatus.EXIT\"\n" +
                        "}";
                JSONObject errorMessage = new JSONObject(failedDeseJson);
                int errorCode1 = errorMessage.optInt("sub_error");
                String desc = errorMessage.optString("desc", "");
                errorCode = new DcsErrorCode(10000, errorCode1, desc, failedDeseJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            iResponseListener.onFailed(errorCode);
            LogUtil.wc(TAG, "puffer not exit return !!,current eventStatus:" + eventStatus);
            JSONObject asrCustomParams = new JSONObject();
            try {
                asrCustomParams.put("asr_interrupt_waked", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SpeechEventManager.exitASR(asrCustomParams);
            eventStatus = AsrEventStatus.EXIT;
            return;
        }
        // 重置部分状态
        if (asrResultDispatcher != null) {
            asrResultDispatcher.resetState();
        }

        LogUtil.ic(TAG, "DCSSDK-versionName:4.7.23.0-041217-b00663e");
        LogUtil.ic(TAG, "startAsr isECMode: " + DcsGlobalConfig.isECMode);
        LogUtil.ic(TAG, "Speech SV:" + SpeechEventManager.getSdkVersion());
        LogUtil.ic(TAG, "Speech SVQA:" + SpeechEventManager.getSdkVersionQA());
        // Clears any pending initiator when a session starts, so a value set earlier does not
        // reach the next getDcsRequestBody.
        nextInitiator = null;

        // EC mode uses the multiple-result dispatcher and starts a new record list; both
        // dispatchers receive the same executors, final-result stream and handler.
        if (DcsGlobalConfig.isECMode) {
            asrResultDispatcher = new AsrMultipleResultDispatcher(mainHandler, pufferDcsClient,
                    dcsRequestBody, messageId, type, preDialogRequestId, iResponseListener, asrResultExecutor,
                    asrSpCbExecutor, fos, handlerForFinalResult);
            AsrMultipleRecordUtil.get().clear();
        } else {
            asrResultDispatcher = new StandardAsrResultDispatcher(mainHandler, pufferDcsClient,
                    dcsRequestBody, messageId, type, preDialogRequestId, iResponseListener, asrResultExecutor,
                    asrSpCbExecutor, fos, handlerForFinalResult);
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("trigger-mode", triggerMode);
        String dcsData = dcsRequestBody.toJsonBody();

        JSONObject jsonParam = new JSONObject();
        addCommonPam(jsonParam);
        addDcsRequestBody(jsonParam, dcsRequestBody);
        // Voiceprint-recording payloads add vp_reg to the SDK parameters.
        if (dcsRequestBody.getEvent() != null && dcsRequestBody.getEvent().getPayload() instanceof VoiceRecordedPayload) {
            params.put("vp_reg", 1);
        }
        params.put("decoder-server.pam", jsonParam.toString());
        params.put("decoder-server.uid", CommonUtil.getDeviceUniqueID());
        // Defaults to isWakeUpMode but is forced to true below when audio saving is on, together
        // with an output file in the PCM directory.
        params.put("accept-audio-data", isWakeUpMode);

        if (sdkConfigProvider.saveAudioData() || LogUtil.isSaveAudio()) {
            params.put("outfile", FileUtil.getPcmDir()
                    + File.separator + "AudioAsr.pcm");
            params.put("accept-audio-data", true);
            LogUtil.ic(TAG, "save asr audio data");
        }
        // Wake-up values are read here and WakeUpState is reset right after, so each wake-up is
        // reported to at most one session.
        if (DcsGlobalConfig.isOneshot) {
            params.put("wpIsOneshot", WakeUpState.mode);
            params.put("wpBacktrackFrameLen", WakeUpState.sourceId);
            params.put("wpWords", WakeUpState.text);
        }
        if (!TextUtils.isEmpty(WakeUpState.text)) {
            params.put("wakeup_words", WakeUpState.text);
        }
        params.put("wakeupTime", WakeUpState.timestamp);
        params.put("vad.no-speech-size", 6200);
        params.put("wakeup_fnoise", WakeUpState.volume);
        WakeUpState.reset();

        Map<String, String> extensionMultipartHeader = HttpConfig
                .getExtensionMultipartHeader(dcsRequestBody.getNameSpace(), dcsRequestBody.getEventName());

        // Unlike getPam, this stream uses the client's shared codec and the caller's messageId. It
        // is stored before the method reference goes into params so the named getter returns this
        // session's stream.
        InputStream mRequestStream = pufferDcsClient.http1Codec
                .createRequestStreamIfBigToGzip("post",
                        "https",
                        "/dcs/puffer2/asr", dcsData, messageId,
                        extensionMultipartHeader);
        setRequestStream(mRequestStream);
        params.put("dcs_data", "#com.baidu.duer.dcs.link.puffer.framework.AsrEngine.getAndRemoveRequestStream()");

        if (inputStream != null) {
            setAsrInputStream(inputStream);
            params.put("infile", "#com.baidu.duer.dcs.link.puffer.framework.AsrEngine.getAndRemoveAsrInputStream()");
        }

        // Touch VAD has no early-return flag; every other trigger uses the dnn VAD with early
        // return enabled in the SDK params, separately from the isUseEarlyReturn argument passed
        // to the dispatcher.
        if (isTouchVad) {
            params.put("vad", "touch");
        } else {
            params.put("vad", "dnn");
            params.put("enable-early-return", true);
        }
        // -1 means no audio source is configured and the SDK default applies; the region id is
        // only sent when positive.
        if (sdkConfigProvider.asrAudioSource() != -1) {
            params.put("audio.source", sdkConfigProvider.asrAudioSource());
        }
        params.put("decoder-server.url", HttpConfig.getPufferAsrUrl());
        params.put("pid", sdkConfigProvider.pid());
        params.put("key", sdkConfigProvider.appKey());
        if (sdkConfigProvider.regionId() > 0) {
            params.put("decoder-server.rgn-id", sdkConfigProvider.regionId());
        }
        params.put("sockettype", sdkConfigProvider.socketType());
        params.put("contact", true);
        params.put("log_level", 0);
        if (DcsGlobalConfig.SINK_WAKEUP_PRODUCT_MAP.get("pufferwatch") != null) {
            params.put("multi_asr", true);
        }

        // The copied VAD resources are used only when the special product key is absent and
        // copying succeeded. A non-empty watch VAD path then overrides vad.res-path.
        if (DcsGlobalConfig.SINK_WAKEUP_PRODUCT_MAP.get("pufferwatch") == null
                && SpeechResManager.getSingleInstance().isCopySuccess()
                && !TextUtils.isEmpty(SpeechResManager.getSingleInstance().getVadDataFilePath())) {
            params.put("vad.res-path", FileUtil.getSpeechSdkDataDir());
            params.put("lstm-vad.res-path", SpeechResManager.getSingleInstance().getVadDataFilePath());
            Log.d(TAG, "startAsrNow: copy vad.res-path...");
        }

        String watchAsrVadPath = SpeechResManager.getSingleInstance().getWatchAsrVadPath();
        if (!TextUtils.isEmpty(watchAsrVadPath)) {
            params.put("vad.res-path", watchAsrVadPath);
        }
        params.put("accept-audio-volume", true);

        if (!TextUtils.isEmpty(sdkConfigProvider.modelAndMic())) {
            params.put("realtime-data", sdkConfigProvider.modelAndMic());
        }
        if (!TextUtils.isEmpty(DcsGlobalConfig.wpWakeupSn)) {
            params.put("decoder-server.wakeup-sn", DcsGlobalConfig.wpWakeupSn);
        }
        // Caller-supplied parameters overwrite any key set above (including vad and trigger-mode).
        // Keys put after this line, such as wake position, score and compression type, cannot be
        // overridden.
        if (dcsSdkSpecialParam != null && !dcsSdkSpecialParam.isEmpty()) {
            params.putAll(dcsSdkSpecialParam);
        }
        params.put("asr_param_key_wp_location", DcsGlobalConfig.wpLocation);
        params.put("asr_param_key_wp_score", DcsGlobalConfig.wpScore);
        // Wake position and score are consumed by this session and reset to -1 and "0" for the
        // next one.
        DcsGlobalConfig.wpLocation = -1;
        DcsGlobalConfig.wpScore = "0";

        params.put("audio_compression_type", 5);
        // The dci value is sent once: after use the map is cleared and the global is set to null.
        if (DcsGlobalConfig.dciParams != null
                && DcsGlobalConfig.dciParams.get("decoder-server.dci") != null) {
            params.put("decoder-server.dci",
                    DcsGlobalConfig.dciParams.get("decoder-server.dci"));
            DcsGlobalConfig.dciParams.clear();
            DcsGlobalConfig.dciParams = null;
        }

        if (asrResultDispatcher != null) {
            // The dispatcher's sessionId takes the wake-up success time, which is then reset to
            // -1; the sessionId argument is passed separately to startAsr.
            asrResultDispatcher.sessionId = DcsGlobalConfig.wpWakeupSuccessTime;
            DcsGlobalConfig.wpWakeupSuccessTime = -1;

            asrResultDispatcher.startAsr(params, isUseEarlyReturn, sessionId);
        }
        // The wake-up serial number is cleared after every start that passed the busy check,
        // whether or not a dispatcher ran.
        DcsGlobalConfig.wpWakeupSn = "";
    }

    /**
     * 取消第一轮ASR，并清空多轮识别记录
     */
    public void cancelFirstQuery() {
        // The record list is cleared even when no dispatcher exists.
        if (asrResultDispatcher != null) {
            asrResultDispatcher.cancelFirstQuery();
        }
        AsrMultipleRecordUtil.get().clear();
    }

    /**
     * Forwards to the current dispatcher only; with none, nothing is cancelled and the listener is
     * not called.
     */
    public void cancelAsr(int errorCode, IResponseListener iRespondTaskListener, boolean onlyCancelFirstQuery) {
        if (asrResultDispatcher != null) {
            asrResultDispatcher.cancelAsr(errorCode, iRespondTaskListener, onlyCancelFirstQuery);
        }
    }

    /**
     * With no dispatcher there is no session to protect, so stopping is allowed.
     */
    public boolean isCanStopDuplex() {
        if (asrResultDispatcher != null) {
            return asrResultDispatcher.isCanStopDuplex();
        }
        return true;
    }

    /**
     * Stops the final-result writer before flushing and closing its file, then releases the
     * dispatcher and shuts down both executors. After this the engine cannot start sessions on
     * those executors, and the static engine reference is null for getPam.
     */
    public void release() {
        try {
            if (handlerForFinalResult != null) {
                handlerForFinalResult.removeCallbacksAndMessages(null);
            }
            if (null != mWorkerThreadForFinalResult) {
                mWorkerThreadForFinalResult.quit();
            }
            if (null != fos) {
                fos.flush();
            }
            IOUtil.closeQuietly(fos);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (asrResultDispatcher != null) {
            asrResultDispatcher.release();
        }
        if (!asrResultExecutor.isShutdown()) {
            asrResultExecutor.shutdown();
        }
        if (!asrSpCbExecutor.isShutdown()) {
            asrSpCbExecutor.shutdown();
        }
        asrEngine = null;
        IOUtil.closeQuietly(requestStream, asrInputStream);

        AsrMultipleRecordUtil.get().clear();
    }

    /**
     * 设置下一次请求使用的initiator
     */
    public void setNextInitiator(Initiator nextInitiator) {
        // Consumed once by the next getDcsRequestBody, or discarded when startAsrNow begins a
        // session.
        this.nextInitiator = nextInitiator;
    }

    /**
     * Forwards the timeout stop to the current dispatcher; ignored when no session has started.
     */
    public void setTimeoutStopAsr(long sessionId, boolean allStop) {
        if (asrResultDispatcher != null) {
            asrResultDispatcher.setTimeoutStopAsr(sessionId, allStop);
        }
    }

    public void startAsr(final DcsRequestBody dcsRequestBody, final InputStream inputStream,
                         final HashMap<String, Object> dcsSdkSpecialParam, final String initiatorType,
                         final long sessionId, final boolean isWakeUpMode, final String dialogRequestId,
                         final String messageId, final String type, final String preDialogRequestId,
                         final IResponseListener iRespondTaskListener) {
        // 语音资源是否拷贝完成
        if (SpeechResManager.getSingleInstance().isCopySuccess()) {
            // When resources are ready the session starts on the calling thread; otherwise it
            // starts from the copy callback, on whatever thread SpeechResManager uses.
            startAsrNow(dcsRequestBody, inputStream, dcsSdkSpecialParam, initiatorType,
                    sessionId, isWakeUpMode, dialogRequestId, messageId, type, preDialogRequestId,
                    iRespondTaskListener);
        } else {
            SpeechResManager.getSingleInstance().copy(new SpeechResManager.ISpeechCopyResListener() {

                @Override
                public void onSucceed() {
                    startAsrNow(dcsRequestBody, inputStream, dcsSdkSpecialParam, initiatorType,
                            sessionId, isWakeUpMode, dialogRequestId, messageId, type, preDialogRequestId,
                            iRespondTaskListener);
                }

                @Override
                public void onFailed(String errorMsg) {
                    LogUtil.ecf(TAG, errorMsg);
                    // The session is not started. If no dispatcher exists yet, this ERROR status
                    // stays in place, and the next startAsrNow's busy check rejects that start
                    // when a listener is given.
                    eventStatus = AsrEventStatus.ERROR;
                }
            });
        }
    }

    /**
     * Forwards to the current dispatcher; does nothing before the first session.
     */
    public void startSendListenReportIntervalElapsed() {
        if (asrResultDispatcher != null) {
            asrResultDispatcher.startSendListenReportIntervalElapsed();
        }
    }

    /**
     * Forwards to the current dispatcher; with none, the listener is never called.
     */
    public void stopAsr(SucceedListener listener) {
        if (asrResultDispatcher != null) {
            asrResultDispatcher.stopAsr(listener);
        }
    }
}
