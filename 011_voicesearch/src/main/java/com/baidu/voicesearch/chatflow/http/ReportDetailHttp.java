/*
 * Singleton client for the social features of chat cards: it fetches a WeChat QR code, queries and
 * reports like/degrade state for a rendered directive, and requests a share resource id for
 * statistics. Each call builds a GET query or a JSON body with clientId and deviceUuid and sends
 * it through OkHttpUtils, adding the access token as a URL parameter for the POSTs. Replies are
 * handled in async StringCallback methods. The three directive calls do nothing in a monkey test
 * run or when the chat-flow config turns social functions off. Two static maps, keyed by card
 * text, cache formatted counts and clicked flags across calls.
 */
package com.baidu.voicesearch.chatflow.http;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.chatflow.ChatFlowConfig;
import com.baidu.voicesearch.chatflow.ChatFlowMtj;
import com.baidu.voicesearch.chatflow.data.LikeDataStatusTempBean;
import com.baidu.voicesearch.chatflow.data.LikeDataTempBean;
import com.baidu.voicesearch.chatflow.data.LikeReportResultBean;
import com.baidu.voicesearch.chatflow.data.LikeStatusResultBean;
import com.baidu.voicesearch.chatflow.data.ReportWechatQrBean;
import com.baidu.voicesearch.core.bean.LinkClickData;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.builder.GetBuilder;
import com.baidu.voicesearch.okhttp.builder.PostStringBuilder;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.utils.HttpUtils;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 查询、上报点赞状态，获取分享id
 */
public class ReportDetailHttp {
    /**
     * Used both as the log tag and as the OkHttp request tag for every request sent from this
     * class.
     */
    public static final String TAG = "ReportDetailHttp";
    /**
     * Created lazily by getInstance; the private constructor leaves that method as the only way to
     * get one.
     */
    private static ReportDetailHttp mReportDetailHttp;


    /**
     * Formatted like, degrade and share-count strings per card content, filled on the first
     * accepted queryUserLikeStatus reply. Later replies for the same content reuse these strings
     * instead of the server numbers, so the random digit from getCountStr does not change between
     * queries.
     */
    public static HashMap<String, LikeDataTempBean> sTempLikeDataHashMap = new HashMap();
    /**
     * Clicked flags per status key (payload introduction, audioItemId or content), set after an
     * accepted reportUserLikeStatus reply and read to drop repeat like or degrade reports.
     */
    public static HashMap<String, LikeDataStatusTempBean> sTempLikeDataStatusHashMap = new HashMap();

    /**
     * Bound to the main looper, so the delayed status event runs on the main thread whatever
     * thread delivers the HTTP callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    private ReportDetailHttp() {

    }

    /**
     * The outer null test avoids locking once the instance exists; the inner test stops two
     * threads that both passed the outer test from each creating an instance.
     */
    public static ReportDetailHttp getInstance() {
        if (mReportDetailHttp == null) {
            synchronized (ReportDetailHttp.class) {
                if (mReportDetailHttp == null) {
                    mReportDetailHttp = new ReportDetailHttp();
                }
            }
        }
        return mReportDetailHttp;
    }


    /**
     * Requests the QR code by GET and calls listener.onSuccess with the page url and the code url;
     * network errors, an empty body, a parse failure or a reply without data lead to onFail
     * instead. listener may be null, in which case the reply is only logged.
     */
    public void getWechatQrcodeUrl(final WechatQrListener listener) {
        // Parameters are joined straight onto the constant, so the constant has to supply the
        // separator that comes before deviceUuid.
        String wechatQrcodeUrlUrl = NetworkConstants.WechatOpenApi.GET_WECHAT_QRCODE_URL
                + "deviceUuid=" + DeviceIdUtils.getStandbyDeviceId() + "&"
                + "clientId=" + BuildConfigUtils.getClientId() + "&"
                + "scene=skillcontrol&"
                + "from=personal";

        GetBuilder getBuilder = OkHttpUtils
                .get()
                .url(wechatQrcodeUrlUrl);
        getBuilder.tag(TAG);
        getBuilder
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Console.log.e(TAG, "(getWechatQrcodeUrl)onError! e = " + e.getMessage());
                        if (listener != null) {
                            listener.onFail();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Console.log.i(TAG, "(getWechatQrcodeUrl)onResponse :: resp = \n" + response);
                        // An empty body skips parsing and goes straight to the onFail call below.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                ReportWechatQrBean entity = new Gson().fromJson(response, ReportWechatQrBean.class);
                                // Missing data, or a null listener, falls through to onFail below.
                                // A whitespace-only body makes Gson return null; the resulting
                                // exception is caught and also ends in onFail.
                                if ((entity.getData() != null) && (listener != null)) {
                                    listener.onSuccess(entity.getData().getUrl(), entity.getData().getCodeUrl());
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                });
    }

