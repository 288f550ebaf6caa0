/*
 * Stores the signed-in account's OAuth tokens in preferences and runs the HTTP calls that fetch,
 * sync, validate and refresh them. Token state lives in OauthSPUtil under access_token,
 * refresh_token and expires_in, an absolute epoch-millisecond deadline; setAccessToken writes
 * these keys and isLogin reads them back. The user id is kept separately in SharePreferenceUtil.
 * checkAndRefreshAccesstoken asks the server whether the stored token is valid and, depending on
 * the error code, logs out or calls refreshAccesstoken. refreshAccesstoken exchanges the refresh
 * token, stores the new pair, mirrors it with refreshWToken and reconnects the SDK.
 * syncWAccesstoken pulls login info through getWUserInfo and adopts it. Two static flags stop a
 * refresh or a sync from starting while one is still in flight.
 */
package com.baidu.voicesearch.core.user;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.dcs.oauth.api.OauthSPUtil;
import com.baidu.duer.dcs.util.util.NetWorkUtil;
import com.baidu.duer.dcs.util.util.StandbyDeviceIdUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.user.bean.OrderItemBean;
import com.baidu.voicesearch.core.user.bean.UserInfoBean;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.utils.DeviceUtil;
import com.baidu.voicesearch.utils.HttpUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the in-flight flags and the stored tokens are shared by the whole
 * process.
 */
public class UserManager {
    private static final String TAG = "UserManager";
    /**
     * True while syncWAccesstoken's request is pending; a call made during that time returns at
     * once and never invokes its own callback.
     */
    private static boolean isSyncAccount = false;
    /**
     * Non-forced refreshes fire only inside this window before expiry: 7*24*60*60*1000 =
     * 604,800,000 ms, which still fits in int arithmetic.
     */
    public static long TIME_REFRESH_TOKEN_IN_ADVANCE = 7 * 24 * 60 * 60 * 1000; // 提前七天刷新access_token
    /**
     * Set just before the token request is sent and cleared in both of its callbacks; while it is
     * set, refreshAccesstoken returns without doing anything.
     */
    private static boolean isRefreshToken = false;

    /**
     * Sends a GET tagged with TAG so that release() can cancel it; the raw body goes to the
     * callback, and parseUserInfoBean can turn it into a bean.
     */
    public static void getUserInfo(StringCallback stringCallback) {
        OkHttpUtils.get()
                .url(NetworkConstants.OpenApi.GET_USER_INFO)
                .tag(TAG)
                .build()
                .execute(stringCallback);
    }

