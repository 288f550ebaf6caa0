/*
 * Runs the speech SDK's wake-up engine for a list of wake words and reports results to one
 * WakeupListener. startWakeup first makes sure the speech resources are copied, then
 * startWakeupNow turns the words and global settings into a JSON parameter map and starts the
 * engine with wakeupEventListener. That listener forwards every engine event to the caller on the
 * main thread. It also sends errors, readiness, exit, location data and DCI payloads to handlers,
 * which update the shared WakeUpState and DcsGlobalConfig fields before reporting success or
 * failure. The flags isWakeuping and whenCopyingStopWakeUp let stopWakeup work whether a start is
 * running, pending on the copy, or absent.
 */
package com.baidu.duer.dcs.link.puffer.wakeup;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.duer.dcs.api.wakeup.IStopWakeupListener;
import com.baidu.duer.dcs.api.wakeup.WakeUpWord;
import com.baidu.duer.dcs.ces.CES;
import com.baidu.duer.dcs.dci.Dci;
import com.baidu.duer.dcs.dci.bean.DciMessage;
import com.baidu.duer.dcs.framework.StopVoiceRequestInfo;
import com.baidu.duer.dcs.framework.StopVoiceRequestReason;
import com.baidu.duer.dcs.link.puffer.util.SpeechResManager;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.StaticUtil;
import com.baidu.duer.dcs.util.micdetect.MicDetect;
import com.baidu.duer.dcs.util.util.DcsGlobalConfig;
import com.baidu.duer.dcs.util.util.FileUtil;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.speech.IEventListener;
import com.baidu.speech.IStatisticListener;
import com.baidu.speech.SpeechEventManager;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WakeUpEngine {


    private static final String TAG = "WakeUpEngine";
    /**
     * Static, so it is shared by every instance and readable by the static openXiaodu and
     * closeXiaodu. It becomes true when startWakeupNow starts the engine, and false on wp.error,
     * on wp.exit or in release.
     */
    private static volatile boolean isWakeuping = false;
    /**
     * Set by stopWakeup and cleared at the top of startWakeup. startWakeupNow returns early while
     * it is set, so a stop that arrives while resources are still copying cancels the start
     * deferred to onSucceed.
     */
    private volatile boolean whenCopyingStopWakeUp;
    /**
     * Kept so that fireOnWakeupSuccess can map the word the engine reports back to the caller's
     * own WakeUpWord object.
     */
    private List<WakeUpWord> wakeupWordList;
    /**
     * Engine callbacks post their listener calls and most state changes here, so that they run on
     * the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Hand-off slot. startWakeupNow parks the caller's stream here and passes the engine a string
     * that names getAndRemoveWakeupInputStream instead of the stream itself. It is static because
     * that accessor is static.
     */
    private static InputStream wakeupInputStream;


    private IStopWakeupListener stopWakeupListener;

    public static void setWakeupInputStream(InputStream wakeupInputStream) {
        WakeUpEngine.wakeupInputStream = wakeupInputStream;
    }

    /**
     * Returns the parked stream once and empties the slot, so a second call yields null and the
     * field no longer holds the stream.
     */
    public static InputStream getAndRemoveWakeupInputStream() {
        InputStream is = wakeupInputStream;
        wakeupInputStream = null;
        return is;
    }

    /**
     * Engine-driven callbacks arrive through mainHandler. The copy failure in startWakeup is
     * reported directly from the SpeechResManager callback, not through mainHandler.
     */
    public interface WakeupListener {
        void onWakeupSuccess(WakeUpWord word);

        void onWakeupFailed(DcsErrorCode error);

        void onWakeupReady(String eventName, String params, byte[] data, int offset, int length);

        void onAllWakeupEvent(String eventName, String params, byte[] data, int offset, int length);
    }

    private WakeupListener wakeupListener;

    /**
     * statisticListener is declared below, but field initializers run before the constructor body,
     * so the value passed here is already set.
     */
    public WakeUpEngine() {
        SpeechEventManager.setSupportDCI(true);
        if (DcsGlobalConfig.SINK_WAKEUP_PRODUCT_MAP.get("pufferwatch") != null) {
            LogUtil.ic(TAG, "setSinkRom");
        }
        SpeechEventManager.setStatisticListener(statisticListener);
    }

    /**
     * Logs each SDK statistic event, then hands its id and content to CES unchanged.
     */
    private final IStatisticListener statisticListener = new IStatisticListener() {
        @Override
        public void onSendEvent(String eventId, String content) {
            LogUtil.ic(TAG, "Speech-eventId=" + eventId + ",content=" + content);
            CES.onEventOnContent(eventId, content);
        }
    };

    public void setWakeupVolume(int volume) {
        SpeechEventManager.setWakeupVolume(volume);
    }

    /**
     * A null or empty word list returns without any callback. If the resources are already copied,
     * the engine starts on the calling thread. Otherwise a copy is requested: onSucceed starts the
     * engine, and onFailed reports error 80000 with sub-error 80002 and the copy message.
     */
    public void startWakeup(List<WakeUpWord> wakeupWordList, String licensePath, InputStream wakeupInputStream,
                            boolean isAcceptAudioData, WakeupListener wakeupListener, int audioSource, int socketType,
                            boolean isEnableVolume) {
        // 先判断本地资源是否copy完成，如果没有完成就先copy，copy完成后执行唤醒就可以了
        if (wakeupWordList == null || wakeupWordList.size() == 0) {
            LogUtil.ic(TAG, "wakeupWordList is null or size 0");
            return;
        }
        // This is cleared before the copy check, so only a stopWakeup that comes after this call
        // can cancel the deferred start.
        whenCopyingStopWakeUp = false;
        if (SpeechResManager.getSingleInstance().isCopySuccess()) {
            startWakeupNow(wakeupWordList, licensePath, wakeupInputStream,
                    isAcceptAudioData, wakeupListener, audioSource, socketType, isEnableVolume);
            return;
        }
        SpeechResManager.getSingleInstance().copy(new SpeechResManager.ISpeechCopyResListener() {
            @Override
            public void onSucceed() {
                startWakeupNow(wakeupWordList, licensePath, wakeupInputStream,
                        isAcceptAudioData, wakeupListener, audioSource, socketType, isEnableVolume);
            }

            @Override
            public void onFailed(String msg) {
                // With no listener, a copy failure is not reported anywhere.
                if (wakeupListener != null) {
                    DcsErrorCode error = new DcsErrorCode();
                    error.error = 80000;
                    error.subError = 80002;
                    error.errorMsg = "copyResError";
                    error.originMsg = msg;
                    wakeupListener.onWakeupFailed(error);
                    return;
                }
            }
        });
    }

    /**
     * Being public, this can be called without going through the copy step. In that case, the
     * resource file paths are added only if an earlier copy already succeeded.
     */
    public void startWakeupNow(List<WakeUpWord> wakeupWordList, String licensePath, InputStream wakeupInputStream,
                               boolean isAcceptAudioData, WakeupListener wakeupListener, int audioSource, int socketType,
                               boolean isEnableVolume) {
        if (wakeupWordList == null || wakeupWordList.size() == 0) {
            LogUtil.ic(TAG, "wakeupWordList is null or size 0");
            return;
        }
        if (whenCopyingStopWakeUp) {
            LogUtil.ic(TAG, "whenCopyingStopWakeUp return");
            return;
        }
        LogUtil.ic(TAG, "startWakeupNow enableXiaoduCommand:" + DcsGlobalConfig.enableXiaoduCommand);
        JSONArray words = new JSONArray();
        JSONArray defineWords = new JSONArray();
        // The flag is set before the engine is started. A stopWakeup issued immediately after this
        // call therefore asks the engine to exit instead of answering at once.
        isWakeuping = true;
        this.wakeupWordList = wakeupWordList;
        this.wakeupListener = wakeupListener;
        Map<String, Object> params = new HashMap<>();
        // 唤醒文件授权文件路径
        params.put("license-file-path", licensePath);
        // Words with mode 1 go into "words" as plain strings. Any other mode goes into
        // "defined-words" as an object with key aks.keyword. Example: A (mode 1) and B (mode 0)
        // give words ["A"], defined-words [{"aks.keyword":"B"}] and engine-mode 0.
        for (WakeUpWord word : wakeupWordList) {
            if (word.mode == 1) {
                words.put(word.getWord());
            } else {
                try {
                    JSONObject object = new JSONObject();
                    object.put("aks.keyword", word.getWord());
                    defineWords.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (words.length() > 0) {
            params.put("words", words);
        }
        if (defineWords.length() > 0) {
            params.put("defined-words", defineWords);
        }

        if (defineWords.length() > 0) {
            params.put("wp.engine-mode", 0);
        } else {
            params.put("wp.engine-mode", 1);
        }

        // check-oneshot is set only when the sink-wakeup product map has no entry for that key. It
        // is then 1 or 0, following isOneshot.
        if (DcsGlobalConfig.SINK_WAKEUP_PRODUCT_MAP.get("pufferwatch") == null) {
            if (DcsGlobalConfig.isOneshot) {
                params.put("check-oneshot", 1);
            } else {
                params.put("check-oneshot", 0);
            }
        }

        if (SpeechResManager.getSingleInstance().isCopySuccess()) {
            params.put("wakeup_dat_filepath", SpeechResManager.getSingleInstance().getWakeupDataFilePath());
            if (!TextUtils.isEmpty(SpeechResManager.getSingleInstance().getVadDataFilePath())) {
                params.put("lstm-vad.res-path", SpeechResManager.getSingleInstance().getVadDataFilePath());
            }
        }

        // The engine receives the accessor's name prefixed with "#"; the stream stays in the
        // static slot until that accessor is called.
        if (wakeupInputStream != null) {
            setWakeupInputStream(wakeupInputStream);
            params.put("infile", "#com.baidu.duer.dcs.link.puffer.wakeup.WakeUpEngine.getAndRemoveWakeupInputStream()");
        }
        params.put("accept-audio-data", isAcceptAudioData);
        // Saving audio forces accept-audio-data to true, overriding the caller's
        // isAcceptAudioData.
        if (LogUtil.isSaveAudio()) {
            params.put("outfile", getPcmFilePath());
            params.put("accept-audio-data", true);
        }
        // -1 means the audio.source key is left out entirely.
        if (audioSource != -1) {
            params.put("audio.source", audioSource);
        }
        params.put("sockettype", socketType);
        params.put("wp.enable-engine-volume", isEnableVolume);

        params.put("audio_compression_type", 5);
        LogUtil.ic(TAG, "startWakeup() params:" + params.toString());
        SpeechEventManager.startWakeUp(SystemServiceManager.getAppContext(), new JSONObject(params), wakeupEventListener);
    }


    /**
     * The stop flag is set even when idle, so a start still waiting on the copy is cancelled.
     * While running, the listener is stored and answered when wp.exit arrives. Otherwise it is
     * answered at once on the caller's thread. A second stop before wp.exit replaces the stored
     * listener.
     */
    public void stopWakeup(IStopWakeupListener stopWakeupListener) {
        whenCopyingStopWakeUp = true;
        if (isWakeuping) {
            LogUtil.ic(TAG, "stopWakeup()");
            this.stopWakeupListener = stopWakeupListener;
            SpeechEventManager.exitWakeup();
        } else {
            LogUtil.ic(TAG, "stopWakeup() isWakeuping is false");
            if (stopWakeupListener != null) {
                stopWakeupListener.onStopWakeup();
            }

        }
    }

    private IEventListener wakeupEventListener = new IEventListener() {
        @Override
        public void onEvent(final String name, final String params, final byte[] data, final int offset, final int length) {
            // Only logging skips wp.audio; every event, wp.audio included, still reaches
            // onAllWakeupEvent below.
            if (!name.equals("wp.audio")) {
                if ("wp.data".equals(name)) {
                    LogUtil.ic(TAG, "wakeupEventListener wp.data ");
                } else if ("wp.dci".equals(name)) {
                    LogUtil.ic(TAG, "wakeupEventListener wp.dci ");
                } else {
                    LogUtil.ic(TAG, "wakeupEventListener onEvent name:" + name + " params:" + params + " data length:" + length);
                }
            }


            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wakeupListener != null) {
                        wakeupListener.onAllWakeupEvent(name, params, data, offset, length);
                    }
                }
            });


            // isWakeuping is cleared inside the posted runnable, so it still reads true until the
            // main thread runs it.
            if (name.equals("wp.error")) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isWakeuping = false;

                        WakeUpEngine.this.handleWakeupFailed(params);
                    }
                });

            } else if (name.equals("wp.ready")) {

                // The ready callback is posted. handleFeatureVersion then schedules the DCI
                // feature-version reset for one second later.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wakeupListener != null) {
                            wakeupListener.onWakeupReady(name, params, data, offset, length);
                        }

                    }
                });
                handleFeatureVersion();
            } else if (name.equals("wp.data")) {
                // Unlike the other events, wp.data is handled directly on the thread that
                // delivered the event.
                WakeUpEngine.this.handleWakeupData(params);
            } else if (name.equals("wp.exit")) {
                // This completes a stop: the running flag is cleared before the stored
                // stopWakeupListener is called.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        isWakeuping = false;
                        if (stopWakeupListener != null) {
                            stopWakeupListener.onStopWakeup();
                        }
                    }
                });
            } else if ("wp.dci".equals(name)) {
                // The arrival time is captured here, before any posting, and later passed to
                // updateAndReady.
                final long time = System.currentTimeMillis();
                LogUtil.ic("dci", "received wp.dci time：" + time);

                // 这一段处理操作挪到主线程运行
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The whole data array is converted to floats and joined with commas.
                        // dciParams is then replaced by a new map holding only decoder-server.dci.
                        float[] floats = DciMessage.byteToFloatArray(data, 0, data.length);

                        String dciStr = DciMessage.join(floats, 0, floats.length, ',');
                        DcsGlobalConfig.dciParams = new HashMap<>();
                        DcsGlobalConfig.dciParams.put("decoder-server.dci", dciStr);
                    }
                });

                //开启小度命令且唤醒词为小度时直接唤醒
                if (DcsGlobalConfig.enableXiaoduCommand && isShortWakeup(params)) {
                    // When the command option is on and the word is the fixed short wake word,
                    // success is reported without DCI. The return also skips sending the DCI
                    // message and calling updateAndReady.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(params)) {
                                WakeUpEngine.this.handleWakeupSuccess(params);
                            }
                        }
                    });
                    return;
                }

                //如果不支持dci功能,则直接调用唤醒成功
                if (!Dci.getInstance().isDciOn()) {
                    // Without DCI, success is reported straight away, and no DCI message is built
                    // or sent.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(params)) {
                                WakeUpEngine.this.handleWakeupSuccess(params);
                            }
                        }
                    });
                    return;
                }

                //dci发送执行唤醒回调方案，失败时取消小度命令的识别
                Dci.getInstance().wakeupSuccessRun(new Dci.WakeupSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        // handleWakeupSuccess is called here directly, not through mainHandler, so
                        // it runs on whatever thread Dci uses for this callback.
                        if (!TextUtils.isEmpty(params)) {
                            handleWakeupSuccess(params);
                        }
                    }

                    @Override
                    public void onFail() {
                        // On failure, no wake-up failure is reported. The current voice request is
                        // cancelled, but only when the command option is on and a request exists.
                        if (DcsGlobalConfig.enableXiaoduCommand && StaticUtil.voiceRequest != null) {
                            LogUtil.ic(TAG, "dci fail cancel xiaoduCommand asr");
                            StaticUtil.voiceRequest.cancelVoiceRequest(
                                    new StopVoiceRequestInfo(StopVoiceRequestReason.CLOSED_BY_REWAKE_UP, "wakeupEngineDciFail")
                                    , true, null);
                        }
                    }
                });
                // The callback above is registered before this message is built and sent. These
                // floats come from the little-endian body reader, not from the whole-array
                // conversion used for dciParams.
                float[] floats = DciMessage.getFloatsBodyLittleEndian(data);
                byte[] bytes = DciMessage.generateDciMessageBytes(floats);
                Dci.getInstance().sendDciMessage(bytes);


                Dci.getInstance().updateAndReady(floats, time);
            } else if ("msg.concect".equals(name)) {
                // A msg.concect event starts microphone detection and change watching, and queries
                // current microphone use.
                MicDetect.getInstance().startMicDetect();
                MicDetect.getInstance().startMicChange();
                MicDetect.getInstance().getMicUsing();
            } else {
                LogUtil.wc(TAG, "no match callback event with " + name);
            }

        }
    };

    /**
     * Releases Dci, unregisters the event listener, resets both flags, drops the wakeup listener
     * and empties the static stream slot. stopWakeupListener and wakeupWordList are kept.
     */
    public void release() {
        Dci.getInstance().release();
        SpeechEventManager.unregisterWpListener(wakeupEventListener);
        LogUtil.ic(TAG, "release() SpeechEventManager.unregisterWpListener(wakeupEventListener)");
        isWakeuping = false;
        whenCopyingStopWakeUp = false;
        wakeupListener = null;
        wakeupInputStream = null;
    }

    private String getPcmFilePath() {
        return FileUtil.getPcmDir() + File.separator + "AudioWakeup.pcm";
    }

    private void fireOnWakeUpFailed(DcsErrorCode error) {
        if (wakeupListener != null) {
            wakeupListener.onWakeupFailed(error);
        }
    }

    /**
     * The first word with non-empty text equal to WakeUpState.text gets the oneshot flag,
     * statistics and wake serial number, is reported, and ends the search. If nothing matches and
     * the text is the fixed short wake word, a new WakeUpWord is built with wakeupWordList.size()
     * as its first argument (2 for a two-word list). Otherwise nothing is reported.
     */
    private void fireOnWakeupSuccess(JSONObject speechStatistic) {
        if (wakeupListener != null) {
            for (WakeUpWord word : wakeupWordList) {
                if (!TextUtils.isEmpty(word.getWord())) {
                    if (word.getWord().equals(WakeUpState.text)) {
                        word.setOneshot(WakeUpState.mode == 1);
                        word.speechStatistic = speechStatistic;
                        word.wakeupSn = DcsGlobalConfig.wpWakeupSn;
                        wakeupListener.onWakeupSuccess(word);
                        return;
                    }
                }
            }
            if ("小度".equals(WakeUpState.text)) {
                WakeUpWord word = new WakeUpWord(wakeupWordList.size(), "小度");
                word.setOneshot(WakeUpState.mode == 1);
                word.speechStatistic = speechStatistic;
                word.wakeupSn = DcsGlobalConfig.wpWakeupSn;
                wakeupListener.onWakeupSuccess(word);
            }
        }
    }

    /**
     * Built on first use and then reused by every later closeXiaodu call.
     */
    private static JSONObject closeXiaoduParam;

    /**
     * Does nothing unless the command option is on and the engine is running. It sends
     * wake_words_switch false for the fixed short word. Exceptions are only printed.
     */
    public static void closeXiaodu() {
        if (!DcsGlobalConfig.enableXiaoduCommand) {
            return;
        }
        if (!isWakeuping) {
            return;
        }
        try {
            if (closeXiaoduParam == null) {
                Map<String, Object> wakeupMap = getXiaoduParam();
                wakeupMap.put("wake_words_switch", false);
                closeXiaoduParam = new JSONObject(wakeupMap);

            }
            LogUtil.ic(TAG, "closeXiaodu()");
            SpeechEventManager.setWakeWordsConfig(SystemServiceManager.getAppContext(), closeXiaoduParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONObject openXiaoduParam;

    /**
     * Mirror of closeXiaodu, with wake_words_switch true and its own cached object.
     */
    public static void openXiaodu() {
        if (!DcsGlobalConfig.enableXiaoduCommand) {
            return;
        }
        if (!isWakeuping) {
            return;
        }
        try {
            if (openXiaoduParam == null) {
                Map<String, Object> wakeupMap = getXiaoduParam();
                wakeupMap.put("wake_words_switch", true);
                openXiaoduParam = new JSONObject(wakeupMap);

            }
            LogUtil.ic(TAG, "openXiaodu()");
            SpeechEventManager.setWakeWordsConfig(SystemServiceManager.getAppContext(), openXiaoduParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new map is returned on each call, so the open and close caches never share one switch
     * value.
     */
    private static Map<String, Object> getXiaoduParam() {
        Map<String, Object> wakeupMap = new HashMap<>();
        JSONArray wakeupArray = new JSONArray();
        wakeupArray.put("小度");
        wakeupMap.put("wake_words_control", wakeupArray);
        return wakeupMap;
    }

    /**
     * A missing or non-integer "error" throws and is only logged. With error 0, location defaults
     * to -1 and score defaults to "0".
     */
    private void handleWakeupData(String params) {
        try {
            JSONObject object = new JSONObject(params);
            int error = object.getInt("error");
            if (error == 0) {
                DcsGlobalConfig.wpLocation = object.optInt("location", -1);
                DcsGlobalConfig.wpScore = object.optString("score", "0");
            }
        } catch (JSONException | NumberFormatException e) {
            LogUtil.ec(TAG, "handleWakeupData Exception ", e);
        }
    }

    /**
     * Fields are stored in order, so a failure midway leaves the earlier ones changed. Example:
     * {"error":0,"word":"W"} sets WakeUpState.text to W, then throws on the missing wake_sn, and
     * no success is reported. A non-numeric wakeup_time throws NumberFormatException in the same
     * way. mode is reset to 0 before the oneshot branch may overwrite it.
     */
    private void handleWakeupSuccess(String params) {
        try {
            JSONObject object = new JSONObject(params);
            int error = object.getInt("error");
            if (error == 0) {
                WakeUpState.text = object.getString("word");
                DcsGlobalConfig.wpWakeupSn = object.getString("wake_sn");
                WakeUpState.sourceId = object.optInt("backtrack_time", -1);
                WakeUpState.volume = (float) object.optDouble("wakeup_fnoise", 1.0);
                WakeUpState.timestamp = Long.parseLong(object.optString("wakeup_time", "-1"));
                WakeUpState.mode = 0;
                DcsGlobalConfig.wpWakeupSuccessTime = System.currentTimeMillis();
                // When isOneshot is set, success is reported by handleOneshot, which reads
                // is_oneshot first.
                if (!DcsGlobalConfig.isOneshot) {
                    fireOnWakeupSuccess(object.optJSONObject("statistic"));
                } else {
                    handleOneshot(params);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            LogUtil.ec(TAG, e);

        }
    }

    /**
     * Returns true only when error is 0 and word equals the fixed short wake word. Any parse
     * failure or missing field yields false.
     */
    private boolean isShortWakeup(String params) {
        try {
            JSONObject object = new JSONObject(params);
            int error = object.getInt("error");
            if (error == 0) {
                return "小度".equals(object.getString("word"));
            }
        } catch (Exception e) {
            LogUtil.ec(TAG, e);
        }
        return false;
    }

    /**
     * 开启 oneshot 时由 handleWakeupSuccess 调用, 读取 is_oneshot 后报告唤醒成功
     */
    private void handleOneshot(String params) {
        // is_oneshot defaults to 0. Success is reported with null statistics, unlike the
        // non-oneshot path, which passes the "statistic" object.
        try {
            JSONObject object = new JSONObject(params);
            int error = object.getInt("error");
            if (error == 0) {
                WakeUpState.mode = object.optInt("is_oneshot", 0);
                LogUtil.ic(TAG, "is_oneshot=" + WakeUpState.mode);
                if (DcsGlobalConfig.isOneshot) {
                    fireOnWakeupSuccess(null);
                }
                return;
            }
        } catch (JSONException e) {
            LogUtil.ecf(TAG, e);
            return;
        }

    }

    /**
     * A single instance is kept so that removeCallbacks can find and cancel a pending run.
     */
    private final Runnable featureVersionRunnable = new Runnable() {
        @Override
        public void run() {
            Dci.getInstance().setFeatureVersionForceTo0();
        }
    };

    /**
     * Debounce: each wp.ready cancels any pending reset, so the reset runs 1000 ms after the last
     * wp.ready.
     */
    private void handleFeatureVersion() {
        mainHandler.removeCallbacks(featureVersionRunnable);
        mainHandler.postDelayed(featureVersionRunnable, 1000);
    }

    /**
     * error is always 80000 and originMsg is always the raw params. sub_error is read with optInt,
     * giving 0 when absent. If params is not JSON, subError is -1 and the message changes.
     */
    private void handleWakeupFailed(String params) {
        DcsErrorCode error = new DcsErrorCode();
        error.error = 80000;
        error.originMsg = params;
        try {
            JSONObject object = new JSONObject(params);
            error.subError = object.optInt("sub_error");
            error.errorMsg = "Wakeup Failed!";

        } catch (JSONException | NumberFormatException e) {
            LogUtil.ecf(TAG, e);
            error.subError = -1;
            error.errorMsg = "Wakeup Failed, JSONException!";

        }
        fireOnWakeUpFailed(error);
    }
}