    /**
     * 查询点赞， 降赞状态
     */
    public void queryUserLikeStatus(final String directiveStr, final String content) {
        // isUserAMonkey is true while the Android monkey tool drives the UI; such runs send no
        // request.
        if (ActivityManager.isUserAMonkey()) {
            return;
        }
        // With the switch off, no status is fetched and no RenderPayloadStatusEvent is posted.
        if (!ChatFlowConfig.getChatFlowBean().isSocialFunction()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientId", BuildConfigUtils.getClientId());
            jsonObject.put("deviceUuid", DeviceIdUtils.getStandbyDeviceId());
            Console.log.d(TAG, "directive.toString() = " + directiveStr);
            // If directiveStr is not valid JSON, the exception is logged and the body goes out
            // with only clientId and deviceUuid, because those were added first.
            jsonObject.put("directive", new JSONObject(directiveStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String accessToken = HttpConfig.getAccessToken();
        String likeStatusUrl = HttpUtils.appendUrlParams(NetworkConstants.WechatOpenApi.LIKE_STATUS_URL, "accessToken", accessToken);
        PostStringBuilder postStringBuilder = OkHttpUtils.postString();
        PostStringBuilder tempBuilder = postStringBuilder
                .url(likeStatusUrl)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString());
        tempBuilder.tag(TAG);
        // Asynchronous; failures are only logged, so the card gets no status event for them.
        tempBuilder.build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Console.log.e(TAG, "queryUserLikeStatus onError = " + ((e != null) ? e.getMessage() : ""));
            }

            @Override
            public void onResponse(String response, int id) {
                Console.log.d(TAG, "queryUserLikeStatus onResponse = " + response);
                Console.log.i(TAG, "queryUserLikeStatus onResponse ");
                try {
                    LikeStatusResultBean resultBean = new Gson().fromJson(response, LikeStatusResultBean.class);
                    // Only status 0 with a data object is used; any other reply leaves the card
                    // without a status event.
                    if (resultBean != null && resultBean.getStatus() == 0 && resultBean.getData() != null) {
                        String like, degrade, shareCount;
                        // The cache wins: once a content has cached strings, the numbers in this
                        // and any later reply are ignored for it.
                        if (sTempLikeDataHashMap.get(content) != null) {
                            like = sTempLikeDataHashMap.get(content).getLike();
                            degrade = sTempLikeDataHashMap.get(content).getDegrade();
                            shareCount = sTempLikeDataHashMap.get(content).getShareCount();
                        } else {
                            // First accepted reply for this content: the three counts go through
                            // getCountStr and are cached before being posted.
                            like = getCountStr(resultBean.getData().getLike());
                            degrade = getCountStr(resultBean.getData().getDegrade());
                            shareCount = getCountStr(resultBean.getData().getShareCount());
                            LikeDataTempBean tempBean = new LikeDataTempBean();
                            tempBean.setLike(like);
                            tempBean.setDegrade(degrade);
                            tempBean.setShareCount(shareCount);
                            sTempLikeDataHashMap.put(content, tempBean);
                        }
                        final String finalLike = like;
                        final String finalDegrade = degrade;
                        final String finalShareCount = shareCount;
                        // Posted on the main thread 500 ms later; the event carries directiveStr
                        // along with the three formatted strings.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new CommonEvent.RenderPayloadStatusEvent(finalLike, finalDegrade, finalShareCount, directiveStr));
                            }
                        }, 500);
                    }
                } catch (Exception e) {
                    Console.log.e(TAG, "queryUserLikeStatus onResponse onError = " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Formats a count in units of ten thousand with a trailing w. Above 1,000,000 the result is
     * 99w+. From 10000 up to 1,000,000 it shows the count divided by 10000 with one decimal: 25000
     * gives 2.5w, 12345 gives 1.2w, and exactly 1,000,000 gives 100.0w, since 100 is not greater
     * than 100.
     */
    private String getCountStr(long likeNum) {
        String str;
        if (likeNum < 10000) {
            // Below 10000, zero and negatives included, likeNum is not used: the text is 1. plus a
            // random digit from 0 to 8 plus w, e.g. 1.4w.
            str = "1." + ((int) (Math.random() * 9)) + "w";
        } else {
            float l2 = likeNum * 1f / 10000;
            if (l2 > 100) {
                str = "99w+";
            } else {
                DecimalFormat decimalFormat = new DecimalFormat(".0w");
                str = decimalFormat.format(l2);
            }
        }
        return str;
    }

    /**
     * 上报用户点赞/降赞状态
     * status 为 0 或 202206 时记录本地点击状态
     */
    public void reportUserLikeStatus(final String directive, final int type) {
        // Same monkey and social-switch gates as queryUserLikeStatus.
        if (ActivityManager.isUserAMonkey()) {
            return;
        }
        if (!ChatFlowConfig.getChatFlowBean().isSocialFunction()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // Stays empty when the header is missing or its name is none of the three card types, so
        // all such directives share a single status entry.
        String statusTag = "";
        try {
            // Parsed first, so invalid JSON skips the rest of the try: there is no duplicate
            // check, an empty body {} is posted and the status key stays empty.
            JSONObject directiveObject = new JSONObject(directive);
            if (directiveObject.optJSONObject("header") != null) {
                String name = directiveObject.optJSONObject("header").optString("name");
                // Each card type uses its own payload field as the key: introduction for
                // RenderBaike, audioItemId for RenderPlayerInfo and content for RenderCard. A
                // missing field gives an empty string through optString.
                if (TextUtils.equals(name, "RenderBaike")) {
                    statusTag = directiveObject.optJSONObject("payload").optString("introduction");
                } else if (TextUtils.equals(name, "RenderPlayerInfo")) {
                    statusTag = directiveObject.optJSONObject("payload").optString("audioItemId");

                } else if (TextUtils.equals(name, "RenderCard")) {
                    statusTag = directiveObject.optJSONObject("payload").optString("content");
                }
            }
            // type 1: like, type 3: degrade
            if (sTempLikeDataStatusHashMap.get(statusTag) != null && ((type == 1 &&
                    sTempLikeDataStatusHashMap.get(statusTag).isHasClickLike()) ||
                    (type == 3 &&
                            sTempLikeDataStatusHashMap.get(statusTag).isHasClickDegrade()))) {
                // Drops a repeat: type 1 returns when the like flag is already set, type 3 when
                // the degrade flag is set. Any other type is always sent.
                return;
            }
            jsonObject.put("clientId", BuildConfigUtils.getClientId());
            jsonObject.put("deviceUuid", DeviceIdUtils.getStandbyDeviceId());
            jsonObject.put("type", type);
            Console.log.d(TAG, "directive.toString() = " + directive);
            jsonObject.put("directive", directiveObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the anonymous callback can use it as the map key.
        final String finalStatusKey = statusTag;
        String accessToken = HttpConfig.getAccessToken();
        String likeReportUrl = HttpUtils.appendUrlParams(NetworkConstants.WechatOpenApi.LIKE_REPORT_URL, "accessToken", accessToken);
        PostStringBuilder postStringBuilder = OkHttpUtils.postString();
        PostStringBuilder tempBuilder = postStringBuilder
                .url(likeReportUrl)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString());
        tempBuilder.tag(TAG);
        tempBuilder.build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Console.log.e(TAG, "reportUserLikeStatus onError = " + ((e != null) ? e.getMessage() : ""));
            }

            @Override
            public void onResponse(String response, int id) {
                Console.log.d(TAG, "reportUserLikeStatus onResponse = " + response);
                Console.log.i(TAG, "reportUserLikeStatus onResponse ");
                try {
                    LikeReportResultBean resultBean = new Gson().fromJson(response, LikeReportResultBean.class);
                    // Status 202206 is accepted without data and still sets the flag; only status
                    // 0 with data also sends statistics.
                    if (resultBean != null && ((resultBean.getStatus() == 0 && resultBean.getData() != null)
                            || resultBean.getStatus() == 202206)) {
                        if (resultBean.getStatus() == 0) {
                            // Like statistics are built from the returned id and the type, then
                            // sent to DuerOS as a user-trigger event.
                            LinkClickData.LikeData likeData = ChatFlowMtj.getLikeParamsById(resultBean.getData().getId(), String.valueOf(type));
                            DuerSdkManager.getDuerSdk().sendUserTriggerEvent("dueros://3525b98a-9ace-c1b5-f7ef-7857ff4d034e/watchEventStatistics?source=like_service", null, likeData, null);
                        }
                        // The first report for a key creates the flag holder; later ones update
                        // the stored holder, so a like and then a degrade on the same key leave
                        // both flags true.
                        if (sTempLikeDataStatusHashMap.get(finalStatusKey) == null) {
                            LikeDataStatusTempBean tempBean = new LikeDataStatusTempBean();
                            if (type == 1) {
                                tempBean.setHasClickLike(true);
                            } else if (type == 3) {
                                tempBean.setHasClickDegrade(true);
                            }
                            sTempLikeDataStatusHashMap.put(finalStatusKey, tempBean);
                        } else {
                            LikeDataStatusTempBean tempBean = sTempLikeDataStatusHashMap.get(finalStatusKey);
                            if (type == 1) {
                                tempBean.setHasClickLike(true);
                            } else if (type == 3) {
                                tempBean.setHasClickDegrade(true);
                            }
                            sTempLikeDataStatusHashMap.put(finalStatusKey, tempBean);
                        }
                    }
                } catch (Exception e) {
                    Console.log.e(TAG, "reportUserLikeStatus onResponse onError = " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取一个分享id
     * /wechat/watch/resource/id
     */
    public void generateResourceId(final String directiveStr, final boolean isShareSuccess) {
        // Asks for a resource id for the shared directive and uses it only for statistics, with
        // isShareSuccess choosing status 1 or -1. It has the same gates as the other directive
        // calls, plus an early return for an empty directiveStr.
        if (ActivityManager.isUserAMonkey()) {
            return;
        }
        if (!ChatFlowConfig.getChatFlowBean().isSocialFunction()) {
            return;
        }
        if (TextUtils.isEmpty(directiveStr)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientId", BuildConfigUtils.getClientId());
            jsonObject.put("deviceUuid", DeviceIdUtils.getStandbyDeviceId());
            Console.log.d(TAG, "directive.toString() = " + directiveStr);
            // Invalid JSON is logged and the body is posted without a directive, as in
            // queryUserLikeStatus.
            jsonObject.put("directive", new JSONObject(directiveStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String accessToken = HttpConfig.getAccessToken();
        // The endpoint path is joined to BASE_URL and the access token is added as a URL
        // parameter.
        String shareIdUrl = HttpUtils.appendUrlParams(NetworkConstants.WechatOpenApi.BASE_URL + "/wechat/watch/resource/id", "accessToken", accessToken);
        PostStringBuilder postStringBuilder = OkHttpUtils.postString();
        PostStringBuilder tempBuilder = postStringBuilder
                .url(shareIdUrl)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString());
        tempBuilder.tag(TAG);
        tempBuilder.build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Console.log.e(TAG, "generateResourceId onError = " + ((e != null) ? e.getMessage() : ""));
            }

            @Override
            public void onResponse(String response, int id) {
                Console.log.d(TAG, "generateResourceId onResponse = " + response);
                Console.log.i(TAG, "generateResourceId onResponse ");
                try {
                    LikeReportResultBean resultBean = new Gson().fromJson(response, LikeReportResultBean.class);
                    // A non-zero status, missing data or a network error sends no share statistics
                    // at all.
                    if (resultBean != null && resultBean.getStatus() == 0 && resultBean.getData() != null) {
                        String resourceId = resultBean.getData().getId();
                        //DuerOS统计点击分享埋点方法
                        LinkClickData.ShareData shareData = new LinkClickData.ShareData();
                        shareData.setResource("dialog");
                        shareData.setContent(resourceId);
                        shareData.setStatus(isShareSuccess ? 1 : -1);
                        // Sends the share data to DuerOS, then an MTJ event whose id is chosen by
                        // isShareSuccess.
                        DuerSdkManager.getDuerSdk().sendUserTriggerEvent("dueros://3525b98a-9ace-c1b5-f7ef-7857ff4d034e/watchEventStatistics?source=share", null, shareData, null);
                        //MTJ分享均埋点
                        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), isShareSuccess ? "71520" : "71521");
                    }
                } catch (Exception e) {
                    Console.log.e(TAG, "queryUserLikeStatus onResponse onError = " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Result callback for getWechatQrcodeUrl, called from inside the StringCallback methods.
     */
    public interface WechatQrListener {
        void onSuccess(String url, String codeUrl);

        void onFail();
    }

}