    /**
     * Never returns null: on a parse failure or a missing "data" object the bean keeps its default
     * fields, and optString turns a missing key into "".
     */
    public static UserInfoBean parseUserInfoBean(String response) {
        UserInfoBean userInfoBean = new UserInfoBean();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject bodyJsonObject = jsonObject.optJSONObject("data");
            if (bodyJsonObject != null) {
                userInfoBean.userIconUrl = bodyJsonObject.optString("portrait");
                userInfoBean.userName = bodyJsonObject.optString("name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfoBean;
    }

    public static void getAccountOrder(int pageSize, int pageNum, StringCallback stringCallback) {
        // The query is built by plain concatenation, which is enough for int values; pageNum 2 and
        // pageSize 20 give "?page_num=2&page_size=20".
        String url = NetworkConstants.OpenApi.GET_ACCOUNT_ORDER + "?page_num=" + pageNum + "&page_size=" + pageSize;
        OkHttpUtils.get()
                .url(url)
                .tag(TAG)
                .build()
                .execute(stringCallback);
    }

    /**
     * Each element of "data" is turned back into text and handed to Gson. The catch sits outside
     * the loop, so a malformed element ends parsing but keeps earlier items; with three elements
     * where the second is bad, the list holds only the first.
     */
    public static ArrayList<OrderItemBean> parseOrderItemList(String response) {
        ArrayList<OrderItemBean> orderItemBeansList = new ArrayList<>();
        try {
            JSONObject objectResponse = new JSONObject(response);
            JSONArray objectArray = objectResponse.optJSONArray("data");
            if (null != objectArray && objectArray.length() > 0) {
                for (int i = 0; i < objectArray.length(); i++) {
                    String objectString = objectArray.optString(i);
                    // A new Gson is created for every element; a null result, as Gson returns for
                    // empty text, is skipped below.
                    OrderItemBean orderItemBean = new Gson().fromJson(objectString, OrderItemBean.class);
                    if (orderItemBean != null) {
                        orderItemBeansList.add(orderItemBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderItemBeansList;
    }

    /**
     * Reads the top-level has_next_page; a missing key or unparseable text both yield false, so a
     * paging caller stops.
     */
    public static boolean parsHasNextPage(String response) {
        boolean isHasNextPage;
        try {
            JSONObject object = new JSONObject(response);
            isHasNextPage = object.optBoolean("has_next_page");
        } catch (Exception e) {
            e.printStackTrace();
            isHasNextPage = false;
        }

        return isHasNextPage;
    }

    /**
     * Reads the top-level total, giving 0 when it is missing or the response cannot be parsed.
     */
    public static int parseTotal(String response) {
        int total;
        try {
            JSONObject object = new JSONObject(response);
            total = object.optInt("total");
        } catch (Exception e) {
            e.printStackTrace();
            total = 0;
        }

        return total;
    }

    /**
     * Cancels only requests tagged with TAG: the user info, order, device sync, W user info and
     * refreshWToken calls. The token refresh, both logged-in checks and reportSkin carry no tag
     * and keep running.
     */
    public static void release() {
        OkHttpUtils.getInstance().cancelTag(TAG);
    }

    /**
     * 刷新accesstoken
     *
     * @param context
     * @param isForceRefresh 是否强制刷新accesstoken
     */
    private static void refreshAccesstoken(final Context context, boolean isForceRefresh) {
        Console.log.d(TAG, "refreshAccesstoken :: isLogin = " + isLogin() + ", isRefreshToken = " + isRefreshToken);
        // A second call while a refresh is in flight is dropped, even a forced one.
        if (isRefreshToken) {
            return;
        }

        if (isLogin()) {
            long currentTime = System.currentTimeMillis();
            Console.log.i(TAG, "refreshAccesstoken :: currentTime = " + currentTime + ", forceRefresh = " + isForceRefresh + "expiresTime = " + getExpiresTime());
            // Example: a deadline 3 days away leaves 259,200,000 ms, which is below the window, so
            // a refresh runs; at 10 days it is skipped. An expired token, or a stored 0 when
            // nothing was saved, gives a negative difference and always refreshes.
            if ((getExpiresTime() - System.currentTimeMillis() < TIME_REFRESH_TOKEN_IN_ADVANCE) || isForceRefresh) {
                String refreshToken = UserManager.getRefreshToken();
                // Parameters go through HttpUrl.Builder so the refresh token and client
                // credentials are percent-encoded.
                HttpUrl.Builder urlBuilder = HttpUrl.parse("https://openapi.baidu.com/oauth/2.0/token?").newBuilder();
                urlBuilder.addQueryParameter("grant_type", "refresh_token");
                urlBuilder.addQueryParameter("refresh_token", refreshToken);
                urlBuilder.addQueryParameter("client_id", BuildConfigUtils.getClientId());
                urlBuilder.addQueryParameter("client_secret", BuildConfigUtils.getClientSecret());
                String url = urlBuilder.build().toString();
                Console.log.i(TAG, "refreshAccesstoken :: request token");
                // Set only once a request is actually sent; the early exits above leave the flag
                // false.
                isRefreshToken = true;
                OkHttpUtils.get()
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Console.log.i(TAG, "refreshAccesstoken :: error = " + e.getMessage());
                                isRefreshToken = false;
                                if (context != null) {
                                    SystemUtils.showToast(context, "登录过期,请重新登录");
                                }
                                AccountManager.getInstance().logout(null);
                                EventBus.getDefault().post(new CommonEvent.LogoutEvent());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Console.log.i(TAG, "refreshAccesstoken onResponse");
                                try {
                                    JSONObject responseObject = new JSONObject(response);
                                    String accessToken = responseObject.optString("access_token");
                                    String refreshToken = responseObject.optString("refresh_token");

                                    // expires_in is relative seconds; below it becomes an absolute
                                    // deadline, so 2,592,000 s gives now + 2,592,000,000 ms.
                                    long expiresTime = responseObject.optLong("expires_in", 0);
                                    if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken) && expiresTime > 0) {
                                        Console.log.i(TAG, "refreshAccesstoken :: expiresTime = " + expiresTime);

                                        // An empty uid leaves the stored user id untouched.
                                        UserManager.setAccessToken(accessToken, refreshToken, "", System.currentTimeMillis() + expiresTime * 1000);

                                        // refreshWToken reads the stored values, so it must run
                                        // after setAccessToken; the reconnect then lets the SDK
                                        // pick up the new token.
                                        UserManager.refreshWToken();
                                        DuerSdkManager.getDuerSdk().reconnect();
                                    } else {
                                        Console.log.e(TAG, "(refreshAccesstoken)error get accesstoken! reponse = " + response);
                                    }
                                } catch (Exception e) {
                                    Console.log.e(TAG, "(refreshAccesstoken)error get accesstoken! reponse = " + response);
                                }
                                // This runs whether the parse succeeded or not. A rejected or
                                // unparseable response leaves the old, already past deadline in
                                // place, which ends in logout; a successful store has a future
                                // deadline and skips this block.
                                if (UserManager.getExpiresTime() <= System.currentTimeMillis()) {
                                    AccountManager.getInstance().logout(null);
                                    EventBus.getDefault().post(new CommonEvent.LogoutEvent());
                                    if (context != null) {
                                        SystemUtils.showToast(context, "登录过期,请重新登录!");
                                    }

                                    Console.log.e(TAG, "登录信息过期, 退出登录!");
                                }
                                // Cleared last so that a later check can start another refresh.
                                isRefreshToken = false;
                            }
                        });
            }
        }
    }

    /**
     * expiresIn is an absolute epoch-ms deadline. All three values must be valid for anything to
     * be stored; otherwise clearAll wipes the OAuth preferences, which is how clearCache logs out.
     * The user id is written only for a non-empty uid.
     */
    public static void setAccessToken(String accessToken, String refreshToken, String uid, long expiresIn) {
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken) && expiresIn > 0) {
            OauthSPUtil.put(SystemServiceManager.getAppContext(), "access_token", accessToken);
            OauthSPUtil.put(SystemServiceManager.getAppContext(), "refresh_token", refreshToken);
            OauthSPUtil.put(SystemServiceManager.getAppContext(), "expires_in", Long.valueOf(expiresIn));
            if (!TextUtils.isEmpty(uid)) {
                setUserId(uid);
            }
        } else {
            // 当accessToken, refreshToken, expiresIn中有一个为空时，直接清除这些数据
            OauthSPUtil.clearAll(SystemServiceManager.getAppContext());
        }
    }

