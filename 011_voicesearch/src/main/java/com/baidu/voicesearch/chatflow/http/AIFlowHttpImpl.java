/*
 * Runs a streamed voice-chat session against a chat server and turns its replies into app events
 * and device actions. sendQuery builds a device-state event and a signed request, then reads the
 * streamed response line by line and passes each data record to handlerDcsData. handlerDcsData
 * sorts records into cancel, error or directive lists, and dispatcherDcsResult routes each
 * directive by name or payload type. In live mode a directive becomes bus events, forwarded
 * directives or volume changes. In history mode (getFunChatList) it becomes a card appended to the
 * shared mHistoryCardList, which is posted once the whole history is parsed. The single instance
 * also keeps the last call for cancelQuery and lazily creates the speaker helper that the volume
 * branches share.
 */
package com.baidu.voicesearch.chatflow.http;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.duer.dcs.api.BaseDeviceModule;
import com.baidu.duer.dcs.devicemodule.alerts.AlertsDeviceModule;
import com.baidu.duer.dcs.devicemodule.audioplayer.message.PlayPayload;
import com.baidu.duer.dcs.devicemodule.speakcontroller.message.AdjustVolumePayload;
import com.baidu.duer.dcs.devicemodule.speakcontroller.message.MuteChangedPayload;
import com.baidu.duer.dcs.devicemodule.speakcontroller.message.SetMutePayload;
import com.baidu.duer.dcs.devicemodule.speakcontroller.message.SetVolumePayload;
import com.baidu.duer.dcs.devicemodule.speakcontroller.message.VolumeStatePayload;
import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.duer.dcs.util.devicemodule.voiceoutput.message.SpeakPayload;
import com.baidu.duer.dcs.util.dispatcher.DialogRequestIdHandler;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Event;
import com.baidu.duer.dcs.util.message.MessageIdHeader;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.speech.DirectiveBuilder;
import com.baidu.voicesearch.chatflow.ChatFlowConfig;
import com.baidu.voicesearch.chatflow.ChatFlowMtj;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.data.AuthPayBean;
import com.baidu.voicesearch.chatflow.data.ChatFlowBean;
import com.baidu.voicesearch.chatflow.data.EmoticonBean;
import com.baidu.voicesearch.chatflow.data.InformationData;
import com.baidu.voicesearch.chatflow.data.ListCardBean;
import com.baidu.voicesearch.chatflow.data.RenderCardBean;
import com.baidu.voicesearch.chatflow.data.WeatherData;
import com.baidu.voicesearch.chatflow.event.ChatFlowEvent;
import com.baidu.voicesearch.chatflow.funchat.bean.FunChatAgentWatchChatResult;
import com.baidu.voicesearch.chatflow.funchat.bean.FunChatImageBean;
import com.baidu.voicesearch.chatflow.funchat.bean.FunChatMixBean;
import com.baidu.voicesearch.chatflow.funchat.bean.FunChatResultBean;
import com.baidu.voicesearch.chatflow.funchat.bean.FuncChatQueryBody;
import com.baidu.voicesearch.chatflow.funchat.bean.RenderImagePayload;
import com.baidu.voicesearch.chatflow.funchat.bean.RenderMixPayload;
import com.baidu.voicesearch.chatflow.WeatherUtils;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.audio.AudioUtils;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.authentication.message.RequireLoginPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.botappsdk.message.OpenPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.launchapp.message.TryLaunchAppPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.phonecall.message.PhonecallByNamePayload;
import com.baidu.voicesearch.core.dcs.devicemodule.phonecall.message.PhonecallByNumberPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderAudioListPlayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderCardPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.speakercontroller.SpeakerControllerDeviceModule;
import com.baidu.voicesearch.core.dcs.devicemodule.speakercontroller.SpeakerControllerUtils;
import com.baidu.voicesearch.core.dcs.devicemodule.watchpay.message.RenderWatchAuthPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.watchpay.message.RenderWatchPayPayload;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.builder.PostFormBuilder;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.utils.Md5Util;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.utils.network.HttpConfig;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.core.vip.VipManager;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class AIFlowHttpImpl {

    /**
     * The chat host. When the server setting (HttpConfig) points elsewhere, such as a local test
     * server, the chat API is asked there too.
     */
    public static final String CHAT_ONLINE_URI = HttpConfig.DEFAULT_BASE_URL.equals(HttpConfig.getBaseUrl())
            ? "https://chat-api.example" : HttpConfig.getBaseUrl();
    /**
     * Used instead of the online host only when the debug sandbox flag is on, because CHAT_URI
     * picks between the two when the class loads.
     */
    public static final String CHAT_SANDBOX_URI = "https://chat-api.example/sandbox";
    public static final String CHAT_URI = DebugUtils.isDebugSandBox() ?
            CHAT_SANDBOX_URI : CHAT_ONLINE_URI;

    /**
     * Preference key for the conversation serial: sendQuery creates and stores it on first use,
     * and getFunChatList needs it to fetch history.
     */
    public static final String AGENT_WATCH_CHAT_SN = "AgentWatchChatSn";

    /**
     * Endpoint for streamed queries; appending "/context" gives the history endpoint used by
     * getFunChatList.
     */
    public static final String CHAT_URL = CHAT_URI + "/sota-rc/agent/watch/chat";

    public static final String TAG = "AIFlowHttpImpl";

    private static final String URL_PREFIX = "dueros://YOUR_BOT_ID";

    /**
     * Sent as a link-click event once per live answer, on its first streamed record, through
     * handlerDcsData.
     */
    public static final String URL_USE_TIMES = URL_PREFIX + "/aigc/tool/count/consume?hasDuModule=1&type=21";
    public static final String URL_CREATE_TIMES_LEFT = URL_PREFIX + "/aigc/tool/count?hasDuModule=1&type=21";


    /**
     * One client for every streamed query. The 80-second read timeout leaves room for a long
     * answer that arrives in pieces.
     */
    private OkHttpClient httpClient;
    /**
     * Main-looper handler, so toasts and staggered card events run on the UI thread even though
     * the OkHttp callbacks run on a worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only the most recent query is held, so cancelQuery can stop only the last call that
     * sendQuery started.
     */
    private Call call;
    /**
     * Created lazily by the first volume or mute directive; every volume helper below dereferences
     * mSpeakerControllerUtils, so those branches initialise both fields before calling them.
     */
    private AudioManager mAudioManager;
    private SpeakerControllerUtils mSpeakerControllerUtils;
    /**
     * Shared by getFunChatList and the history branches of the dispatcher. The same instance is
     * posted to subscribers and is cleared in place by the next history fetch.
     */
    private List<Object> mHistoryCardList = new ArrayList<>();
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private volatile static AIFlowHttpImpl instance = null;

    private AIFlowHttpImpl() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(80, TimeUnit.SECONDS)
                .writeTimeout(80, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check inside the
     * class lock stops two racing threads from each building one.
     */
    public static AIFlowHttpImpl getInstance() {
        if (instance == null) {
            synchronized (AIFlowHttpImpl.class) {
                if (instance == null) {
                    instance = new AIFlowHttpImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds the history list from the server. The list is cleared first, so with no stored
     * serial the method returns early, the list stays empty and no history event is posted.
     */
    public void getFunChatList() {
        mHistoryCardList.clear();
        String chatSN = (String) SharePreferenceUtil.get(AGENT_WATCH_CHAT_SN, "");
        if (TextUtils.isEmpty(chatSN)) return;
        String url = CHAT_URL + "/context" + "?sn=" + chatSN;
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        // The request is tagged with TAG, so it can be found by that tag through the same OkHttp
        // wrapper.
        postFormBuilder.tag(TAG)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed fetch is only logged; no history event is posted, so the UI
                        // keeps whatever it showed before.
                        Console.log.i(TAG, "getFunChatList result onError e = " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        Console.log.i(TAG, "getFunChatList result onResponse s = " + s);
                        try {
                            // If the body lacks a data array, result.data is null and size()
                            // throws; the catch below swallows it and no history event is posted.
                            FunChatAgentWatchChatResult result = new Gson().fromJson(s, FunChatAgentWatchChatResult.class);
                            List<FunChatAgentWatchChatResult.ChatBean> chatBeanList = result.data;
                            for (int i = 0; i < chatBeanList.size(); i++) {
                                FunChatAgentWatchChatResult.ChatBean chatBean = chatBeanList.get(i);
                                // User turns become type-0 text cards. Assistant turns go through
                                // the same parser as live data with isLive false, so each
                                // recognised directive appends its history card in server order.
                                if (TextUtils.equals(chatBean.role, "user")) {
                                    InformationData informationData = new InformationData(0);
                                    informationData.setContent(chatBean.message);
                                    mHistoryCardList.add(informationData);
                                } else if (TextUtils.equals(chatBean.role, "assistant")) {
                                    handlerDcsData(chatBean.message, false, false, false);
                                }
                            }
                            // Posted only after every entry is processed, carrying the shared list
                            // instance rather than a copy.
                            EventBus.getDefault().post(new ChatFlowEvent.FunChatAgentWatchChatHistoryEvent(mHistoryCardList));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Sends one user query and streams the answer. muNum goes into the du-num header, and
     * isMutualVip is passed through to each parsed record.
     */
    public void sendQuery(String query, String muNum, boolean isMutualVip) {
        double longitude = 0;
        double latitude = 0;
        // Coordinates stay 0 when no location handler exists, and the zero check below then leaves
        // the GPS state out of the client context.
        if (DuerSdkManager.getDuerSdk().getLocationHandler() != null) {
            longitude = DuerSdkManager.getDuerSdk().getLocationHandler().getLongitude();
            latitude = DuerSdkManager.getDuerSdk().getLocationHandler().getLatitude();
        }
        Console.log.d(TAG, "longitude = " + longitude + ", latitude = " + latitude);

        String location = "";
        if (longitude != 0 && latitude != 0) {
            location = "{\"header\":{\"name\":\"GpsState\",\"namespace\":\"ai.dueros.device_interface.location\"},\"payload\":{\"longitude\":" + longitude + ",\"latitude\": " + latitude + ", \"geoCoordinateSystem\":\"BD09\"}}";
        }

        // Default player state used when the audio player module is missing. The alerts, volume
        // and voice blocks below follow the same pattern: a fixed default is replaced by the live
        // module's client context when that module is present with the expected type.
        String audio = "{\"header\":{\"name\":\"PlaybackState\",\"namespace\":\"ai.dueros.device_interface.video_player\"},\"payload\":{\"offsetInMilliseconds\":0,\"playerActivity\":\"FINISHED\",\"token\":\"\"}}";
        if (AudioUtils.getAudioPlayerDeviceModule() != null) {
            audio = new Gson().toJson(AudioUtils.getAudioPlayerDeviceModule().clientContext());
        }
        String alerts = "{\"header\":{\"name\":\"AlertsState\",\"namespace\":\"ai.dueros.device_interface.alerts\"},\"payload\":{\"activeAlerts\":[],\"allAlerts\":[]}}";
        BaseDeviceModule baseDeviceModule = DuerSdkManager.getDuerSdk().getDeviceModule("ai.dueros.device_interface.alerts");
        if (baseDeviceModule instanceof AlertsDeviceModule) {
            alerts = new Gson().toJson(baseDeviceModule.clientContext());
        }

        String volume = "{\"header\":{\"name\":\"VolumeState\",\"namespace\":\"ai.dueros.device_interface.speaker_controller\"},\"payload\":{\"muted\":false,\"volume\":80}}";
        BaseDeviceModule speakController = DuerSdkManager.getDuerSdk().getDeviceModule("ai.dueros.device_interface.speaker_controller");
        if (speakController instanceof SpeakerControllerDeviceModule) {
            volume = new Gson().toJson(speakController.clientContext());
        }

        String voice = "{\"header\":{\"name\":\"SpeechState\",\"namespace\":\"ai.dueros.device_interface.voice_output\"},\"payload\":{\"offsetInMilliseconds\":0,\"playerActivity\":\"FINISHED\",\"token\":\"\"}}";
        BaseDeviceModule voiceModule = DuerSdkManager.getDuerSdk().getDeviceModule("ai.dueros.device_interface.voice_output");
        if (voiceModule instanceof VoiceOutputDeviceModule) {
            voice = new Gson().toJson(voiceModule.clientContext());
        }

        // A fresh active dialog request id ties the ListenStarted event to this query.
        String dialogId = DialogRequestIdHandler.getInstance().createActiveDialogRequestId();
        // Client context order is location (only when set, with its own trailing comma), alerts,
        // volume, audio, voice. For example, with no GPS the array begins directly with the alerts
        // state.
        String event = "{\"clientContext\":[" + (location.isEmpty() ? "" : location + ",") + alerts + "," + volume + "," + audio + "," + voice + "],\"event\":{\"header\":{\"name\":\"ListenStarted\",\"namespace\":\"ai.dueros.device_interface.voice_input\",\"messageId\":\"123\",\"dialogRequestId\":\"" + dialogId + "\"},\"payload\":{\"format\":\"AUDIO_L16_RATE_16000_CHANNELS_1\",\"profile\":\"\"}}}";

        FuncChatQueryBody requestBody = new FuncChatQueryBody();
        requestBody.query = query;
        requestBody.event = event;
        // The serial persists across queries, so every query joins the same server-side
        // conversation until the preference is cleared; the first query creates it from a new
        // dialog request id.
        String chatId = (String) SharePreferenceUtil.get(AGENT_WATCH_CHAT_SN, "");
        if (TextUtils.isEmpty(chatId)) {
            chatId = DialogRequestIdHandler.getInstance().createActiveDialogRequestId();
            SharePreferenceUtil.put(AGENT_WATCH_CHAT_SN, chatId);
        }
        requestBody.sn = chatId;
        Console.log.d(TAG, "sendQuery requestBody.sn = " + requestBody.sn);

        long timestamp = System.currentTimeMillis();
        // The signature covers the millisecond timestamp, client id, client secret and the request
        // path relative to the host, so the timestamp header must carry the same value that was
        // signed.
        String sign = Md5Util.getSHA1(timestamp + "", BuildConfigUtils.getClientId(), BuildConfigUtils.getClientSecret(), CHAT_URL.replaceAll(CHAT_URI, ""));

        Request request = new Request.Builder()
                .url(CHAT_URL)
                .header("Device-Id", DeviceIdUtils.getStandbyDeviceId())
                .header("Client-Id", BuildConfigUtils.getClientId())
                .header("Authorization", "Bearer " + AccountManager.getInstance().getAccessToken())
                .header("User-Agent", "didp/201")
                .header("signature", sign)
                .header("timestamp", timestamp + "")
                .header("du-num", muNum)
                .header("X-IOT-Token", AccountManager.getInstance().getAccessToken())
                .header("accessToken", AccountManager.getInstance().getAccessToken())
                .header("X-IOT-Signature-Type", "Android")
                .post(RequestBody.create(MediaType.parse("text/event-stream;charset=utf-8"), new Gson().toJson(requestBody)))
                .build();

        // Stored before enqueueing, so cancelQuery can reach a query that is still waiting or
        // streaming.
        call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Console.log.i(AIFlowHttpImpl.TAG, "sendQuery result onError e = " + e.getMessage());
                EventBus.getDefault().post(new ChatFlowEvent.FunChatFinalAnswerEvent(""));
                EventBus.getDefault().post(new ChatFlowEvent.FunChatEndEvent());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Console.log.i(AIFlowHttpImpl.TAG, "sendQuery result response");
                // A non-2xx status is treated like a network failure: empty final answer, end
                // event, and the body is not read.
                if (!response.isSuccessful()) {
                    EventBus.getDefault().post(new ChatFlowEvent.FunChatFinalAnswerEvent(""));
                    EventBus.getDefault().post(new ChatFlowEvent.FunChatEndEvent());
                    return;
                }
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        InputStream is = body.byteStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                        boolean isFirst = true;
                        String line;
                        // Reads server-sent-event lines until the stream closes. Blank separator
                        // lines and non-data fields such as event or id are skipped.
                        while ((line = br.readLine()) != null) {
                            Console.log.i(TAG, "line = " + line);
                            if (!TextUtils.isEmpty(line)) {
                                if (line.startsWith("data:")) {
                                    // Drops the five-character field prefix plus the next
                                    // character, then trims, so a record is expected to have one
                                    // separator character after the colon.
                                    String newSSE = line.substring(6).trim();
                                    handlerDcsData(newSSE, true, isFirst, isMutualVip);
                                    // Only the first data record of a response is flagged as
                                    // first, so the usage-count event in handlerDcsData fires once
                                    // per answer.
                                    isFirst = false;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new ChatFlowEvent.FunChatFinalAnswerEvent(""));
                    EventBus.getDefault().post(new ChatFlowEvent.FunChatEndEvent());
                }
            }
        });
    }

    /**
     * Parses one record, or one stored assistant message when isLive is false. A record whose type
     * is not cancel or error must carry a dcs array for anything to be dispatched. Any parse error
     * posts an empty final answer and an end event, and this happens in history mode too.
     */
    private void handlerDcsData(String newSSE, boolean isLive, boolean isFirst, boolean isMutualVip){
        try {
            if (isLive && isFirst) {
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(URL_USE_TIMES, null, null);
            }
            JSONObject resultObj = new JSONObject(newSSE);
            String type = resultObj.optString("type");
            if (TextUtils.equals(type, "cancel")) {
                //取消
                String status = resultObj.optString("status");
                // The cancel status text becomes the final answer; the two extra flags are passed
                // only on this path.
                EventBus.getDefault().post(new ChatFlowEvent.FunChatFinalAnswerEvent(status, true, true));
                EventBus.getDefault().post(new ChatFlowEvent.FunChatEndEvent());
            } else if (TextUtils.equals(type, "error")) {
                //错误
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SystemUtils.showToast(SystemServiceManager.getAppContext(), "网络错误，请再试一次");
                    }
                });
                // The error toast is posted to the main handler because this code runs on the
                // OkHttp thread.
                EventBus.getDefault().post(new ChatFlowEvent.FunChatFinalAnswerEvent("",false));
                EventBus.getDefault().post(new ChatFlowEvent.FunChatEndEvent());
            } else {
                //一次可返回一条或多条数据，逐条分发
                int supportShare = resultObj.optInt("supportShare", -1);
                // Missing supportShare defaults to -1, so the flag passed on is true only when the
                // server sends exactly 1.
                boolean unSupportShare = supportShare == 1;

                //结构化的
                JSONArray jsonDcsArray = resultObj.optJSONArray("dcs");
                // ended and AssistantFinalAnswer belong to the whole record and are passed to
                // every directive in its dcs array, together with that directive's position.
                int ended = resultObj.optInt("ended");
                String answerStr = resultObj.optString("AssistantFinalAnswer");

                if (jsonDcsArray != null && jsonDcsArray.length() > 0) {
                    for (int i = 0; i < jsonDcsArray.length(); i++) {
                        JSONObject resultDcsObj = jsonDcsArray.optJSONObject(i);
                        dispatcherDcsResult(resultDcsObj, ended, i, answerStr, isLive,unSupportShare);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ChatFlowEvent.FunChatFinalAnswerEvent(""));
            EventBus.getDefault().post(new ChatFlowEvent.FunChatEndEvent());
        }
    }



    /**
     * Routes one directive through a first-match chain. Name checks and payload-type checks are
     * mixed, so branch order decides which handler wins. When the builder returns null, payload
     * stays null and only the name-based branches can match.
     */
    private void dispatcherDcsResult(JSONObject dcsObject, int ended, int index, String answerText, boolean isLive,boolean unSupportShare) {
        if (dcsObject == null) return;
        String name = "";
        String namespace = "";
        Payload payload = null;

        // Checked per directive, so a final record holding three directives posts three end
        // events, each before that directive is handled.
        if (ended == 1) {
            //最后一条数据
            EventBus.getDefault().post(new ChatFlowEvent.FunChatEndEvent());
        }

        Directive directive = DirectiveBuilder.fromJSONObject(dcsObject);

        if (directive != null) {
            payload = directive.payload;
            name = directive.getName();
            namespace = directive.header.getNamespace();
            Console.log.d(TAG, "dispatcherDcsResult directive = " + directive.toString());
        }else{
            // Fallback for directives the builder does not recognise: name and namespace are read
            // straight from the raw header so the name checks below still work.
            JSONObject headObj = dcsObject.optJSONObject("header");
            if (headObj != null) {
                name = headObj.optString("name");
                namespace = headObj.optString("namespace");
            }
        }

        if (TextUtils.equals(name, "RenderStreamCard")) {
            JSONObject streamPayload = dcsObject.optJSONObject("payload");
            FunChatResultBean.StreamCardPayload streamCardPayload = new Gson().fromJson(streamPayload.toString(), FunChatResultBean.StreamCardPayload.class);
            String finalName = name;
            if (isLive) {
                // Directives from the same record are staggered by position; for example, index 2
                // is shown after 300 ms, index 0 at once, which keeps stream pieces in order on
                // screen.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //按序号错开显示
                        EventBus.getDefault().post(new ChatFlowEvent.FunChatResultEvent(ended, streamCardPayload.index,
                                streamCardPayload.answer, streamCardPayload.part, true, finalName,unSupportShare));
                    }
                }, index * 150L);
            } else {
                // History stream cards are type-1 bot text cards carrying only the answer text and
                // the share flag.
                InformationData informationData = new InformationData(1);
                informationData.botHeader = name;
                informationData.unSupportShare = unSupportShare;
                informationData.setContent(streamCardPayload.answer);
                mHistoryCardList.add(informationData);
            }
        } else if (TextUtils.equals(name, "RenderWeather")) {
            WeatherData data = WeatherUtils.parseWeatherData(dcsObject.toString());
            if (isLive) {
                //查询天气
                EventBus.getDefault().post(new ChatFlowEvent.FunChatFinalAnswerEvent(answerText));
                // The parsed weather data is sent to the external screen for every weather
                // directive, but the weather page is opened only for the directive in the final
                // record.
                EventBus.getDefault().post(new CommonEvent.ExtScreenEvent(data));
                if (ended == 1) {
                    //最后一条时打开天气页
                    StartupUtil.startWeatherActivity(SystemServiceManager.getAppContext(),data.getTtsUrl(),data.getDirectiveStr());
                }
            } else {
                mHistoryCardList.add(data);
            }
        } else if (payload instanceof RenderPlayerInfoPayload) {
            if (isLive) {
                //查询歌曲信息
                EventBus.getDefault().post(new ChatFlowEvent.FunChatFinalAnswerEvent(answerText));
                // Forwarded directives go back onto the event bus as directive events, so the
                // app's normal directive handling performs the playback or display.
                generateAndSendDirective(directive);
            } else {
                mHistoryCardList.add(payload);
            }
        } else if (payload instanceof PlayPayload) {
            // Playback directives act only live; history keeps no card for them.
            if (isLive) {
                //播放歌手歌曲
                generateAndSendDirective(directive);
            }
        } else if (payload instanceof RenderCardPayload) {
            if (isLive) {
                EventBus.getDefault().post(new ChatFlowEvent.FunChatFinalAnswerEvent(answerText));
                generateAndSendDirective(directive);
            } else {
                // Live cards are forwarded whole, while history cards are converted into local
                // card beans by handleRenderCardPayload.
                handleRenderCardPayload(directive);
            }

        } else if (TextUtils.equals(name, "RenderImageCard")) {
            //文生图
            JSONObject imgPayload = dcsObject.optJSONObject("payload");
            RenderImagePayload renderImagePayload = new Gson().fromJson(imgPayload.toString(), RenderImagePayload.class);
            if (isLive) {
                // The generic payload is swapped for the parsed image payload before forwarding,
                // so receivers get the image URL and sign fields.
                directive.payload = renderImagePayload;
                generateAndSendDirective(directive);
            } else {
                FunChatImageBean chatImageBean = new FunChatImageBean(renderImagePayload.url, 1);
                chatImageBean.imageUrl = renderImagePayload.url;
                chatImageBean.sign = renderImagePayload.sign;
                chatImageBean.botHeader = name;
                mHistoryCardList.add(chatImageBean);
            }
        } else if (TextUtils.equals(name, "RenderMixCard")) {
            //图文混排
            JSONObject mixPayload = dcsObject.optJSONObject("payload");
            RenderMixPayload renderMixPayload = new Gson().fromJson(mixPayload.toString(), RenderMixPayload.class);
            if (isLive) {
                // In live mode a mix card acts only when ended is 0 or 1. While streaming, only
                // the first text entry (type 1) is posted as a progress result; the final record
                // posts the full mixed card with image, content and entries.
                if (renderMixPayload == null || renderMixPayload.mix == null) return;
                if (ended == 0) {
                    for (RenderMixPayload.MixBean mixBean : renderMixPayload.mix) {
                        if (mixBean.type == 1) {
                            EventBus.getDefault().post(new ChatFlowEvent.FunChatResultEvent(ended, 0, mixBean.text, mixBean.text, false, name));
                            break;
                        }
                    }
                } else if (ended == 1) {
                    FunChatMixBean mixBean = new FunChatMixBean();
                    mixBean.setType(1);
                    mixBean.imageUrl = renderMixPayload.image;
                    mixBean.imageSign = renderMixPayload.sign;
                    mixBean.setContent(renderMixPayload.content);
                    mixBean.botHeader = name;
                    mixBean.list = renderMixPayload.mix;
                    EventBus.getDefault().post(new ChatFlowEvent.FunChatMixEvent(mixBean));
                }
            } else {
                FunChatMixBean mixBean = new FunChatMixBean();
                mixBean.setType(1);
                mixBean.imageUrl = renderMixPayload.image;
                mixBean.imageSign = renderMixPayload.sign;
                mixBean.setContent(renderMixPayload.content);
                mixBean.botHeader = name;
                mixBean.list = renderMixPayload.mix;
                mHistoryCardList.add(mixBean);
            }
        } else if (payload instanceof TryLaunchAppPayload) {
            if (isLive) {
                //打开应用
                EventBus.getDefault().post(new ChatFlowEvent.FunChatFinalAnswerEvent("好的"));
                generateAndSendDirective(directive);
            }
        } else if (payload instanceof SpeakPayload) {
            //不处理语音数据
        } else if (TextUtils.equals(name, "RenderBuyVip")) {
            //打开vip购买页
            if (isLive) {
                EventBus.getDefault().post(new ChatFlowEvent.FunChatFinalAnswerEvent(""));
                // The purchase page is opened with the source tag used for this chat; history
                // entries of this kind are dropped.
                VipManager.getInstance().openRenewMuturalVip("aichat");
            }
        } else if (payload instanceof RequireLoginPayload) {
            if (isLive) {
                //使用远场下发的登录指令
                generateAndSendDirective(directive);
            } else {
                // History login cards reuse the raw payload JSON as an AuthPayBean and add local
                // strings for the button text, title and QR description; an empty payload adds no
                // card.
                String authJson = directive.getJsonObjectDirective().optString("payload", "");
                if (!TextUtils.isEmpty(authJson)) {
                    AuthPayBean authPayBean = new Gson().fromJson(authJson, AuthPayBean.class);
                    authPayBean.setType(1);
                    authPayBean.setContent(SystemServiceManager.getAppContext().getString(R.string.chatflow_click_get_login_qrcode));
                    authPayBean.setProductName(SystemServiceManager.getAppContext().getString(R.string.chatflow_card_login_title));
                    authPayBean.setQrDesc(SystemServiceManager.getAppContext().getString(R.string.chatflow_qr_login_desc));
                    authPayBean.setPayType(AuthPayBean.PayType.LOGIN);
                    mHistoryCardList.add(authPayBean);
                }
            }
        } else if (payload instanceof RenderWatchAuthPayload) {
            if (isLive) {
                generateAndSendDirective(directive);
            } else {
                // Same conversion as the login card, but with the authorisation title and pay
                // type; no button text is set.
                String dirStr = directive.getJsonObjectDirective().optString("payload", "");
                if (!TextUtils.isEmpty(dirStr)) {
                    AuthPayBean authPayBean = new Gson().fromJson(dirStr, AuthPayBean.class);
                    authPayBean.setType(1);
                    authPayBean.setProductName(SystemServiceManager.getAppContext().getString(R.string.chatflow_card_auth_title));
                    authPayBean.setPayType(AuthPayBean.PayType.AUTHORIZATION);
                    authPayBean.setQrDesc(SystemServiceManager.getAppContext().getString(R.string.chatflow_qr_auth_desc));
                    mHistoryCardList.add(authPayBean);
                }
            }
        } else if (payload instanceof RenderWatchPayPayload) {
            if (isLive) {
                generateAndSendDirective(directive);
            } else {
                // Pay cards take their product name from the payload itself; only the pay type and
                // QR description are set locally.
                String dirStr = directive.getJsonObjectDirective().optString("payload", "");
                if (!TextUtils.isEmpty(dirStr)) {
                    AuthPayBean authPayBean = new Gson().fromJson(dirStr, AuthPayBean.class);
                    authPayBean.setType(1);
                    authPayBean.setPayType(AuthPayBean.PayType.PAY);
                    authPayBean.setQrDesc(SystemServiceManager.getAppContext().getString(R.string.chatflow_qr_pay_desc));
                    mHistoryCardList.add(authPayBean);
                }
            }
        } else if (payload instanceof OpenPayload) {
            //启动播客
            if (isLive) {
                generateAndSendDirective(directive);
            }
        } else if (payload instanceof RenderAudioListPlayload) {
            //获取电台列表
            if (isLive) {
                generateAndSendDirective(directive);
            }
        } else if (payload instanceof PhonecallByNumberPayload) {
            //发送拨号
            if (isLive) {
                generateAndSendDirective(directive);
            }
        } else if (payload instanceof PhonecallByNamePayload) {
            //发送拨号
            if (isLive) {
                generateAndSendDirective(directive);
            }
        } else if ("LoginDuNumber".equals(name)){
            if (isLive) {
                generateAndSendDirective(directive);
            }
        }else if ("QueryDeviceDuNumber".equals(name)){
            if (isLive) {
                generateAndSendDirective(directive);
            }
        }else if ("Stop".equals(name) && "ai.dueros.device_interface.audio_player".equals(namespace)){
            if (isLive){
                //停止当前资源的播放
                DcsMediaPlayer.getInstance().stop();
                EventBus.getDefault().post(new ChatFlowEvent.FunChatFinalAnswerEvent(""));
            }
        }else if ("AdjustVolume".equals(name)) {
            if (isLive) {
                EventBus.getDefault().post(new ChatFlowEvent.FunChatFinalAnswerEvent(""));

                // Both helpers are created together when either is missing, so the three volume
                // branches can run in any order.
                if (mAudioManager == null || mSpeakerControllerUtils == null) {
                    mSpeakerControllerUtils = new SpeakerControllerUtils(SystemServiceManager.getAppContext());
                    mAudioManager = (AudioManager) SystemServiceManager.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                }
                if (payload instanceof AdjustVolumePayload) {
                    long adjustValue = ((AdjustVolumePayload) directive.getPayload()).getVolume();
                    float incrementVolume = mSpeakerControllerUtils.getIncrementVolume(adjustValue);
                    // The new level is clamped to the range -1 to 1, and setVolume then raises
                    // negatives to 0. For example, a current volume of 0.5 with an increment of
                    // -0.8 gives -0.3, which becomes 0 and also mutes.
                    setVolume(Math.min(1, Math.max(mSpeakerControllerUtils.getVolume() + incrementVolume, -1)), directive.header.getNamespace());
                }
                //做ui的改变，给个播报
                EventBus.getDefault().post(new CommonEvent.ExtDirectiveEvent(name, directive));
            }
        }
        else if ("SetVolume".equals(name)) {
            if (isLive) {
                EventBus.getDefault().post(new ChatFlowEvent.FunChatFinalAnswerEvent(""));

                if (mAudioManager == null || mSpeakerControllerUtils == null) {
                    mSpeakerControllerUtils = new SpeakerControllerUtils(SystemServiceManager.getAppContext());
                    mAudioManager = (AudioManager) SystemServiceManager.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                }
                if (payload instanceof SetVolumePayload) {
                    long setVolume = ((SetVolumePayload) payload).getVolume();
                    // The server sends percent, so 60 becomes 0.6 on the helper's 0 to 1 scale.
                    setVolume(setVolume / 100f, directive.header.getNamespace());
                }
                //做ui的改变，给个播报
                EventBus.getDefault().post(new CommonEvent.ExtDirectiveEvent(name, directive));
            }
        }
        else if ("SetMute".equals(name)){
            if (isLive) {
                EventBus.getDefault().post(new ChatFlowEvent.FunChatFinalAnswerEvent(""));
                if (mAudioManager == null || mSpeakerControllerUtils == null) {
                    mSpeakerControllerUtils = new SpeakerControllerUtils(SystemServiceManager.getAppContext());
                    mAudioManager = (AudioManager) SystemServiceManager.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                }
                if (payload instanceof SetMutePayload) {
                    boolean isMuted = ((SetMutePayload) payload).getMute();
                    setMute(isMuted, directive.header.getNamespace());
                }
                //做ui的改变，给个播报
                EventBus.getDefault().post(new CommonEvent.ExtDirectiveEvent(name, directive));
            }
        } else if (payload instanceof RenderVoiceInputTextPayload){
            //不需要处理
        }else{
            //不能识别的传递过去不处理
            EventBus.getDefault().post(new CommonEvent.ExtDirectiveEvent(name, directive));
        }
    }

    /**
     * The directive is posted as a life-cycle event to the bus instead of being executed here.
     */
    private void generateAndSendDirective(Directive directive) {
        EventBus.getDefault().post(new DcsLifeEvent.DirectiveEvent(directive));
    }

    /**
     * Builds history cards from a render-card directive. Text and standard cards become a text
     * card or an emoticon card, list cards become an information card or a list bean, and all
     * other card types add nothing.
     */
    private void handleRenderCardPayload(Directive directive) {
        RenderCardPayload renderCardPayload = (RenderCardPayload) directive.getPayload();
        InformationData informationData;
        informationData = new InformationData(1);
        informationData.botHeader = "RenderCard";
        informationData.setDirectiveString(directive.toString());
        switch (renderCardPayload.type) {
            case TextCard:
            case StandardCard:
                boolean needShowDisLike = false;
                try {
                    // The category comes from property.serviceCategory on the directive's JSON
                    // form; any failure here only leaves the category unset and the dislike query
                    // off.
                    JSONObject dirObj = new JSONObject(directive.toString());
                    JSONObject property = dirObj.optJSONObject("property");
                    if (property != null) {
                        informationData.setCateGory(property.optString("serviceCategory", ""));
                    }
                    // Compared case-insensitively with the literal category string as spelled,
                    // which also turns on the like-status query below.
                    if (property != null && "INFOMATION".equalsIgnoreCase(informationData.getCateGory())) {
                        //信息类需要查询点赞状态
                        needShowDisLike = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ChatFlowBean.WatchEmoticonBean watchEmoticonBean = null;
                boolean needHit = false;
                informationData.setContent(renderCardPayload.content);
                informationData.setTitle(renderCardPayload.title);
                // With empty content the title becomes the info text and no emoticon matching
                // runs.
                if (!TextUtils.isEmpty(renderCardPayload.content)) {
                    informationData.setInfo(renderCardPayload.content);
                    List<ChatFlowBean.WatchEmoticonBean> watchEmoticonList = ChatFlowConfig.getEmoticonInterventionList();
                    Console.log.d(TAG, "watchemoticonList = " + watchEmoticonList);
                    if (watchEmoticonList != null && watchEmoticonList.size() > 0) {
                        for (ChatFlowBean.WatchEmoticonBean watcheEmoticon : watchEmoticonList) {
                            String intervention = watcheEmoticon.interveneText;
                            if (!TextUtils.isEmpty(intervention)) {
                                // Each rule's text is split on full-width commas and each piece
                                // must equal the whole card content. The inner break ends only
                                // that rule's loop, so when several rules match, the last one
                                // wins.
                                String[] interventions = intervention.split("，");
                                for (int i = 0; i < interventions.length; i++) {
                                    if (TextUtils.equals(interventions[i], renderCardPayload.content)) {
                                        watchEmoticonBean = watcheEmoticon;
                                        needHit = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    informationData.setInfo(renderCardPayload.title);
                }
                if (renderCardPayload.image != null) {
                    //百科信息，是否需要显示图片
                    boolean needShowPic = isNeedShowPicture(renderCardPayload.title);
                    if (needShowPic) {
                        informationData.setImgUrl(renderCardPayload.image.src);
                    }
                }
                Console.log.i(TAG, "informationData = " + informationData.getDirectiveString());

                // A matching rule with at least one image suffix replaces the text card with an
                // emoticon card; a match with no suffixes falls back to the text card.
                if (needHit && watchEmoticonBean != null && watchEmoticonBean.imageUrlSuffixList != null && watchEmoticonBean.imageUrlSuffixList.size() > 0) {
                    EmoticonBean emoticonBean = new EmoticonBean();
                    emoticonBean.setType(1);
                    // Picks a uniform random suffix: with three suffixes, Math.random() times 3
                    // lies in [0, 3) and truncates to 0, 1 or 2.
                    int index = (int) (Math.random() * watchEmoticonBean.imageUrlSuffixList.size());
                    String imgUrl = watchEmoticonBean.imageUrlPrefix + watchEmoticonBean.imageUrlSuffixList.get(index);
                    emoticonBean.setImgUrl(imgUrl);
                    emoticonBean.setContent(renderCardPayload.content);
                    mHistoryCardList.add(emoticonBean);

                    //埋点
                    ChatFlowMtj.LikeData likeData = ChatFlowMtj.getEmoticonLikeParams(renderCardPayload.content, imgUrl, "0");
                    DuerSdkManager.getDuerSdk().sendUserTriggerEvent("dueros://YOUR_BOT_ID/watchEventStatistics?source=conversation_show", null, likeData, null);

                    //表情
                    if (imgUrl.endsWith("gif")) {
                        EventBus.getDefault().post(new ChatFlowEvent.ChatFlowExpressionEvent(imgUrl));
                    }
                } else {
                    mHistoryCardList.add(informationData);
                }
                //显示dislike
                if (needShowDisLike){
                    // Runs whether the text card or an emoticon card was added, using the
                    // directive and the card content.
                    ReportDetailHttp.getInstance().queryUserLikeStatus(directive.toString(), informationData.getContent());
                }
                break;
            case ListCard:
                try {
                    JSONObject directiveObj = new JSONObject(directive.toString());
                    JSONObject property = directiveObj.optJSONObject("property");
                    if (property != null) {
                        informationData.setCateGory(property.optString("serviceCategory", ""));
                    }
                    if (property != null && "INFOMATION".equalsIgnoreCase(informationData.getCateGory())) {
                        // Information list cards use only the first list entry. Its content, when
                        // present, replaces the title as both content and info text. An empty list
                        // throws, the catch swallows it, and no card is added.
                        String title = renderCardPayload.list.get(0).title;
                        String content = renderCardPayload.list.get(0).content;
                        informationData.setTitle(title);
                        if (!TextUtils.isEmpty(content)) {
                            title = content;
                        }
                        informationData.setContent(title);
                        informationData.setInfo(title);

                        if (renderCardPayload.list.get(0).image != null){
                            //百科信息，是否需要显示图片
                            boolean needShowPic = isNeedShowPicture(renderCardPayload.list.get(0).title);
                            if (needShowPic) {
                                informationData.setImgUrl(renderCardPayload.list.get(0).image.src);
                            }
                        }
                        mHistoryCardList.add(informationData);
                    } else {
                        // Other list cards are re-parsed from the directive's JSON text into a
                        // generic list bean holding every entry.
                        RenderCardBean renderCardBean = new Gson().fromJson(directive.toString(), RenderCardBean.class);
                        ListCardBean listCardBean = new ListCardBean();
                        listCardBean.setCardBeanList(renderCardBean.getPayload().getCardBeanList());
                        mHistoryCardList.add(listCardBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pictures are shown only when the config switch is on and the title is not on the configured
     * exclusion list; a null exclusion list excludes nothing.
     */
    private boolean isNeedShowPicture(String title){
        if (!ChatFlowConfig.showBaikePic()){
            return false;
        }
        List notShowPicture = WatchConfig.getInstance().getNotShowPicture();
        if (notShowPicture != null){
            if (notShowPicture.contains(title)){
                return false;
            }
        }
        return true;
    }


    /**
     * Applies the level, reports it, and treats 0 as mute. The changed event is built after the
     * set, so it reports the new level and mute state read back from the helper.
     */
    private void setVolume(float volume, String namespace) {
        if (volume < 0) {
            volume = 0;
        }
        mSpeakerControllerUtils.setVolume(volume);
        Event event = volumeChangedEvent(namespace);

        String dialogRequestId = null;
        if (event.getHeader() instanceof MessageIdHeader) {
            // The new event's message id doubles as the dialog request id when the header is a
            // message-id header; otherwise null is sent.
            dialogRequestId = ((MessageIdHeader) event.getHeader()).getMessageId();
        }
        DuerSdkManager.getDuerSdk().getMessageSender().sendEvent(dialogRequestId,
                event, null);

        // 音量设为0的时候，声音被设为静音
        if (volume == 0) {
            // Muting also sends a separate MuteChanged event after the VolumeChanged one.
            setMute(true, namespace);
        }
    }

    private Event volumeChangedEvent(String namespace) {
        MessageIdHeader header = new MessageIdHeader(namespace, "VolumeChanged");
        // Built from the helper's current state, so it must be created after the change has been
        // applied.
        VolumeStatePayload payload = new VolumeStatePayload(getVolume(), isMuted());
        return new Event(header, payload);
    }

    private void setMute(boolean mute, String namespace) {
        mSpeakerControllerUtils.setMute(mute);
        Event event = muteChangedEvent(namespace);

        String dialogRequestId = null;
        if (event.getHeader() instanceof MessageIdHeader) {
            dialogRequestId = ((MessageIdHeader) event.getHeader()).getMessageId();
        }
        DuerSdkManager.getDuerSdk().getMessageSender().sendEvent(dialogRequestId,
                event, null);

    }

    private Event muteChangedEvent(String namespace) {
        MessageIdHeader header = new MessageIdHeader(namespace, "MuteChanged");
        MuteChangedPayload payload = new MuteChangedPayload(getVolume(), isMuted());
        return new Event(header, payload);
    }

    /**
     * Converts the helper's 0 to 1 level to percent by truncation; for example, 0.75 reports 75.
     */
    private long getVolume() {
        return (long) (mSpeakerControllerUtils.getVolume() * 100);
    }

    private boolean isMuted() {
        return mSpeakerControllerUtils.isMute();
    }


    /**
     * Cancels only the most recent query; isAuto is only logged. Cancelling in OkHttp makes the
     * pending callback fail or the stream read throw, and both paths post the end events.
     */
    public void cancelQuery(boolean isAuto) {
        Console.log.d(TAG, "cancelQuery call = " + call + ", isAuto = " + isAuto);
        if (call != null) {
            call.cancel();
        }
    }


}
