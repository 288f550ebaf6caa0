/*
 * Tracks one speech-recognition request and turns recognizer callbacks into statistics, volume
 * updates, TTS audio and a success notification that fires at most once. The AsrEventListener held
 * in eventListener passes each recognizer event to eventExecutor. From there, TTS data comes back
 * through parseTtsData, and other events reach handleEvent through dispatchExecutor. The volatile
 * released flag, set by release, is checked by those queued runnables so events that arrive late
 * are dropped. Each success listener is set to null after its first call. Log lines are written
 * one after another on logHandler's thread.
 */
package com.baidu.duer.dcs.link.puffer.dispatcher;

import android.os.Handler;
import android.os.Looper;

import com.baidu.duer.dcs.api.ICancelResponseListener;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.link.puffer.framework.PufferDcsClient;
import com.baidu.duer.dcs.util.AsrEventStatus;
import com.baidu.duer.dcs.util.message.DcsRequestBody;
import com.baidu.duer.dcs.util.statistic.DCSStatisticsImpl;
import com.baidu.duer.dcs.util.util.DateUtil;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.SpeedInfoUtil;
import com.baidu.speech.IEventListener;
import com.baidu.speech.SpeechEventManager;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class AsrEngine {
    /**
     * Gets the listener calls that notifyResponseSucceed posts from non-main threads; release
     * removes every pending callback and message from it.
     */
    protected Handler handler;
    protected DcsRequestBody requestBody;
    protected ExecutorService dispatchExecutor;
    protected ExecutorService eventExecutor;

    protected PufferDcsClient client;

    protected String requestId;
    protected String requestTag;
    protected String dialogId;
    /**
     * Stays -1 until a caller assigns it; recordVadStats passes it to the statistics call, so it
     * should be set before the VAD event arrives.
     */
    public long sessionId = -1;

    protected IResponseListener responseCallback;
    /**
     * notifyResponseSucceed casts this to ICancelResponseListener and sets it to null after one
     * delivery, so later results are dropped.
     */
    protected IResponseListener responseListener;
    protected SucceedCallback succeedCallback;

    /**
     * Volatile because release writes it on the caller's thread while the listener and the
     * dispatch runnables read it on executor threads.
     */
    protected volatile boolean released;

    protected int asrStatus;

    /**
     * release and unregisterListener both pass this exact instance to SpeechEventManager, so
     * replacing it would leave the old listener registered.
     */
    protected IEventListener eventListener = new AsrEventListener(this);

    /**
     * writeLog writes nothing unless both logHandler and logStream are non-null.
     */
    private Handler logHandler;
    private FileOutputStream logStream;

    public AsrEngine(Handler handler,
                     PufferDcsClient client,
                     DcsRequestBody requestBody,
                     String requestId,
                     String requestTag,
                     String dialogId,
                     IResponseListener responseCallback,
                     ExecutorService dispatchExecutor,
                     ExecutorService eventExecutor,
                     FileOutputStream logStream,
                     Handler logHandler) {
        this.handler = handler;
        this.requestBody = requestBody;

        this.requestId = requestId;
        this.requestTag = requestTag;
        this.dialogId = dialogId;

        this.responseCallback = responseCallback;

        this.client = client;

        this.dispatchExecutor = dispatchExecutor;
        this.eventExecutor = eventExecutor;

        this.logStream = logStream;
        this.logHandler = logHandler;
    }

    public void startAsr2(int asrMode, IResponseListener responseListener, boolean interrupt) {

    }

    /**
     * Uses a single timestamp for both the statistics object and the speed log so the two records
     * of "asr_ready" match.
     */
    protected void recordAsrReady() {
        long timeAsrReadyT = System.currentTimeMillis();
        DCSStatisticsImpl.getInstance().setVoiceObjectAsrReadyT(timeAsrReadyT);
        SpeedInfoUtil.getInstance().addMessage("asr_ready", timeAsrReadyT);
    }

    /**
     * Setting the callback to null after the call makes it one-shot: a second fireSucceed does
     * nothing until a new callback is stored.
     */
    protected void fireSucceed() {
        if (succeedCallback != null) {
            succeedCallback.onSucceed();
            succeedCallback = null;
        }
    }

    public AsrEventStatus getStatus() {
        throw null;
    }

    public boolean isAvailable() {
        return true;
    }

    public void cancel() {
        throw null;
    }

    public void onAsrFinish() {

    }

    /**
     * released is set before handler callbacks are removed, so runnables still queued on the
     * executors return early instead of reaching the engine.
     */
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);

        SpeechEventManager.unregisterASRListener(eventListener);
    }

    public void unregisterListener() {
        SpeechEventManager.unregisterASRListener(eventListener);
    }

    public void onAsrStop() {

    }

    public void updateSession(long sessionId, boolean needResult) {

    }

    public void onTtsData(JSONObject ttsParam, byte[] data, int start, int length) {

    }

    public void setSucceedCallback(SucceedCallback succeed) {

    }

    public void handleEvent(String event, String params, byte[] byteParams) {
        throw null;
    }

    /**
     * If params is not valid JSON, onTtsData is skipped and that audio chunk is dropped after
     * logging.
     */
    protected void parseTtsData(String params, byte[] data, int offset, int length) {
        JSONObject ttsParam = null;
        try {
            ttsParam = new JSONObject(params);

            onTtsData(ttsParam, data, offset, length);

        } catch (JSONException e) {
            LogUtil.ec("DcsAsrEngine", "fireOnTtsData JSONException params:" + params);
            e.printStackTrace();
        }
    }

    public void updateParams(HashMap<String, Object> params, final boolean interrupt, long sessionId) {

    }

    /**
     * Posting to logHandler moves the file write off the caller's thread and keeps lines in
     * posting order. Each line is the formatted current time, a space, the UTF-8 text and a
     * newline. Write errors are only printed.
     */
    protected void writeLog(String msg) {
        final String text = msg;
        if (logStream != null && logHandler != null) {
            logHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        logStream.write((DateUtil.format(System.currentTimeMillis()) + " " + text).getBytes("utf-8"));
                        logStream.write("\n".getBytes());
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns at once when no listener is set. On the main looper the listener is called directly.
     * Otherwise the call is posted to handler, and the null check is repeated inside the runnable
     * because an earlier delivery may have cleared the listener in the meantime. The listener must
     * implement ICancelResponseListener, or the cast throws ClassCastException.
     */
    protected void notifyResponseSucceed(final int errorCode,
                                         final String json,
                                         final boolean isLastChunk,
                                         final int waterfall,
                                         final int offset,
                                         final int length,
                                         final boolean isUpdate) {
        if (responseListener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ((ICancelResponseListener) responseListener)
                    .onSucceed(errorCode, json, isLastChunk, waterfall, offset, length, isUpdate);
            responseListener = null;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (responseListener != null) {
                        ((ICancelResponseListener) responseListener)
                                .onSucceed(errorCode, json, isLastChunk, waterfall, offset, length, isUpdate);
                        responseListener = null;
                    }
                }
            });
        }
    }

    /**
     * params must hold integer "volume" and "volume-percent" fields; if either is missing, getInt
     * throws and no volume is fired.
     */
    protected void handleVolume(String params) {
        try {
            JSONObject json = new JSONObject(params);
            int volume = json.getInt("volume");
            int volumePercent = json.getInt("volume-percent");
            client.fireVolume(volume, volumePercent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected JSONObject buildInterruptParams(int asrPlayUrl) {
        JSONObject params = new JSONObject();
        try {
            params.put("asr_interrupt_waked", asrPlayUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * For example, buildCancelParams(1, true) gives {"asr_interrupt_waked":1,"asr_cancel_dci":1},
     * and false gives 0 for the second key.
     */
    protected JSONObject buildCancelParams(int asrPlayUrl, boolean asrCancelDci) {
        JSONObject interruptParams = new JSONObject();
        try {
            interruptParams.put("asr_interrupt_waked", asrPlayUrl);
            interruptParams.put("asr_cancel_dci", asrCancelDci ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return interruptParams;
    }

    /**
     * Only the event whose snIndex is 1 is recorded. For any other index, the return inside the
     * try also skips the "asr_end" speed message, while a JSON parse failure still reaches it.
     * voice_vad_time is now minus vad_end_time, so 1,000,000 and 999,700 give 300. For vad_type 2,
     * raf and early_return_duration_frame are multiplied by 10, so raf 150 is stored as 1500.
     */
    protected void recordVadStats(String params, int full_duplex) {
        long timeAsrEndT = System.currentTimeMillis();
        try {
            JSONObject eventParams = new JSONObject(params);
            if (eventParams.optInt("snIndex") != 1) {
                return;
            }
            JSONObject voiceObject = new JSONObject();
            int vadType = eventParams.optInt("vad_type", -1);
            voiceObject.put("full_duplex", full_duplex);
            voiceObject.put("vad_type", vadType);
            voiceObject.put("audio_total_len", eventParams.optInt("audio_total_len"));
            voiceObject.put("vad_end_time", eventParams.optInt("vad_end_time"));
            voiceObject.put("back_trace_time", eventParams.optInt("back_trace_time"));
            voiceObject.put("voice_vad_time", timeAsrEndT - eventParams.optInt("vad_end_time"));
            if (vadType == 2) {
                voiceObject.put("cloud_audio_total_len", eventParams.optInt("raf") * 10);
                voiceObject.put("cloud_vad_to_end_len", eventParams.optInt("early_return_duration_frame") * 10);
            }
            DCSStatisticsImpl.getInstance().setVoiceObjectVadEndT(timeAsrEndT, sessionId, voiceObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SpeedInfoUtil.getInstance().addMessage("asr_end", timeAsrEndT);
    }

    /**
     * Uses a single timestamp for both the statistics object and the "asr_begin" speed message.
     */
    protected void recordAsrBegin() {
        long timeAsrBeginT = System.currentTimeMillis();
        DCSStatisticsImpl.getInstance().setVoiceObjectAsrBeginT(timeAsrBeginT);
        SpeedInfoUtil.getInstance().addMessage("asr_begin", timeAsrBeginT);
    }
}