    /**
     * Only one sync runs at a time. On error the caller's callback gets the error; on a response
     * the caller gets the original body after any token adoption has finished.
     */
    public static void syncWAccesstoken(final StringCallback stringCallback) {
        if (isSyncAccount) {
            return;
        }
        isSyncAccount = true;

        getWUserInfo(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Console.log.i(TAG, "syncWAccesstoken error = " + e.getMessage());
                if(null != stringCallback) {
                    stringCallback.onError(call, e, id);
                }
                isSyncAccount = false;
            }

            @Override
            public void onResponse(String response, int id) {
                Console.log.i(TAG, "syncWAccesstoken onResponse");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject bodyObject = jsonObject.optJSONObject("data");
                    // A missing "data" or "loginInfo" object throws inside the try, is caught, and
                    // the caller's callback is still invoked.
                    JSONObject loginInfoObject = bodyObject.optJSONObject("loginInfo");
                    String userId = loginInfoObject.optString("userId");
                    // Remote login is adopted only when nobody is logged in locally or the remote
                    // user differs; for the same user the local tokens are kept.
                    if (!TextUtils.isEmpty(userId) && (!isLogin() || !userId.equals(UserManager.getUserId()))) {
                        String accessToken = loginInfoObject.optString("accessToken");
                        String refreshToken = loginInfoObject.optString("refreshToken");
                        long expireTime = loginInfoObject.optLong("expireTime");
                        // expireTime arrives as absolute seconds, unlike the relative expires_in
                        // in the refresh reply; multiplying by 1000 matches the stored epoch-ms
                        // format, so 5,000 s becomes 5,000,000 ms.
                        expireTime *= 1000;
                        Console.log.i(TAG, "expireTime = " + expireTime);
                        // Already expired remote tokens are ignored rather than stored.
                        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken) && (expireTime > System.currentTimeMillis())) {
                            UserManager.setAccessToken(accessToken, refreshToken, userId, expireTime);
                            // After storing, the new token is checked against the server, and the
                            // SDK reconnects only if a uid comes back.
                            checkAccesstokenAndReconnect();
                        }
                    }
                } catch (Exception e) {
                   e.printStackTrace();
                }
                if(null != stringCallback) {
                    stringCallback.onResponse(response, id);
                }
                isSyncAccount = false;
            }
        });
    }

    /**
     * 是否已登录
     */
    public static boolean isLogin() {
        String accessToken = getAccessToken();
        String refreshToken = getRefreshToken();
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken);
    }

    /**
     * Returns "" whenever the refresh token is empty, even if an access token is stored, so this
     * always agrees with isLogin.
     */
    public static String getAccessToken() {
        String refreshToken = getRefreshToken();
        if(TextUtils.isEmpty(refreshToken)) {
            return "";
        }
        return (String) OauthSPUtil.get(SystemServiceManager.getAppContext(), "access_token", "");
    }

    public static String getRefreshToken() {
        return (String) OauthSPUtil.get(SystemServiceManager.getAppContext(), "refresh_token", "");
    }

    /**
     * The stored value is cast to Long; with nothing stored the default 0 makes refreshAccesstoken
     * treat the token as due.
     */
    public static long getExpiresTime() {
        return (Long) OauthSPUtil.get(SystemServiceManager.getAppContext(), "expires_in", Long.valueOf(0L));
    }

    public static String getUserId() {
        return (String) SharePreferenceUtil.get("user_id", "");
    }

    public static void setUserId(String userId) {
        SharePreferenceUtil.put("user_id", userId);
    }

    public static void clearCache() {
        // Empty tokens and a zero expiry fail setAccessToken's check, so this clears all OAuth
        // preferences.
        setAccessToken("", "", "", 0);
    }

    /**
     * Adds the standby device id and withLoginInfo=1; syncWAccesstoken reads data.loginInfo from
     * this response.
     */
    public static void getWUserInfo(StringCallback stringCallback) {
        String profileUrl = NetworkConstants.WechatOpenApi.GET_USER_INFO;
        profileUrl = HttpUtils.appendUrlParams(profileUrl, "deviceUuid", DeviceIdUtils.getStandbyDeviceId());
        profileUrl = HttpUtils.appendUrlParams(profileUrl, "withLoginInfo", "1");
        OkHttpUtils.get()
                .url(profileUrl)
                .tag(TAG)
                .build()
                .execute(stringCallback);
    }

    /**
     * Builds a JSON description of the device and posts it. If a put throws, the fields added
     * before it are still sent.
     */
    public static void syncWDeviceInfo(StringCallback stringCallback) {
        Context appContext = SystemServiceManager.getAppContext();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceUuid", DeviceIdUtils.getStandbyDeviceId());
            jsonObject.put("clientId", BuildConfigUtils.getClientId());
            jsonObject.put("deviceType", BuildConfigUtils.getDevice());
            // Spaces in the model name become underscores, so "A B C" is sent as "A_B_C".
            jsonObject.put("model", DeviceUtil.getPhoneModel().replace(" ", "_"));
            jsonObject.put("version", BuildConfigUtils.getVersionName());
            jsonObject.put("appOs", "Android");
            jsonObject.put("imei", StandbyDeviceIdUtil.getImei(appContext));
            jsonObject.put("mac", NetWorkUtil.getWlanId(appContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8")).url(NetworkConstants.WechatOpenApi.SYNC_DEVICE).
                tag(TAG).content(jsonObject.toString()).build().execute(stringCallback);
    }

    /**
     * Mirrors the stored tokens to the W service with the expiry turned back into seconds (÷1000).
     * The call is fire-and-forget: the response is only logged and errors are ignored.
     */
    private static void refreshWToken() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceUuid", DeviceIdUtils.getStandbyDeviceId());
            jsonObject.put("accessToken", getAccessToken());
            jsonObject.put("refreshToken", getRefreshToken());
            jsonObject.put("expireTime", getExpiresTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(NetworkConstants.WechatOpenApi.REFRESH_ACCOUNT).
                tag(TAG).mediaType(MediaType.parse("application/json; charset=utf-8")).content(jsonObject.toString()).
                build().execute(new StringCallback() {

            @Override
            public void onResponse(String response, int id) {
                Console.log.i(TAG, "(REFRESH_ACCOUNT)response = " + response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Reports only when the skin engine has a non-empty suffix, sending the skin id and name as
     * form parameters.
     */
    public static void reportSkin() {
        if (!TextUtils.isEmpty(SkinEngine.get().getSuffix())) {
            OkHttpUtils.post().url(NetworkConstants.OpenApi.REPORT_SKIK_URL).addParams("id", "" + SkinEngine.get().getSkinId()).
                    addParams("name", SkinEngine.get().getSkinName()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Console.log.i(TAG, "(ReportService)reportSkin :: reportSkin error!" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    Console.log.i(TAG, "（reportSkin）response = " + response);
                }
            });
        }
    }

    /**
     * The access token is concatenated into the query unencoded. A response with a non-empty uid
     * reconnects the SDK; errors and other responses are only logged.
     */
    private static void checkAccesstokenAndReconnect() {
        if (isLogin()) {
            OkHttpUtils.get().url("https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser?access_token=" + getAccessToken()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Console.log.e(TAG, "checkAccesstokenAndReconnect error = " + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    Console.log.i(TAG, "(checkAccesstokenAndReconnect)response = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String uid = jsonObject.optString("uid");
                        if (!TextUtils.isEmpty(uid)) {
                            Console.log.i(TAG, "uid not null reconnect!");
                            DuerSdkManager.getDuerSdk().reconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Does nothing when logged out, and a transport error is only logged. Cases: error_code 6 or
     * 110 logs out and posts LogoutEvent; 111 forces a refresh; any other value, including a
     * missing code read as -1, refreshes only inside the seven-day window.
     */
    public static void checkAndRefreshAccesstoken(final Context context) {
        if (isLogin()) {
            OkHttpUtils.get().url("https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser?access_token=" + getAccessToken()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Console.log.e(TAG, "checkAndRefreshAccesstoken error = " + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    Console.log.i(TAG, "(checkAndRefreshAccesstoken)response = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("error_code", -1) == 6 || jsonObject.optInt("error_code", -1) == 110) {
                            AccountManager.getInstance().logout(null);
                            EventBus.getDefault().post(new CommonEvent.LogoutEvent());
                        } else if (jsonObject.optInt("error_code", -1) == 111) {
                            refreshAccesstoken(context, true);
                        } else {
                            refreshAccesstoken(context, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
