/*
 * Collects statistics for each recognition into one shared AsrWpItem and hands them to native code
 * for local logging. send() takes the outgoing commands: asr.start fills request settings and
 * asr.cancel marks a user cancel. onEvent() takes engine callbacks and adds timings, sn, result
 * mode, error codes and reconnect counts. On asr.ready, init() asks AnalysisUpload for upload
 * permission and, once it is granted, starts native local logging in the cache directory. The item
 * is serialized with toString and written through setLogHead(1) plus writeLocalFile on asr.exit,
 * and also on asr.finish in long-speech mode, in both cases only while upload permission holds.
 */
package com.baidu.speech.utils.analysis;

import android.content.Context;
import android.util.Log;

import com.baidu.speech.utils.AsrError;
import com.baidu.speech.utils.LogUtil;
import com.baidu.speech.utils.internal.ConfigUtil;
import com.baidu.speech.utils.quic.QuicEngine;

import org.json.JSONObject;

/**
 * Process-wide singleton; setContext must be called before init(), which reads the cache directory
 * from the context.
 */
public class AnalysisInterceptor {

    private static final String TAG = "AnalysisInterceptor";
    private static final boolean DEBUG = false;


    /**
     * Static and reused across sessions: fields are overwritten event by event rather than
     * rebuilt, and only send() creates it, so onEvent relies on a prior send.
     */
    private static AsrWpItem asrWpItem;

    private static AnalysisInterceptor instance;

    /**
     * Lazily creates the single instance under the class lock.
     */
    public static synchronized AnalysisInterceptor getInstance() {
        if (instance == null) {
            instance = new AnalysisInterceptor();
        }
        return instance;
    }
    /**
     * Set after the native data store is initialized in init(); cleared on asr.ready while upload
     * permission is absent.
     */
    private boolean isAnalysisInterceptorRuning = false;
    private Context context;
    public void setContext(Context context) {
        this.context = context;
    }

    public void analySetCallBack() {
        setCallBack();
    }

    /**
     * Reset to true on asr.finish, so only the first partial of each utterance records its
     * latency.
     */
    private boolean firstParital = true;
    private boolean firstTTs = true;
    private long beginTime = 0;
    private long firstTtsTime = 0;
    private long endTime = 0;
    /**
     * Counts finished recognitions: 65535 becomes 65536 on the next finish, then wraps to 0, so
     * values run from 0 to 65536.
     */
    private int asrIndex = 0;
    private int longConnectionIndex = 0;
    private long longSpeechStartTime = 0;
    private int dcsPostEventIndex = 0;
    /**
     * Holds the previous asr.start time; on the next start it briefly holds the gap, e.g. a start
     * at 10000 then one at 13500 records 3500, then it is overwritten with the new start time.
     */
    private long currentAsrStart;
    private boolean isUserCancel = false;
    /**
     * Passed to native init and read by AnalysisUpload for its "real" header.
     */
    private boolean realTime = true;
    /**
     * These URLs are captured on asr.start and copied into the item on finish or exit, chosen by
     * ConfigUtil.DEC_TYPE.
     */
    private String chunkUrl;
    private String wsUrl;
    private String wsUrlLong;

    public void setRealTime(boolean real)
    {
        realTime = real;
    }

    public boolean getRealTime()
    {
        return realTime;
    }
    /**
     * Returns the current upload permission. While it is absent, this runs the blocking permission
     * request, and on a grant it initializes native logging with a 30000 limit and realTime. Once
     * permission is held, it returns true without reinitializing.
     */
    public boolean init() {
        AnalysisUpload.getInstance().setContext(context);

        if (!AnalysisUpload.getInstance().getUploadPermission()) {
            // checkIsUpload's result only reflects that no exception escaped; the actual grant is
            // read from getUploadPermission afterwards.
            boolean status = AnalysisUpload.getInstance().checkIsUpload();
            LogUtil.d(TAG, new String[]{TAG + " :" + context.getCacheDir() + "check" + status});
            LogUtil.d(TAG, new String[]{TAG + " :" + AnalysisUpload.getInstance().getUploadPermission()});
            if (AnalysisUpload.getInstance().getUploadPermission()) {
                LogUtil.d(TAG, new String[]{TAG + " :" + context.getCacheDir()});
                // The flags map in order to enableWpReading, enableAsrFile and enableAsrOnline
                // (all true), shouldUpload false, and isRealTime.
                initLocalAsrWpData(context.getCacheDir().getPath(), 30000, true, true, true, false, realTime);
                isAnalysisInterceptorRuning = true;
            }
            return AnalysisUpload.getInstance().getUploadPermission();
        } else {
            return AnalysisUpload.getInstance().getUploadPermission();
        }

    }

