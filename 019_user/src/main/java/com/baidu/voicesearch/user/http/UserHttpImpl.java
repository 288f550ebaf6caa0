/*
 * Singleton HTTP client for user-account requests: fetching a contact list, sending a text or
 * voice message to chosen contacts, reading and posting sign-in state, and querying user info.
 * Contact, message and user-info results are posted as EventBus events, while sign-in results go
 * to the caller's callback. Each failure path reports a status of -1. Boolean flags drop repeat
 * calls while one is in flight. The two sign-in flags are also cleared by a 5-second Handler
 * timeout. The Handler is created with the instance, so the first getInstance call must come from
 * a thread that has a Looper.
 */
package com.baidu.voicesearch.user.http;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.utils.Md5Util;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.core.utils.network.HttpConfig;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.baidu.voicesearch.user.UserConstants;
import com.baidu.voicesearch.user.UserEvent;
import com.baidu.voicesearch.user.bean.HelpContactDataBean;
import com.baidu.voicesearch.user.bean.HelpSendResultBean;
import com.baidu.voicesearch.user.bean.UserInfoQueryResp;
import com.baidu.voicesearch.user.bean.UserPostSignRsp;
import com.baidu.voicesearch.user.bean.UserSignListRsp;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserHttpImpl {
    public static final String TAG = "UserHttpImpl";

    /**
     * Separate tag so queryUserInfo can cancel only its own earlier request.
     */
    public static final String QUERY_USER_INFO_TAG = "QUERY_USER_INFO_TAG";

    private static final String HEADER_SCHEME = ":scheme";
    private static final String HEADER_USER_AGENT = "user-agent";
    private static final String HEADER_DEVICE_ID = "device-id";
    private static final String HEADER_CLIENT_ID = "client-id";
    private static final String HEADER_TIMESTAMP = "timestamp";
    private static final String HEADER_FROM = "from";


    private static UserHttpImpl instance;
    /**
     * Guards sendWechatMessage. It is cleared when the request completes or when the voice cache
     * dir is missing, and it has no timeout.
     */
    private boolean isLoading = false;

    private boolean mIsGettingSignList = false;
    private boolean mIsPostingSign = false;

    /**
     * Bound to the Looper of the thread that creates the instance; it only runs the delayed flag
     * resets.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mResetGetSignList = new Runnable() {
        @Override
        public void run() {
            mIsGettingSignList = false;
        }
    };
    private final Runnable mResetPostSign = new Runnable() {
        @Override
        public void run() {
            mIsPostingSign = false;
        }
    };

    private UserHttpImpl() {
    }

    /**
     * Double-checked creation so the class lock is taken only while no instance exists.
     */
    public static UserHttpImpl getInstance() {
        if (instance == null) {
            synchronized (UserHttpImpl.class) {
                if (instance == null) {
                    instance = new UserHttpImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Posts exactly one HelpContactDataEvent per call. The event carries the list and true only
     * when the body parses and its status is 0. A network error, an empty body, a non-zero status
     * or a parse failure all post null and false.
     */
    public void getWechatUserData() {
        String url = NetworkConstants.WechatOpenApi.BASE_URL + "/wechat/watch/user/list?" +
                "clientId=" + BuildConfigUtils.getClientId() + "&deviceUuid=" + DeviceIdUtils.getStandbyDeviceId();

        OkHttpUtils.get().url(url).tag(TAG).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Console.log.e(TAG, "getWechatUserData exception = " + (e != null ? e.getMessage() : ""));
                        EventBus.getDefault().post(new UserEvent.HelpContactDataEvent(null, false));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only a marker is logged at info level; the full body is logged at debug
                        // level.
                        Console.log.i(TAG, "getWechatUserData response = ");
                        Console.log.d(TAG, "getWechatUserData response = " + response);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                HelpContactDataBean helpContactDataEvent = new Gson().fromJson(response, HelpContactDataBean.class);
                                if (helpContactDataEvent != null) {
                                    if (helpContactDataEvent.getStatus() == 0) {
                                        EventBus.getDefault().post(new UserEvent.HelpContactDataEvent(helpContactDataEvent.getDataList(), true));
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        EventBus.getDefault().post(new UserEvent.HelpContactDataEvent(null, false));
                    }
                });
    }

    /**
     * A call made while an earlier send is in flight is dropped and posts no event. Otherwise
     * exactly one HelpSendResultEvent follows, carrying the server's status or -1.
     */
    public void sendWechatMessage(String messageText, String template, List<String> openIds, boolean withVoice) {
        if (isLoading){
            return;
        }
        isLoading = true;
        JSONArray openIdArray = new JSONArray();
        for (String string : openIds) {
            openIdArray.put(string);
        }

        // Recipients go into one comma-joined field, e.g. ["a","b"] becomes "a,b".
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("deviceUuid", DeviceIdUtils.getStandbyDeviceId())
                .addFormDataPart("clientId", BuildConfigUtils.getClientId())
                .addFormDataPart("template", template)
                .addFormDataPart("openIds", TextUtils.join(",", openIds))
                .addFormDataPart("message", messageText)
                .addFormDataPart("from", "Watch")
                .setType(MultipartBody.FORM);

        // The voice part is read from "messageHelp.mp3" in the external cache dir, so that file
        // must be written there before the call. A missing cache dir clears the flag and posts -1,
        // so listeners are not left waiting.
        if (withVoice) {
            File cacheDir = SystemServiceManager.getAppContext().getExternalCacheDir();
            if (cacheDir == null) {
                isLoading = false;
                EventBus.getDefault().post(new UserEvent.HelpSendResultEvent(-1));
                return;
            }
            String path = cacheDir.getAbsolutePath();
            File file = new File(path, "messageHelp.mp3");
            MediaType mediaType = MediaType.parse("audio/mp3");
            RequestBody bodyVoice = RequestBody.create(mediaType, file);

            builder.addFormDataPart("voice", file.getName(), bodyVoice);
            // Voice and text-only sends report different event ids.
            MtjSdk.sendEvent(SystemServiceManager.getAppContext(),"71306");
        }else {
            MtjSdk.sendEvent(SystemServiceManager.getAppContext(),"71307");
        }

        RequestBody body = builder.build();
        String url = NetworkConstants.WechatOpenApi.BASE_URL + "/wechat/watch/message/send";
        // The signature is computed by Md5Util.getSHA1 over the timestamp, client id, client
        // secret and the URL with the base URL removed, e.g. "/wechat/watch/message/send". The
        // same timeStamp value goes into the timestamp header, so the signed and sent values
        // match.
        String timeStamp = "" + System.currentTimeMillis();
        String cipher = Md5Util.getSHA1(timeStamp, BuildConfigUtils.getClientId(), BuildConfigUtils.getClientSecret(), url.replaceAll(NetworkConstants.WechatOpenApi.BASE_URL, ""));

        Request request = new Request.Builder()
                .url(url)
                .tag(TAG)
                .addHeader("signature", cipher)
                .addHeader(HEADER_SCHEME, "https")
                .addHeader(HEADER_USER_AGENT, HttpConfig.getUserAgent())
                .addHeader(HEADER_DEVICE_ID, DeviceIdUtils.getStandbyDeviceId())
                .addHeader(HEADER_CLIENT_ID, BuildConfigUtils.getClientId())
                .addHeader(HEADER_FROM, "xiaoduapp")
                .addHeader(HEADER_TIMESTAMP, timeStamp)
                .post(body)
                .build();

        // Sent with the raw OkHttp client, so these callbacks run on OkHttp's background thread
        // and the events are posted from there.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isLoading = false;
                Console.log.i(TAG, "sendWechatMessage e = " + e.getMessage());
                EventBus.getDefault().post(new UserEvent.HelpSendResultEvent(-1));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The flag is cleared before the body is parsed, so a parse failure still allows
                // another send.
                isLoading = false;
                try {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        // string() consumes the body, so it is read only once.
                        String responseStr = responseBody.string();
                        if (!TextUtils.isEmpty(responseStr)) {
                            Console.log.i(TAG, "sendWechatMessage response = " + responseStr);
                            HelpSendResultBean helpSendResultBean = new Gson().fromJson(responseStr, HelpSendResultBean.class);
                            if (helpSendResultBean != null) {
                                EventBus.getDefault().post(new UserEvent.HelpSendResultEvent(helpSendResultBean.getStatus()));
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the body is missing, empty, unparseable or decodes to null.
                EventBus.getDefault().post(new UserEvent.HelpSendResultEvent(-1));
            }
        });
    }

    /**
     * A call arriving while a fetch is pending is dropped without calling its callback. The flag
     * clears on completion or after 5 seconds: a call at t=0 with no reply blocks repeats until
     * t=5s. Removing the old reset first leaves only one pending at a time.
     */
    public void getSignList(final ISignListCB callback) {
        if (mIsGettingSignList) {
            return;
        }

        mIsGettingSignList = true;
        mHandler.removeCallbacks(mResetGetSignList);
        mHandler.postDelayed(mResetGetSignList, 5000);

        OkHttpUtils.get().url(NetworkConstants.OpenApi.BASE_URL + "/v2/account/activity/whiz/signin/list").tag(TAG).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The flag is cleared here directly, so the pending timeout reset is no
                        // longer needed.
                        mHandler.removeCallbacks(mResetGetSignList);
                        mIsGettingSignList = false;
                        if (callback != null) {
                            callback.onGetResp(new UserSignListRsp(-1));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Console.log.d(TAG, response);
                        mHandler.removeCallbacks(mResetGetSignList);
                        mIsGettingSignList = false;
                        try {
                            // Parsing with JSONObject first makes a non-JSON body throw, which
                            // turns into a -1 response; the object is then re-serialised for Gson.
                            JSONObject json = new JSONObject(response);
                            UserSignListRsp rsp = new Gson().fromJson(json.toString(), UserSignListRsp.class);
                            if (callback != null) {
                                callback.onGetResp(rsp);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onGetResp(new UserSignListRsp(-1));
                            }
                        }
                    }
                });
    }

    /**
     * Mirrors getSignList with its own flag and 5-second reset, so a sign-in post and a list fetch
     * can run at the same time.
     */
    public void postSign(final IPostSignCB callback) {
        if (mIsPostingSign) {
            return;
        }
        mIsPostingSign = true;
        mHandler.removeCallbacks(mResetPostSign);
        mHandler.postDelayed(mResetPostSign, 5000);

        OkHttpUtils.post().url(NetworkConstants.OpenApi.BASE_URL + "/v2/account/activity/whiz/signin").tag(TAG).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mHandler.removeCallbacks(mResetPostSign);
                        mIsPostingSign = false;
                        if (callback != null) {
                            callback.onGetResp(new UserPostSignRsp(-1));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mHandler.removeCallbacks(mResetPostSign);
                        mIsPostingSign = false;
                        try {
                            JSONObject json = new JSONObject(response);
                            UserPostSignRsp rsp = new Gson().fromJson(json.toString(), UserPostSignRsp.class);
                            if (callback != null) {
                                callback.onGetResp(rsp);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onGetResp(new UserPostSignRsp(-1));
                            }
                        }
                    }
                });
    }

    /**
     * 查询用户信息
     */
    public void queryUserInfo(boolean withCoupon, boolean withWhiz, boolean withTrialVip, boolean withPrivacy) {
        // Each enabled flag adds its parameter with a leading "&". For example, withCoupon and
        // withPrivacy alone give the base URL plus "&withCoupon=1&withPrivacy=1".
        String url = UserConstants.GET_USERINFO_URL;
        url = url + (withCoupon ? "&withCoupon=1" : "");
        url = url + (withWhiz ? "&withWhiz=1" : "");
        url = url + (withTrialVip ? "&withTrialVip=1" : "");
        url = url + (withPrivacy ? "&withPrivacy=1" : "");
        Console.log.i(TAG, "queryUserInfo url is: " + url);

        // Any earlier request under this tag is cancelled before the new one starts, so repeated
        // queries do not stack up.
        OkHttpUtils.getInstance().cancelTag(QUERY_USER_INFO_TAG);
        OkHttpUtils.get().url(url).tag(QUERY_USER_INFO_TAG).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Console.log.e(TAG, "queryUserInfo error" + e.getMessage());
                EventBus.getDefault().post(new UserEvent.GetUserInfoEvent(new UserInfoQueryResp("-1")));
            }

            @Override
            public void onResponse(String response, int id) {
                Console.log.i(TAG, "queryUserInfo resp");
                Console.log.d(TAG, "queryUserInfo resp is " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    UserInfoQueryResp rsp = new Gson().fromJson(json.toString(), UserInfoQueryResp.class);
                    // The raw "data" field, or "" when it is absent, is saved under "vip_status"
                    // before the event is posted, so subscribers can already read it.
                    SharePreferenceUtil.put("vip_status", json.optString("data"));
                    EventBus.getDefault().post(new UserEvent.GetUserInfoEvent(rsp));
                } catch (Exception e) {
                    Console.log.e(TAG, "queryUserInfo resp parse error " + e.getMessage());
                    EventBus.getDefault().post(new UserEvent.GetUserInfoEvent(new UserInfoQueryResp("-1")));
                }
            }
        });
    }

    public interface IQueryUserInfoCB {
        void onGetResp(UserInfoQueryResp rsp);
    }

    /**
     * Sign-in callbacks receive either the parsed response or one built with -1 on a network or
     * parse failure.
     */
    public interface ISignListCB {
        void onGetResp(UserSignListRsp rsp);
    }

    public interface IPostSignCB {
        void onGetResp(UserPostSignRsp rsp);
    }
}
