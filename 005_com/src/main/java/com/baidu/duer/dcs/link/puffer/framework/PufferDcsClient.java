/*
 * Client that routes outgoing requests down three paths and turns the replies into directives.
 * Voice requests (ListenStarted or VoiceRecorded payloads) go to AsrEngine and get the fixed ASR
 * request id back. Events named in StatisticEventEngine.eventNames are cached by that engine. All
 * other events go through EventEngine, where an EventHandle parses each reply with a parser from
 * getExMultipartParser. Each parsed directive goes either to the caller's IEventResponseListener
 * or to the shared response dispatcher. The class also passes DCI feature calls to native code,
 * and it relays ASR, follow-up and mic callbacks to listeners, mostly by posting them to the
 * handler.
 */
package com.baidu.duer.dcs.link.puffer.framework;

import android.text.TextUtils;

import com.baidu.duer.dcs.api.AbsDcsClient;
import com.baidu.duer.dcs.api.ICancelResponseListener;
import com.baidu.duer.dcs.api.IConnectionStatusListener;
import com.baidu.duer.dcs.api.IDcsResponseDispatcher;
import com.baidu.duer.dcs.api.IEventResponseListener;
import com.baidu.duer.dcs.api.IFollowupEnterExitListener;
import com.baidu.duer.dcs.api.IFollowupStateListener;
import com.baidu.duer.dcs.api.INoTtsListener;
import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.api.RequestAttachment;
import com.baidu.duer.dcs.api.config.SdkConfigProvider;
import com.baidu.duer.dcs.dci.Dci;
import com.baidu.duer.dcs.devicemodule.asr.message.HandleAsrResultPayload;
import com.baidu.duer.dcs.devicemodule.custominteraction.message.SpeakRequestedPayload;
import com.baidu.duer.dcs.devicemodule.dci.DciDeviceModule;
import com.baidu.duer.dcs.devicemodule.textinput.message.TextInputPayload;
import com.baidu.duer.dcs.devicemodule.voiceinput.message.Initiator;
import com.baidu.duer.dcs.devicemodule.voiceinput.message.ListenStartedPayload;
import com.baidu.duer.dcs.devicemodule.voiceprint.VoiceRecordedPayload;
import com.baidu.duer.dcs.framework.IOnRestartWakeupListener;
import com.baidu.duer.dcs.http.HttpAgent;
import com.baidu.duer.dcs.http.HttpManager;
import com.baidu.duer.dcs.link.puffer.dispatcher.PufferMultipartParser;
import com.baidu.duer.dcs.link.puffer.dispatcher.SucceedListener;
import com.baidu.duer.dcs.link.puffer.util.SpeechResManager;
import com.baidu.duer.dcs.parser.MultipartParser;
import com.baidu.duer.dcs.parser.MultipartParserConfig;
import com.baidu.duer.dcs.tts.TtsToSpeakDirectiveData;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.async.AsyncCaller;
import com.baidu.duer.dcs.util.async.ThreadPoolManager;
import com.baidu.duer.dcs.util.decoder.IDecoder;
import com.baidu.duer.dcs.util.dispatcher.AudioData;
import com.baidu.duer.dcs.util.dispatcher.DialogRequestIdHandler;
import com.baidu.duer.dcs.util.http.Http1Codec;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.http.HttpResponse;
import com.baidu.duer.dcs.util.mediaplayer.DcsStream;
import com.baidu.duer.dcs.util.message.DcsRequestBody;
import com.baidu.duer.dcs.util.message.DcsResponseBody;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.dcs.util.micdetect.IMicSpListener;
import com.baidu.duer.dcs.util.statistic.DCSStatisticsImpl;
import com.baidu.duer.dcs.util.util.CommonUtil;
import com.baidu.duer.dcs.util.util.DcsGlobalConfig;
import com.baidu.duer.dcs.util.util.DeviceUtil;
import com.baidu.duer.dcs.util.util.FastJsonTools;
import com.baidu.duer.dcs.util.util.FileUtil;
import com.baidu.duer.dcs.util.util.LogUtil;
import com.baidu.duer.dcs.util.util.NetWorkManager;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.speech.IEventListener;
import com.baidu.speech.ISigDciListener;
import com.baidu.speech.SpeechEventManager;
import com.baidu.speech.dcs.connection.DumiParams;
import com.baidu.speech.easr.DCIProcessJni;
import com.baidu.speech.sigproc.dci.DciFeatureCompress;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PufferDcsClient extends AbsDcsClient {

    public static final String TAG = "PufferDcsClient";
    /**
     * Returned by sendRequest for voice payloads. endRequest and cancelRequest compare the request
     * id they get against it, so only this id reaches asrEngine, and any other id is answered at
     * once as if already finished.
     */
    private static final String ASR_REQUEST_ID = "ASR_REQUEST_ID";
    /**
     * Set true by cancelRequest for the ASR id. It is cleared when a new voice request starts, and
     * again inside the posted cancel callback. It is volatile so a write made on one thread is
     * visible to reads on another.
     */
    public volatile boolean isCancelRequested = false;
    /**
     * Dialog id of the voice request in progress. It is never left null: sendRequest replaces a
     * null id with "" before storing it.
     */
    public volatile String currDialogRequestId = "";
    public final IDcsResponseDispatcher dcsResponseDispatcher;
    public IDecoder mDecoder;
    public AsrEngine asrEngine;
    public Http1Codec http1Codec;
    public AsyncCaller writeExecutor;
    public AsyncCaller readExecutor;
    /**
     * A copy-on-write list, so the loop posted by fireOnAllAsrEvent can iterate while listeners
     * are added or removed on other threads.
     */
    private List<OnAllAsrEventListener> onAllAsrEventListenerListeners;
    private SdkConfigProvider sdkConfigProvider;
    private TtsToSpeakDirectiveData mTtsToSpeakDirectiveData;
    private IOnRestartWakeupListener onRestartWakeupListener;
    /**
     * Passed to asrEngine.startAsr on every voice request. It stays false until
     * setIsAcceptAudioData is called.
     */
    private boolean isAcceptAudioData;
    private StatisticEventEngine statistisEventEngine;
    /**
     * Pool size and idle timeout used for both the write executor and the read executor built in
     * the constructor.
     */
    private static final int THREAD_POOL_SIZE = 4;
    private static final long THREAD_TIME_OUT = 60;
    private EventEngine eventEngine;
    /**
     * Maps link callbacks onto the connection status: onConnected sets CONNECTED and
     * onDisconnected sets DISCONNECTED. The disconnect reason is only logged.
     */
    public final ConnectListener connectListener = new ConnectListener() {

        @Override
        public void onConnected() {
            LogUtil.ic(TAG, "getDirectives onSucceed");
            setConnectionStatus(IConnectionStatusListener.ConnectionStatus.CONNECTED);
        }

        @Override
        public void onDisconnected(String reason) {
            LogUtil.wc(TAG, "getDirectives onFailed" + "，" + reason);
            setConnectionStatus(IConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    };
    /**
     * Handles pushed responses. Only status 200 is parsed; any other status is dropped without a
     * callback. The parser is named DIRECTIVES and has a null listener, so every directive it
     * yields goes to the dispatcher and counts as a client push for the DLP listeners.
     */
    public PushEngine.OnPushListener onPushListener = new PushEngine.OnPushListener() {
        @Override
        public void onHttpResponse(HttpResponse response) {
            if (response.statusLine.code == 200) {
                try {
                    getExMultipartParser(DIRECTIVES, "", "", null)
                            .parseUpLinkResponse(response, false, "", DIRECTIVES);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private IFollowupEnterExitListener followupEnterExitListener;
    private IFollowupStateListener followupStateListener;
    /**
     * Last states sent by fireOnAsrState and fireOnThinkState, both starting at IDLE. They are
     * compared with each new state to suppress repeated notifications.
     */
    private IFollowupStateListener.AsrState asrState = IFollowupStateListener.AsrState.IDLE;
    private IFollowupStateListener.ThinkState receiverState = IFollowupStateListener.ThinkState.IDLE;
    private INoTtsListener noTtsListener;
    private IMicSpListener micChangeListener;
    private IMicSpListener micUseListener;
    /**
     * One callback shared by startMicChange and getMicUsingInquiry. It ignores every event type
     * except "msg.micchanged". Each pending listener receives the first such event and is then set
     * to null, so each registration fires once; if both are pending, both receive the same event.
     */
    private IEventListener micChangeAndMicUseListener = new IEventListener() {
        @Override
        public void onEvent(final String type, final String jsonStr, final byte[] data, final int dataOffset, final int dataLength) {
            if (!"msg.micchanged".equals(type)) {
                return;
            }
            if (micChangeListener != null) {
                micChangeListener.onEvent(type, jsonStr);
                micChangeListener = null;
            }
            if (micUseListener != null) {
                micUseListener.onEvent(type, jsonStr);
                micUseListener = null;
            }
        }
    };
    /**
     * Event name given to parsers for pushed directives. onResponseBody compares against it to
     * choose the log text and the DLP listener, and isNeedStatistics returns false for it.
     */
    private static final String DIRECTIVES = "puffer_directives";


    public PufferDcsClient(
            IDcsResponseDispatcher dcsResponseDispatcher,
            SdkConfigProvider sdkConfigProvider,
            IDecoder decoder,
            TtsToSpeakDirectiveData ttsToSpeakDirectiveData,
            IOnRestartWakeupListener restartWakeupListener) {
        //dci init
        DciDeviceModule.mDciConfigPath = SystemServiceManager.getAppContext().getFilesDir().getPath();
        // The DCI config location is written into static fields of DciDeviceModule: the app's
        // files directory and a fixed file name. Every instance therefore shares one setting.
        DciDeviceModule.mDciConfigName = "dci_config_file.lst";

        // sdkConfigProvider must be assigned before loadNetworkConfig runs, because that method
        // reads it to add the clientId to the user agent.
        this.sdkConfigProvider = sdkConfigProvider;
        loadNetworkConfig();
        this.dcsResponseDispatcher = dcsResponseDispatcher;
        this.mDecoder = decoder;
        // The ASR engine receives this client, so it can call back into the public fire and parse
        // methods and read the public fields.
        this.asrEngine = new AsrEngine(this, getHandler(), sdkConfigProvider);
        eventEngine = new EventEngine(this);
        statistisEventEngine = new StatisticEventEngine();
        // Statistic flush checks are scheduled as soon as the client exists. release() calls
        // statistisEventEngine.release() to end them.
        statistisEventEngine.scheduleFlushCheck();
        // The pid is copied into a static HttpConfig field, which every later request reads.
        HttpConfig.PUFFER_dcsLCPid = sdkConfigProvider.pid();
        this.onAllAsrEventListenerListeners = new CopyOnWriteArrayList<>();
        this.mTtsToSpeakDirectiveData = ttsToSpeakDirectiveData;
        this.onRestartWakeupListener = restartWakeupListener;
        LogUtil.ic("DcsSdk", "PUFFER-FLAVOR:pufferwatch");

        http1Codec = new Http1Codec();
        // Separate async callers for event writes and event reads, each with THREAD_POOL_SIZE
        // threads. release() shuts both down.
        writeExecutor = ThreadPoolManager.getInstance().getAsyncCaller("EventWrite", THREAD_POOL_SIZE, true, THREAD_TIME_OUT);
        readExecutor = ThreadPoolManager.getInstance().getAsyncCaller("EventRead", THREAD_POOL_SIZE, true, THREAD_TIME_OUT);

        // Chooses the speech SDK init mode from whichever product map holds the fixed product key.
        // The maps are checked in order, so the first hit decides: sink gives 1, unsink gives 0,
        // lift gives 2. If no map has the key, initSDK is not called here.
        if (DcsGlobalConfig.SINK_WAKEUP_PRODUCT_MAP.get("pufferwatch") != null) {
            SpeechEventManager.initSDK(context, 1, FileUtil.getSpeechSdkDataDir());
            LogUtil.ic("DcsSdk", "SINK_MODE");
        } else if (DcsGlobalConfig.UNSINK_WAKEUP_PRODUCT_MAP.get("pufferwatch") != null) {
            SpeechEventManager.initSDK(context, 0, FileUtil.getSpeechSdkDataDir());
            LogUtil.ic("DcsSdk", "UNSINK_MODE");
        } else if (DcsGlobalConfig.LIFT_PRODUCT_MAP.get("pufferwatch") != null) {
            SpeechEventManager.initSDK(context, 2, FileUtil.getSpeechSdkDataDir());
            LogUtil.ic("DcsSdk", "LIFT_MODE");
        }

    }

    private final NetWorkManager.INetWorkStateListener netWorkStateListener = new NetWorkManager.INetWorkStateListener() {
        @Override
        public void onNetWorkStateChange(int netWorkState) {
            LogUtil.ic(TAG, "onNetWorkStateChange-netType:" + netWorkState);
            // -1 表示无网络
            if (netWorkState != -1) {
                // Any state other than -1 waits 1000 ms on the handler and then checks the long
                // connection. Each state change posts its own delayed check, so several changes in
                // a row cause several checks.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    checkLcAndWhenDisTryConnect();
                    }
                }, 1000 );
            }
        }
    };

    @Override
    public void addNetWorkStateListener() {
        super.addNetWorkStateListener();
    }

    @Override
    public float[][] dciGetLog(float[][] data, int length, int param) {
        // The native call returns a result object; its feature array is returned only when the
        // object is non-null and ret is 0. In every other case null is returned, so callers must
        // handle null.
        DciFeatureCompress compress = DCIProcessJni.dciGetLog(data, length, param);
        if (compress != null && compress.ret == 0) {
            return compress.dciFeatureCompress;
        }
        return null;
    }

    @Override
    public int dciInit(String configPath) {
        return DCIProcessJni.dciInit(configPath);
    }

    @Override
    public int dciUninit() {
        return DCIProcessJni.dciUninit();
    }

    @Override
    public int dciGetConfigVersion() {
        // Always -1; no native version query is made.
        return -1;
    }

    @Override
    public int dciReadConfigFile(String configName) {
        return DCIProcessJni.dciReadConfigFile(configName);
    }

    @Override
    public int dciSelectNew(float[][] newIndex, String[] arg, int a, int b) {
        return DCIProcessJni.dciSelectNew(newIndex, arg, a, b);
    }

    @Override
    public void getDciFeatureVersion(final Dci.IDciFeatureVersionListener listener) {
        // With a null listener no query is started at all. Otherwise the version arrives later
        // through the ISigDciListener callback, on whatever thread SpeechEventManager uses.
        if (listener != null) {
            SpeechEventManager.getSigDciVer(new ISigDciListener() {
                @Override
                public void onSigDci(int version) {
                    listener.onSigDciFeatureVersion(version);
                }
            });
        }
    }

    @Override
    public void setDciFeatureVersion(int version) {
        SpeechEventManager.setSigDciVer(version);
    }

    public void setIsAcceptAudioData(boolean isAcceptAudioData) {
        this.isAcceptAudioData = isAcceptAudioData;
    }


    private void fireOnFailed(final IResponseListener listener, DcsErrorCode metaError) {
        // The failure is delivered synchronously on the caller's thread, unlike fireOnSucceed,
        // which posts. A null listener is ignored.
        if (listener != null) {
            listener.onFailed(metaError);
            return;
        }
    }

    private void fireOnSucceed(final IResponseListener listener, final int statusCode) {

        if (listener != null) {
            // Success is posted to the handler, so onSucceed runs after the current call returns.
            // For EventHandle this means after fireOnFailed-style callbacks would have run.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onSucceed(statusCode);
                }
            });
            return;
        }
    }

    private void fireJsonParseError(String json, IResponseListener listener) {
        if (listener != null) {
            // Error 60000, with the offending JSON text placed in the message. It is delivered
            // synchronously.
            DcsErrorCode error = new DcsErrorCode(60000, "json Exception origin json:" + json);
            listener.onFailed(error);
            return;
        }
    }

    /**
     * 创建解析multipart响应的解析器
     *
     * @param eventName    事件名
     * @param eventTag     标识
     * @param messageId    消息id
     * @param listener     回调
     * @return MultipartParser
     */
    public PufferMultipartParser getExMultipartParser(final String eventName, final String eventTag, final String messageId,
                                                 final IResponseListener listener) {
        // Only ListenStarted and TextInput parsers collect statistics. A new parser is built on
        // every call, so no parse state is shared between events.
        boolean needStatistics = isNeedStatistics(eventName);
        PufferMultipartParser parser = new PufferMultipartParser(mDecoder, needStatistics, new MultipartParser.IMultipartParserListener() {
            @Override
            public void onAudioException(final String errorMsg) {
                fireOnAudioException(errorMsg);
            }

            @Override
            public void onParseFailed(final String errorMsg) {
                dcsResponseDispatcher.onParseFailed(errorMsg);
            }

            @Override
            public void onAttachment(String attachment, String context) {

                dcsResponseDispatcher.onAttachment(attachment, context);
            }

            @Override
            public void onResponseBody(final DcsResponseBody responseBody) {
                final Directive directive = responseBody.getDirective();
                // A response body without a directive produces no callback.
                if (directive == null) {
                    return;
                }
                if (eventName.equals(DIRECTIVES)) {
                    LogUtil.ic(TAG, "push onResponseBody:" + directive.getName());
                } else {
                    LogUtil.ic(TAG, eventName + "/event onResponseBody:" + directive.getName());
                }


                // The DLP listeners hear every directive except FinishHandleDirectives and those
                // in the device_interface directive namespace. Parsers named DIRECTIVES report to
                // the push listener, and all others to the ASR/event listener.
                if (!"FinishHandleDirectives".equals(directive.getName())
                        && !"ai.dueros.device_interface.directive".equals(directive.header.getNamespace())) {
                    if (eventName.equals(DIRECTIVES)) {
                        fireDlpOnClientPushDirectiveReceivedListener(directive);
                    } else {
                        fireDlpOnAsrAndEventDirectiveReceivedListener(directive);
                    }
                }

                // Delivery is decided by the listener: an IEventResponseListener takes every
                // directive whose name is not in dispatcherList, and the dispatcher then never
                // sees that directive. With a null or plain listener, or a name in dispatcherList,
                // the dispatcher gets the whole response body.
                if ((listener != null) && (listener instanceof IEventResponseListener)
                        && !MultipartParserConfig.get().dispatcherList.contains(directive.getName())) {
                    LogUtil.ic(TAG, "event callback dispatch:"
                            + directive.getName());
                    ((IEventResponseListener) listener).onDirective(directive);
                } else {
                    dcsResponseDispatcher.onResponseBody(responseBody);
                }
            }

            @Override
            public void onAudioData(AudioData audioData) {
                dcsResponseDispatcher.onAudioData(audioData);
            }

            @Override
            public void onClose() {
            }

        });

        // interceptor is shared by every parser this client builds.
        parser.setDirectiveInterceptor(interceptor);
        parser.eventName = eventName;
        parser.messageId = messageId;
        parser.eventTag = eventTag;
        // The send time is taken when the parser is built. For EventHandle that is when the handle
        // is constructed, just before the event is posted.
        parser.sendTimeMs = System.currentTimeMillis();

        return parser;
    }

    /**
     * ListenStarted 和 TextInput 需要统计
     */
    private boolean isNeedStatistics(String eventName) {

        if (eventName.equals("ListenStarted")) {
            return true;
        } else if (eventName.equals("TextInput")) {
            return true;
        } else {
        }
        return false;

    }

    @Override
    public void endRequest(String requestId, final IResponseListener listener) {
        // For the ASR id the listener gets 200 only after asrEngine reports that ASR has stopped.
        // For any other id it gets 200 at once, synchronously, and nothing is stopped.
        if (ASR_REQUEST_ID.equals(requestId)) {
            asrEngine.stopAsr(new SucceedListener() {
                @Override
                public void onSucceed() {
                    if (listener != null) {
                        listener.onSucceed(200);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onSucceed(200);
            }
        }
    }


    @Override
    public boolean isCanStopDuplex() {
        return asrEngine.isCanStopDuplex();
    }

    @Override
    public void startConnect() {
        // Without an access token the status becomes DISCONNECTED and the long-connect failure
        // listeners are told, and the method returns. This method itself opens no connection.
        if (TextUtils.isEmpty(HttpConfig.getAccessToken())) {
            LogUtil.ec(TAG, "startConnect-accessToken is null");
            setConnectionStatus(IConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            fireLongConnectRealFailedListener("accessToken is null");
            return;
        }
        // With no network the status is set to DISCONNECTED but execution continues to the log
        // line.
        if (!NetWorkManager.get().isNetworkConnected()) {
            LogUtil.ic(TAG, "startConnect Network not Connected!");
            setConnectionStatus(IConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
        LogUtil.ic(TAG, "startConnect");
    }

    @Override
    public void endConnect() {
        LogUtil.ic(TAG, "endConnect");
        setConnectionStatus(IConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    @Override
    public void resetConnect() {
    }

    @Override
    public void changeIpMode(int ipMode) {
    }

    @Override
    public void sendRequest(String eventTag, String body, IResponseListener listener) {

        // Expects a JSON body that holds an event object with a header object. If either is
        // missing, or the text is not valid JSON, the listener gets error 60000. A null listener
        // gets nothing, because fireJsonParseError ignores null.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(body);
            JSONObject eventJsonObject = jsonObject.optJSONObject("event");
            if (eventJsonObject == null) {
                LogUtil.wc(TAG, "event sendRequest error:" + body);
                if (listener != null) {
                    fireJsonParseError(body, listener);
                }
                return;
            }
            JSONObject headerJsonObject = eventJsonObject.optJSONObject("header");
            if (headerJsonObject == null) {
                LogUtil.wc(TAG, "sendRequest no header errorJson:" + body);
                if (listener != null) {
                    fireJsonParseError(body, listener);
                }
                return;
            }
            // Missing name, namespace or messageId fields become "", and the event is sent as a
            // non-inner event, so event-send listeners are notified.
            String eventName = headerJsonObject.optString("name", "");
            String nameSpace = headerJsonObject.optString("namespace", "");
            String messageId = headerJsonObject.optString("messageId", "");
            sendRequestForDlp(false, nameSpace, eventName, eventTag, messageId, body, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.ec(TAG, "sendRequest JSONException," + e);
            fireJsonParseError(body, listener);
            return;
        }
    }

    @Override
    public void cancelEvent(String body) {
        // The raw body is handed to EventEngine.onMessage with no parsing here.
        eventEngine.onMessage(body);
    }

    @Override
    public void sendRequestForPB(byte[] body, String nameSpace, String eventName, String eventTag, String messageId, IResponseListener listener) {
        // The access-token check applies only when asrMode is 1. A missing token fails the
        // listener with 50000/50001, and nothing is sent.
        if (DcsGlobalConfig.asrMode == 1 && TextUtils.isEmpty(HttpConfig.getAccessToken())) {
            LogUtil.wc(TAG, "event sendRequest AccessToken is null,return !");
            if (listener != null) {
                DcsErrorCode accessTokenError = new DcsErrorCode(50000,
                     50001, "event " + " AccessToken is null !");
                listener.onFailed(accessTokenError);
            }
            return;
        }
        LogUtil.ic(TAG, "sendRequestForPB eventName:" + eventName + "/" + nameSpace + " messageId:" + messageId);

        // Statistic events are cached with the protobuf content type. Other events get an
        // EventHandle with an empty body, so the LinkClicked reconnect check in onHttpResponse
        // never matches for protobuf events.
        if (StatisticEventEngine.eventNames.contains(eventName)) {
            statistisEventEngine.addEventToCache(new EventCacheItem(nameSpace, eventName,
                    body, "application/pb", listener));
        } else {
            EventHandle eventHandle = new EventHandle("",
                    eventName, eventTag, messageId, listener);
            eventEngine.postEventForPB(body, nameSpace, eventName, eventHandle);
        }
    }

    @Override
    public void sendRequestForDlp(boolean isInnerEvent, String nameSpace, String eventName, String eventTag, String messageId,
                           String body, IResponseListener listener) {

        // An empty or null body fails as a JSON parse error before the token check.
        if (TextUtils.isEmpty(body)) {
            LogUtil.wc(TAG, "sendRequestForDlp event isEmpty!");
            if (listener != null) {
                fireJsonParseError(body, listener);
            }
            return;
        }

        if (DcsGlobalConfig.asrMode == 1 && TextUtils.isEmpty(HttpConfig.getAccessToken())) {
            LogUtil.wc(TAG, "event sendRequest AccessToken is null,return !");
            if (listener != null) {
                DcsErrorCode accessTokenError = new DcsErrorCode(50000,
                    50001, "event sendRequest AccessToken is null !");
                listener.onFailed(accessTokenError);
            }
            return;
        }
        // Inner events skip the event-send listeners; sendRequest(String, ...) and
        // sendRequest(DcsRequestBody, ...) always pass false.
        if (!isInnerEvent) {
            fireEventSendListener(body);
        }

        // Events named in StatisticEventEngine.eventNames are cached with the JSON content type
        // instead of being posted. Their listener is passed along inside the cache item.
        if (StatisticEventEngine.eventNames.contains(eventName)) {
            LogUtil.ic(TAG, "postEvent [" + eventName + "] is statistic event, post h2 link");
            statistisEventEngine.addEventToCache(new EventCacheItem(nameSpace, eventName,
                    body.getBytes(), "application/json; charset=UTF-8", listener));
        } else {
            eventEngine.postEvent2(body, nameSpace, eventName, new EventHandle(body,
                    eventName, eventTag, messageId, listener));
        }

    }


    @Override
    public String sendRequest(String eventTag, DcsRequestBody body, RequestAttachment attachment
            , HashMap<String, Object> param, IResponseListener listener) {

        Payload payload = body.getEvent().getPayload();
        // With asrMode 1 and no token, the listener fails with 50000/50001. The voice payloads
        // still get back ASR_REQUEST_ID even though ASR never started, so a later endRequest or
        // cancelRequest with that id goes through asrEngine.
        if (DcsGlobalConfig.asrMode == 1 && TextUtils.isEmpty(HttpConfig.getAccessToken())) {
            LogUtil.wc(TAG, body.getEventName() + " event sendRequest AccessToken is null,return !");
            if (listener != null) {
                DcsErrorCode accessTokenError = new DcsErrorCode(50000,
                               50001, body.getEventName() + "event "
                           + " AccessToken is null !");
                listener.onFailed(accessTokenError);
            }
            if (payload instanceof ListenStartedPayload || payload instanceof VoiceRecordedPayload) {
                return ASR_REQUEST_ID;
            }
            return "";
        }

        // Request-body-sent listeners are told before any routing, but only after the token check
        // passes.
        fireRequestBodySent(body);
        String messageId = body.getMessageId();
        String eventName = body.getEventName();
        String nameSpace = body.getNameSpace();

        String initiatorType = null;
        long duplexListenTimeoutInMilliseconds = 0;

        // An interrupting SpeakRequested, a ListenStarted, a TextInput or a VoiceRecorded payload
        // stops playback. Playback is stopped by halting TTS, interrupting the decoder and
        // cancelling the "speak_url" HTTP request.
        if ((payload instanceof SpeakRequestedPayload && ((SpeakRequestedPayload) payload).isInterrupt)
                || payload instanceof ListenStartedPayload || payload instanceof TextInputPayload
                || payload instanceof VoiceRecordedPayload) {
            if (payload instanceof ListenStartedPayload) {
                Initiator initiator = ((ListenStartedPayload) payload).initiator;
                if (initiator != null) {
                    initiatorType = initiator.type;
                }
                boolean isShortWakeup = false;
                if (param != null && param.get("com.baidu.duer.dcs.framework.VoiceRequest#isShortWakeup") != null) {
                    // The short-wakeup flag is removed from the map, so the param map later passed
                    // to asrEngine.startAsr no longer carries it.
                    isShortWakeup = (boolean) param.remove("com.baidu.duer.dcs.framework.VoiceRequest#isShortWakeup");
                }

                // For example, an initiator of type FOLLOW_UP, or a short wakeup of any type,
                // gives false, and the current playback keeps running.
                boolean isNeedStopDecoder = !("FOLLOW_UP_ASK".equals(initiatorType)
                        || "FOLLOW_UP".equals(initiatorType))
                        && !isShortWakeup;

                if (isNeedStopDecoder) {
                    mTtsToSpeakDirectiveData.stop();
                    mDecoder.interruptDecode();
                    HttpAgent.getInstance().cancelRequest("speak_url");
                } else {
                    LogUtil.ic(TAG, "don't stop decoder for initiatorType=" + initiatorType
                            + " isShortWakeup=" + isShortWakeup);
                }
            } else {
                mTtsToSpeakDirectiveData.stop();
                mDecoder.interruptDecode();
                HttpAgent.getInstance().cancelRequest("speak_url");
            }
        }

        if (payload instanceof ListenStartedPayload || payload instanceof VoiceRecordedPayload) {

            // A new voice request clears any cancel left over from the previous one.
            isCancelRequested = false;

            // VoiceRecorded uses the currently active dialog id. ListenStarted then overrides it
            // with the id from its own event header, which it reads by casting the header to
            // DialogRequestIdHeader.
            currDialogRequestId = DialogRequestIdHandler.getInstance().getActiveDialogRequestId();
            if (currDialogRequestId == null) {
                currDialogRequestId = "";
            }

            if (payload instanceof ListenStartedPayload) {
                ListenStartedPayload listenStartedPayload = (ListenStartedPayload) payload;
                Initiator initiator = listenStartedPayload.initiator;
                if (initiator != null) {
                    initiatorType = initiator.type;
                    duplexListenTimeoutInMilliseconds = initiator.duplexListenTimeoutInMilliseconds;
                }
                currDialogRequestId = ((DialogRequestIdHeader) body.getEvent().getHeader()).getDialogRequestId();
                if (currDialogRequestId == null) {
                    currDialogRequestId = "";
                }
            }
            // attachment must be non-null here, because its stream is read for every voice
            // request. The duplex timeout stays 0 unless the ListenStarted initiator supplies one.
            asrEngine.startAsr(body, attachment.stream, param, initiatorType, duplexListenTimeoutInMilliseconds
                , isAcceptAudioData, nameSpace, eventName, messageId, currDialogRequestId, listener);

            return ASR_REQUEST_ID;

        } else {
            sendRequestForDlp(false, nameSpace, eventName, eventTag, messageId, body.toJsonBody(), listener);
        }

        // A fresh UUID is returned each time and is not stored, so endRequest and cancelRequest
        // with it take the non-ASR path.
        return UUID.randomUUID().toString();
    }

    @Override
    public void cancelRequest(int type, String requestId, final IResponseListener listener, boolean isNeedSendCancelEvent) {
        if (ASR_REQUEST_ID.equals(requestId)) {
            // The flag is raised before cancelAsr, so ASR code running at the same time can see
            // the cancel at once. It is cleared only when the posted success callback runs.
            isCancelRequested = true;
            asrEngine.cancelAsr(type, new ICancelResponseListener.SimpleCancelResponseListener() {

                @Override
                public void onSucceed(final int statusCode, final String currDialogRequestId, final boolean isFirstQuery,
                                      final int asrPartial, final int asrRetry, final int asrAbort,
                                      final boolean isHasFollowUp) {
                    super.onSucceed(statusCode, currDialogRequestId, isFirstQuery);
                    // The result is moved to the handler. An ICancelResponseListener receives
                    // every cancel detail; a plain listener receives only the status code.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            isCancelRequested = false;
                            if (listener instanceof ICancelResponseListener) {
                                ((ICancelResponseListener) listener).onSucceed(statusCode, currDialogRequestId, isFirstQuery,
                                        asrPartial, asrRetry, asrAbort, isHasFollowUp);
                            } else if (listener != null) {
                                listener.onSucceed(statusCode);
                            }
                        }
                    });
                }

            }, isNeedSendCancelEvent);

        } else {
            // Non-ASR ids get an immediate, synchronous, synthetic result: status 200, empty
            // dialog id, first query true, 0 partials, 0 retries, abort 1, no follow-up.
            isCancelRequested = false;
            if (listener != null) {
                if (listener instanceof ICancelResponseListener) {
                    ((ICancelResponseListener) listener).onSucceed(200,
                            "", true, 0, 0, 1, false);
                } else {
                    listener.onSucceed(200);
                }
            }
        }
    }

    @Override
    public void cancelFirstQuery() {
        asrEngine.cancelFirstQuery();
    }

    @Override
    public void startSendListenReportIntervalElapsed() {
        asrEngine.startSendListenReportIntervalElapsed();
    }

    @Override
    public void release() {
        // Teardown order: base class first, then ASR is cancelled without a listener or cancel
        // event, then engines, decoder, TTS, listeners, HTTP, speech resources, executors and
        // statistics are released in turn. The mic callback is unregistered last.
        super.release();
        LogUtil.ic(TAG, "release");
        asrEngine.cancelAsr(0, null, false);
        asrEngine.release();
        eventEngine.destroy();
        mDecoder.release();
        mTtsToSpeakDirectiveData.release();
        onAllAsrEventListenerListeners.clear();
        HttpManager.getInstance().release();
        SpeechResManager.getSingleInstance().release();
        writeExecutor.shutdown();
        readExecutor.shutdown();
        statistisEventEngine.release();
        if (null != micChangeAndMicUseListener) {
            SpeechEventManager.removeMicChangeListener(micChangeAndMicUseListener);
        }
    }

    @Override
    public void getMicDetectInquiry() {
        // If putting a field fails, the exception is only printed, and the partly built JSON is
        // still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid", DumiParams.getDcsLCPid());
            jsonObject.put("cuid", CommonUtil.getDeviceUniqueID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SpeechEventManager.getMicDetectInquiry(context, jsonObject.toString());
    }

    @Override
    public void getMicUsingInquiry(IMicSpListener micUseListener) {
        super.getMicUsingInquiry(micUseListener);
        // Only one use listener is kept, so a second inquiry made before the first is answered
        // replaces the first listener. The reply arrives through micChangeAndMicUseListener.
        this.micUseListener = micUseListener;
        SpeechEventManager.getMicUsingInquiry(micChangeAndMicUseListener);
    }

    @Override
    public void startMicChange(String params, IMicSpListener micChangeListener) {
        super.startMicChange(params, micChangeListener);
        // Same one-shot handling as getMicUsingInquiry: a later call replaces a listener that has
        // not yet been answered.
        this.micChangeListener = micChangeListener;
        SpeechEventManager.startMicChange(params, micChangeAndMicUseListener);
    }

    @Override
    public int startMicDetect(String params) {
        return SpeechEventManager.startMicDetect(context, params);
    }

    @Override
    public void stopMicDetect() {
        SpeechEventManager.stopMicDetect(context);
    }

    @Override
    public String getSpeechSDKVersion() {
        return SpeechEventManager.getSdkVersionQA();
    }

    @Override
    public void setNoTtsListener(final INoTtsListener noTtsListener) {
        this.noTtsListener = noTtsListener;
    }

    @Override
    public void setNextInitiator(Initiator initiator) {
        asrEngine.setNextInitiator(initiator);
    }

    @Override
    public void setDuplexListenTimeout(long overtime, boolean fireEvent) {
        asrEngine.setTimeoutStopAsr(overtime, fireEvent);
    }

    public void fireOnAsrState(final IFollowupStateListener.AsrState state) {

        // Notifies only when the state changes, except LISTENING_FOLLOW_UP, which notifies every
        // time. For example, IDLE then LISTENING posts once, and a second LISTENING posts nothing.
        // The state is recorded even when no listener is set.
        if (asrState != state || state == IFollowupStateListener.AsrState.LISTENING_FOLLOW_UP) {
            asrState = state;

            if (followupStateListener != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // EC mode and the listener are read when the runnable runs, not when it is
                        // posted. A listener cleared in between therefore gets nothing.
                        if (!DcsGlobalConfig.isECMode) {
                            LogUtil.ic(TAG, "isECMode false, return");
                            return;
                        }
                        if (followupStateListener != null) {
                            LogUtil.ic(TAG, "asrState:" + String.valueOf(state));
                            followupStateListener.onAsrState(state);
                        }
                    }
                });
            }
        }
    }

    /**
     * 免唤起回调给sdk
     *
     * @param enter enter
     */
    public void fireOnEnterOrExit(final boolean enter) {
        LogUtil.ic(TAG, "fireOnEnterOrExit:" + enter);
        // Unlike the state methods, this always posts, even without a listener; the EC-mode check
        // and the listener check happen on the handler.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!DcsGlobalConfig.isECMode) {
                    LogUtil.ic(TAG, "isECMode false, return");
                    return;
                }

                if (followupEnterExitListener != null) {
                    if (enter) {
                        LogUtil.ic(TAG, "followupEnterOrExit:Enter");
                        followupEnterExitListener.onFollowupEnter();
                    } else {
                        LogUtil.ic(TAG, "followupEnterOrExit:Exit");
                        followupEnterExitListener.onFollowupExit();
                    }
                } else {
                    LogUtil.ic(TAG, "followupEnterExitListener is null,enter:" + enter);
                }
            }
        });
    }

    public void fireOnNoTts() {
        if (noTtsListener != null) {
            // The listener is checked again inside the runnable because setNoTtsListener may
            // replace it, or set it to null, before the post runs.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (noTtsListener != null) {
                        noTtsListener.onNoTts();
                    }
                }
            });

        }
    }

    @Override
    public void setFollowupEnterExitListener(IFollowupEnterExitListener followUpEnterExitListener) {
        this.followupEnterExitListener = followUpEnterExitListener;
    }

    public void fireOnThinkState(final IFollowupStateListener.ThinkState state) {
        // Only a change of state notifies; unlike fireOnAsrState, there is no state that repeats.
        if (receiverState != state) {
            receiverState = state;
            if (followupStateListener != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!DcsGlobalConfig.isECMode) {
                            LogUtil.ic(TAG, "isECMode false, return");
                            return;
                        }
                        if (followupStateListener != null) {
                            LogUtil.ic(TAG, "thinkState:" + String.valueOf(state));
                            followupStateListener.onThinkState(state);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setFollowupStateListener(IFollowupStateListener followUpStateListener) {
        this.followupStateListener = followUpStateListener;
    }

    public void addOnAllAsrEventListener(OnAllAsrEventListener listener) {
        // Null and already registered listeners are ignored, so each listener is called at most
        // once per event.
        if (listener != null && onAllAsrEventListenerListeners.contains(listener) == false) {
            onAllAsrEventListenerListeners.add(listener);
        }
    }

    public void removeOnAllAsrEventListener(OnAllAsrEventListener listener) {
        if (listener != null && onAllAsrEventListenerListeners.contains(listener) == true) {
            onAllAsrEventListenerListeners.remove(listener);
        }
    }

    public void fireOnAllAsrEvent(final String event, final String jsonStr
            , final byte[] data, final int dataOffset, final int dataLength) {
        // With no listeners nothing is posted. The data array is handed to listeners as is, not
        // copied, after the post runs.
        if (onAllAsrEventListenerListeners == null || onAllAsrEventListenerListeners.size() <= 0) {
            return;
        }

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (OnAllAsrEventListener listener : onAllAsrEventListenerListeners) {
                    listener.onAllAsrEvent(event, jsonStr, data, dataOffset, dataLength);
                }
            }
        });

    }

    public void onRestartWakeup() {
        if (onRestartWakeupListener != null) {
            onRestartWakeupListener.onRestartWakeup();
        }
    }

    /**
     * 初始化网络设置
     */
    @Override
    public void loadNetworkConfig() {
        // The external network engine is enabled first, and its parameters are applied to
        // HttpManager before init. After init, the engine HttpManager built is handed back to
        // SpeechEventManager, so this step has to come last.
        SpeechEventManager.useExternalTurbonetEngine(true);
        HttpManager manager = HttpManager.getInstance();
        manager.setNetworkConfig(SpeechEventManager.getTurbonetParams());
        StringBuilder userAgent = new StringBuilder();
        // The user agent starts with "clientId/<id> " only when a provider is present; a fixed SDK
        // tag and the app version name are always appended.
        if (sdkConfigProvider != null) {
            userAgent.append("clientId/").append(sdkConfigProvider.clientId()).append(" ");
        }
        userAgent.append("DcsSdk/4.7.23.0-041217-b00663e").append(" app/")
            .append(DeviceUtil.getVersionName(SystemServiceManager.getAppContext()));
        DeviceUtil.getIpv6Enable(0);
        manager.init(HttpConfig.getUserAgent(), userAgent.toString(),
             "dueros-h2.baidu.com:443|100|10,dueros-h2-dbp.baidu.com:443|100|10", getBackupIP(), false);
        SpeechEventManager.setTurbonetEngine(manager.getTurbonetEngine());

        LogUtil.dc(TAG, "loadNetworkConfig-end");
    }

    /**
     * 解析asr部分结果。
     */
    public void parseAsrPartialResult(String result,
                                      DcsRequestBody dcsRequestBody) throws JSONException {
        // Builds a HandleAsrResult directive for the given text, carrying the request body's
        // dialog id. Despite the method name, its status is always "FINAL".
        Directive tmpDirective = new Directive();
        String requestId = dcsRequestBody.getDialogRequestId();
        final DialogRequestIdHeader header = new DialogRequestIdHeader(
                "ai.dueros.device_interface.extensions.asr", "HandleAsrResult",
                requestId);
        tmpDirective.header = header;
        HandleAsrResultPayload payload = new HandleAsrResultPayload(result, "FINAL");
        tmpDirective.payload = payload;
        tmpDirective.rawPayload = FastJsonTools.serialize(payload);
        // 设备模组消息JSON orginMessage
        try {
            JSONObject directiveJson = new JSONObject(
                    FastJsonTools.serialize(tmpDirective));
            tmpDirective.jsonObjectDirective = directiveJson;

            // noHeaderRawMessage keeps only the payload, wrapped as {"directive":{"payload":...}};
            // if that JSON step fails, the directive is still dispatched without it.
            JSONObject jsonObject = new JSONObject();
            JSONObject temp = new JSONObject();
            temp.put("payload",
                    directiveJson.optJSONObject("payload"));
            jsonObject.put("directive", temp);
            tmpDirective.noHeaderRawMessage = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final DcsResponseBody responseBody = new DcsResponseBody();
        responseBody.setDirective(tmpDirective);
        // The directive goes straight to the dispatcher, bypassing parsers, DLP listeners and the
        // caller's listener.
        dcsResponseDispatcher.onResponseBody(responseBody);
    }

    /**
     * 解析asr识别结果。
     */
    public void parseAsrResult(JSONObject resultJsonObject, DcsRequestBody dcsRequestBody) throws JSONException {
        // Only the first recognition candidate is used. A missing or empty results_recognition
        // array dispatches nothing.
        JSONArray jsonArray = resultJsonObject.optJSONArray("results_recognition");
        if (jsonArray != null && jsonArray.length() > 0) {
            String result = jsonArray.getString(0);
            String status = "";
            String resultType = resultJsonObject.optString("result_type", "");
            // partial_result maps to INTERMEDIATE and final_result to FINAL; any other result_type
            // leaves the status "".
            if ("partial_result".equals(resultType)) {
                status = "INTERMEDIATE";
            } else if ("final_result".equals(resultType)) {
                status = "FINAL";
            }

            Directive tmpDirective = new Directive();
            String requestId = dcsRequestBody.getDialogRequestId();
            final DialogRequestIdHeader header = new DialogRequestIdHeader(
                    "ai.dueros.device_interface.extensions.asr", "HandleAsrResult",
                    requestId);
            tmpDirective.header = header;
            HandleAsrResultPayload payload = new HandleAsrResultPayload(result, status);
            tmpDirective.payload = payload;
            tmpDirective.rawPayload = FastJsonTools.serialize(payload);
            // 设备模组消息JSON orginMessage
            try {
                final JSONObject directiveJson = new JSONObject(
                        FastJsonTools.serialize(tmpDirective));
                tmpDirective.jsonObjectDirective = directiveJson;
                JSONObject jsonObject = new JSONObject();
                JSONObject temp = new JSONObject();
                temp.put("payload",
                        directiveJson.optJSONObject("payload"));
                jsonObject.put("directive", temp);
                tmpDirective.noHeaderRawMessage = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final DcsResponseBody responseBody = new DcsResponseBody();
            responseBody.setDirective(tmpDirective);
            dcsResponseDispatcher.onResponseBody(responseBody);
        }
    }

    public interface ConnectListener {
        void onConnected();

        void onDisconnected(String reason);
    }

    public interface OnAllAsrEventListener {
        /**
         * 异步返回数据：事件，数据头Json String, 二进制音频缓存，缓存长度
         *
         * @param event event
         * @param jsonStr jsonStr
         * @param data data
         * @param dataOffset dataOffset
         * @param dataLength dataLength
         */
        void onAllAsrEvent(String event, String jsonStr
                , byte[] data, int dataOffset, int dataLength);
    }

    public class EventHandle implements EventEngine.EventResponseListener {

        private IResponseListener listener;

        private String body;
        private String eventName;

        private String messageId;

        /**
         * One parser per event, built in the constructor with the event's name, tag, id and
         * listener. It is shared by the HTTP callback and the audio callback.
         */
        public volatile PufferMultipartParser eventParser;

        public EventHandle(String body, String eventName, String tag,
                           String messageId, IResponseListener listener) {
            this.body = body;
            this.eventName = eventName;
            this.messageId = messageId;
            this.listener = listener;
            this.eventParser = getExMultipartParser(eventName, tag,
                    messageId, listener);
        }

        /**
         * The response is parsed whatever its status code. The listener gets onSucceed(200) for
         * status 200 or 204, and onFailed for any other status or an IOException.
         */
        @Override
        public void onHttpResponse(HttpResponse response) {
            try {
                eventParser.parseUpLinkResponse(response, false, messageId, eventName);

                if (response.statusLine.code == 200
                        || response.statusLine.code == 204) {
                    LogUtil.dc(TAG, eventName + " Success");
                    // After a successful LinkClicked event whose body contains USER_CLICK, the
                    // client reconnects if it is not connected. Protobuf events never match,
                    // because their body is empty.
                    if (!isConnected() && "LinkClicked".equals(eventName)
                            && !TextUtils.isEmpty(body) && body.contains("USER_CLICK")) {
                        startConnect();
                    }
                    fireOnSucceed(listener, 200);
                } else {
                    // Any status other than 200 or 204 is reported to statistics as error 301 with
                    // sub code 3113. The listener is then failed with 50000/3113, with the status
                    // code in the message.
                    DCSStatisticsImpl.getInstance().reportError("301",
                            messageId, eventName, response.statusLine.code + "",
                            "status code is " + response.statusLine.code, 104,
                            3113);
                    fireOnFailed(listener, new DcsErrorCode(50000, 3113,
                            "status code is " + response.statusLine.code));
                }

            } catch (IOException e) {
                e.printStackTrace();
                fireOnFailed(listener, new DcsErrorCode(50000, e.toString()));
            }
        }

        @Override
        public void onAudioResponse(DcsStream dcsStream, String contentType, InputStream inputStream) {
            eventParser.handleAudio(dcsStream, contentType, inputStream);
        }

        @Override
        public void onParseFailed(DcsErrorCode error) {
            fireOnFailed(listener, error);
        }

        @Override
        public void onEventResponseFailed(DcsErrorCode error) {
            // Only statistics are reported here; the listener is not told of this failure by this
            // method.
            DCSStatisticsImpl.getInstance().reportError("301", messageId,
                    eventName, error.subError + "", error.errorMsg,
                    104, error.subError);
        }
    }
}