    /**
     * Records request-side parameters; any exception, such as non-JSON params on asr.start, is
     * printed and the rest of that event is skipped.
     */
    public void send(String event, String params, byte[] data, int offset, int length) {

        try {
            if(asrWpItem == null) {
                asrWpItem = new AsrWpItem();
            }

            if ("asr.start".equals(event)) {
                isUserCancel = false;
                JSONObject jsonParams = new JSONObject(params);
                asrWpItem.setIndex(asrIndex);
                int startType = jsonParams.optInt("trigger-mode", 0);
                String startTypeStr = String.valueOf(startType);
                // Trigger mode 2 keeps the wake-up sn and words stored by an earlier wp.data
                // event; any other mode clears them.
                if(startType != 2) {
                    asrWpItem.setWpSn("");
                    asrWpItem.setWpWords("");
                }
                asrWpItem.setStartType(startTypeStr);
                // The first start ever records an interval of 0 because no previous start time
                // exists yet.
                if(currentAsrStart == 0) {
                    asrWpItem.setTimeInterval(currentAsrStart);
                } else{
                    currentAsrStart = System.currentTimeMillis() - currentAsrStart;
                    asrWpItem.setTimeInterval(currentAsrStart);
                }
                asrWpItem.setTimestamp(System.currentTimeMillis());
                int pid = jsonParams.optInt("pid");
                asrWpItem.setPid(pid);
                AnalysisUpload.getInstance().setPid(pid);
                asrWpItem.setKey(jsonParams.optString("key"));
                String url = jsonParams.optString("url", "");
                // chunkUrl is only refreshed when "url" is empty; otherwise it keeps its earlier
                // value.
                if(url.equals("")){
                    chunkUrl = jsonParams.optString("decoder-server.url", "");
                }
                wsUrl = jsonParams.optString("decoder-server.ws-url", "");
                wsUrlLong = jsonParams.optString("decoder-server.long.ws-url", "");
                // An endpoint timeout of 0, or an absent one, marks long mode, which later selects
                // wsUrlLong.
                isLong = jsonParams.optInt("vad.endpoint-timeout", 0) == 0;
                asrWpItem.setAppid(jsonParams.optString("appid", ""));
                asrMode = jsonParams.optInt("decoder");
                asrWpItem.setAsrMode(asrMode);
                // Decoder 1 or 3 is recorded as offline and others as online; a final result may
                // override this in onEvent.
                if (asrMode == 1 || asrMode == 3) {
                    asrWpItem.setRealMode("offline");
                } else {
                    asrWpItem.setRealMode("online");
                }
                asrWpItem.setNetType("" + Utility.getNetType(context));
                currentAsrStart = System.currentTimeMillis();
            } else if ("asr.cancel".equals(event)) {
                // Consumed on asr.exit, where it turns an error-free session into a cancel error.
                isUserCancel = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * getDebugPermission is false whenever upload permission is false, so these debug-only setters
     * need both permissions.
     */
    public void setKeepAliveTimeInterval(long interval) {
        if (null != asrWpItem) {
            if (AnalysisUpload.getInstance().getDebugPermission()) {
                asrWpItem.setKeepaliveTimeinterval(interval);
            }
        }
    }

    public void setTurbonetStats(String turbonet_stats) {
        if (null != asrWpItem) {
            if (AnalysisUpload.getInstance().getDebugPermission()) {
                asrWpItem.setTurbonetStats(turbonet_stats);
            }
        }
    }

    public void setTurbonetError(String href) {
        if (null != asrWpItem) {
            if (AnalysisUpload.getInstance().getDebugPermission()) {
                asrWpItem.setProtocolErrorDes(href);
            }
        }
    }

    private int asrMode = 0;
    private int errorCode = 0;
    private boolean isLongSpeech = false;
    private boolean isLong = false;
    /**
     * Each event check is an independent if, so asr.partial passes through two blocks: latency
     * first, then result mode.
     */
    public void onEvent(String event, String params, byte[] data, int offset, int length) {

        try {

            if ("asr.ready".equals(event)) {
                // init() runs on every asr.ready, so while permission is absent each ready repeats
                // the network check on the calling thread.
                if (!AnalysisUpload.getInstance().getUploadPermission()) {
                    if (isAnalysisInterceptorRuning) {
                        isAnalysisInterceptorRuning = false;
                    }
                }
                init();

                if (AnalysisUpload.getInstance().getDebugPermission()) {
                    asrWpItem.setDebugInfo();
                }
            }

            if ("asr.begin".equals(event)) {
                beginTime = System.currentTimeMillis();
            }
            if ("asr.sn".equals(event)) {
                JSONObject jsonParams = new JSONObject(params);
                asrWpItem.setSn(jsonParams.optString("sn"));
            }
            if ("asr.partial".equals(event)) {
                if (firstParital) {
                    // Latency is measured from asr.begin, e.g. begin at 1000 and first partial at
                    // 1650 gives 650.
                    long timestump = System.currentTimeMillis() - beginTime;
                    asrWpItem.setStartParitalTimeinterval(timestump);
                }
                firstParital = false;
            }
            if ("asr.end".equals(event)) {
                Log.d(TAG, "CALLBACK_EVENT_ASR_END " + params);
                endTime = System.currentTimeMillis();
                if (AnalysisUpload.getInstance().getDebugPermission()) {
                    QuicEngine.getInstance().onNetworkQualityStats();
                }
            }

            if ("wp.data".equals(event)) {
                JSONObject jsonParams = new JSONObject(params);
                asrWpItem.setWpSn(jsonParams.optString("wake_sn", ""));
                asrWpItem.setWpWords(jsonParams.optString("word", ""));
            }

            if ("asr.partial".equals(event)) {
                JSONObject jsonParams = new JSONObject(params);
                // For a final result, a "raw_text" field marks an offline result. With asrMode 2
                // or 3 it is also recorded as an online2offline switch.
                if (jsonParams.optString("result_type").equals("final_result")) {

                    JSONObject resultObject = jsonParams.optJSONObject("origin_result");
                    if (resultObject.has("raf")) {
                        asrWpItem.setAudioFrame(resultObject.optInt("raf"));
                    }
                    if (resultObject.has("raw_text")) {
                        if (asrMode > 1) {
                            asrWpItem.setAsrSwitch("online2offline");
                        } else {
                            asrWpItem.setAsrSwitch("none");
                        }
                        asrWpItem.setRealMode("offline");
                    } else {
                        asrWpItem.setRealMode("online");
                    }
                }
            }
            if ("asr.finish".equals(event)) {
                // endTime stays 0 until the first asr.end and is not reset, so later finishes
                // measure from the most recent end.
                if (endTime != 0) {
                    long timestump = System.currentTimeMillis() - endTime;
                    asrWpItem.setEndFinalTimeinterval(timestump);
                }
                if (asrIndex > 0xffff) {
                    asrIndex = 0;
                } else {
                    asrIndex++;
                }
                JSONObject jsonParams = new JSONObject(params);
                // Resets the first-event flags so the next utterance measures fresh latencies.
                firstParital = true;
                firstTTs = true;
                asrWpItem.setIndex(asrIndex);
                errorCode = jsonParams.optInt("sub_error", 0);
                asrWpItem.setErrorCode(errorCode);
                asrWpItem.setErrorDes(jsonParams.optString("desc", ""));
                asrWpItem.setTtsErrorCode(jsonParams.optInt("tts_error_code", 0));
                asrWpItem.setTtsSubErrorCode(jsonParams.optInt("tts_error_des", 0));
                try {
                    String net_type_ctrl = jsonParams.optString("net_type_ctrl");
                    asrWpItem.setProtocolLinkSwitchType(net_type_ctrl);

                    // Counts consecutive reconnecting finishes: reconnect flags true, true, false
                    // give 1, 2, 0.
                    boolean reconnect = jsonParams.optBoolean("reconnect", false);
                    if (reconnect) {
                        reconnectNum++;
                    } else {
                        reconnectNum = 0;
                    }
                    Log.d(TAG, "In analysis reconnect = " + reconnect + " reconnectNum = " + reconnectNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // In long-speech mode each finish is written here, in addition to the write made
                // on asr.exit.
                if (AnalysisUpload.getInstance().getUploadPermission()  && isLongSpeech) {

                    try {
                        int dec_type = ConfigUtil.DEC_TYPE;
                        // DEC_TYPE indexes the NetType values; an out-of-range index throws, is
                        // caught here, and leaves protocol and URL unchanged.
                        String type = Utility.NetType.values()[dec_type].mDescription;
                        asrWpItem.setProtocolType(type);
                        // Type 1 uses the chunk URL and type 2 a websocket URL chosen by isLong;
                        // other types keep the previous URL.
                        if(dec_type == 1) {
                            asrWpItem.setUrl(chunkUrl);
                        } else if(dec_type == 2) {
                            if(isLong){
                                asrWpItem.setUrl(wsUrlLong);
                            } else {
                                asrWpItem.setUrl(wsUrl);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.d(TAG, new String[]{"asrWpItem.toString()" + asrWpItem.toString()});
                    setLogHead(1);
                    // The length passed is the UTF-8 byte count, not the character count, so
                    // multibyte text is sized correctly.
                    writeLocalFile(asrWpItem.toString(), asrWpItem.toString().toString().getBytes("UTF-8").length, 1);

                    if (AnalysisUpload.getInstance().getDebugPermission()) {
                        asrWpItem.cleanKeepaliveTimeinterval();
                    }
                }

            }

            if ("asr.exit".equals(event)) {

                try {
                    int dec_type = ConfigUtil.DEC_TYPE;
                    String type = Utility.NetType.values()[dec_type].mDescription;
                    asrWpItem.setProtocolType(type);
                    if(dec_type == 1) {
                        asrWpItem.setUrl(chunkUrl);
                    } else if(dec_type == 2) {
                        if(isLong){
                            asrWpItem.setUrl(wsUrlLong);
                        } else {
                            asrWpItem.setUrl(wsUrl);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // errorCode comes from the latest asr.finish; a user cancel with no sub_error is
                // recorded as 100013 with its description.
                if (isUserCancel && errorCode == 0) {
                    asrWpItem.setErrorCode(100013);
                    asrWpItem.setErrorDes(AsrError.getDescFromCode(100013));
                }
                // Unlike the finish path, the exit write needs only upload permission, not
                // long-speech mode.
                if (AnalysisUpload.getInstance().getUploadPermission()) {

                    LogUtil.i(TAG, new String[]{"asrWpItem.toString()" + asrWpItem.toString()});
                    setLogHead(1);
                    writeLocalFile(asrWpItem.toString(), asrWpItem.toString().toString().getBytes("UTF-8").length, 1);

                    if (AnalysisUpload.getInstance().getDebugPermission()) {
                        asrWpItem.cleanKeepaliveTimeinterval();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Controls whether asr.finish writes a record.
     */
    public void setLongSpeech(boolean flag) {
        this.isLongSpeech = flag;
    }

    public void stop() {
        stopData();
    }


    /**
     * Updated on every asr.finish and readable by other classes.
     */
    public int reconnectNum = 0;


    /**
     * These native methods require their implementing library to be loaded before any call, or the
     * JVM throws UnsatisfiedLinkError.
     */
    private native void initLocalAsrWpData(String filePath, int logMaxNum, boolean enableWpReading, boolean enableAsrFile, boolean enableAsrOnline, boolean shouldUpload, boolean isRealTime);


    private native void setCallBack();

    private native void setLogHead(int logId);

    private native void writeLocalFile(String buffer, int length, int logId);

    private native void stopData();

    private final static int maxSaveFile = 30000;
}
