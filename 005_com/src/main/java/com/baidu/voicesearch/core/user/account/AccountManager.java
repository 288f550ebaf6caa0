/*
 * Manages the device's signed-in account. It fetches a login URL and stores the access token,
 * refresh token and absolute expiry time in the OAuth preferences, keeps them fresh, and logs out.
 * checkAndRefreshAccesstoken checks the stored token online and, by error code, either logs out or
 * calls refreshAccesstoken. That method stores new tokens through setAccessToken and mirrors them
 * to the device service with refreshWToken. syncWAccesstoken works the other way, adopting tokens
 * the device service holds for a new or different user. Successful token changes end in a DuerSdk
 * reconnect, and two static flags allow only one refresh and one sync in flight at a time.
 */
package com.baidu.voicesearch.core.user.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.dcs.oauth.api.OauthSPUtil;
import com.baidu.duer.dcs.util.util.NetWorkUtil;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.audio.AudioManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.core.user.bean.LoginInfoBean;
import com.baidu.voicesearch.core.user.bean.OrderItemBean;
import com.baidu.voicesearch.core.user.bean.UserInfoBean;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.utils.DeviceUtil;
import com.baidu.voicesearch.utils.HttpUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.core.utils.StandbyDeviceIdUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.baidu.voicesearch.core.vip.VipManager;
import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager implements IAccount {

    /**
     * Tag for logs and for the requests that call tag(TAG), so release can cancel them; it hides
     * the TAG constant inherited from IAccount.
     */
    private static final String TAG = AccountManager.class.getSimpleName();
    /**
     * Refresh window in milliseconds (seven days). refreshAccesstoken renews a token whose expiry
     * is less than this away: with 3 days left, 259200000 < 604800000, so a refresh is triggered.
     */
    public static long TIME_REFRESH_TOKEN_IN_ADVANCE = 604800000;//7 * 24 * 60 * 60 * 1000;
    private static AccountManager sInstance;
    /**
     * Set just before the refresh request goes out and cleared in both of its callbacks, so calls
     * made while a refresh is pending return at once.
     */
    private static boolean isRefreshToken;
    /**
     * Same guard for syncWAccesstoken; it is cleared only after the caller's callback has run.
     */
    private static boolean isSyncAccount;
    /**
     * Lazily creates the single instance, taking the class lock only while the instance is still
     * null.
     */
    public static AccountManager getInstance() {
        if (sInstance == null) {
            synchronized (AccountManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountManager();
                }
            }
        }
        return sInstance;
    }

    private AccountManager() {
    }


    @Override
    public void getLoginUrl(String callBackUrl, final LoginInfoListener loginInfoListener) {
        getLoginUrl(null, callBackUrl, loginInfoListener);
    }

    @Override
    public void getLoginUrl(String channelid, String callBackUrl, final LoginInfoListener loginInfoListener) {
        // Builds the login URL from the device id and client id. Reward ids saved earlier are
        // added until loginSuccess clears them, and a non-empty callback URL goes in as the from
        // parameter.
        String url = HttpUtils.appendUrlParams(NetworkConstants.WechatOpenApi.GET_LOGIN_URL, "deviceUuid", DeviceIdUtils.getStandbyDeviceId());
        url = HttpUtils.appendUrlParams(url, "clientId", BuildConfigUtils.getClientId());
        String rewardIds = (String) SharePreferenceUtil.get("reward_ids", "");
        if (!TextUtils.isEmpty(rewardIds)) {
            url = HttpUtils.appendUrlParams(url, "rewardIds", rewardIds);
        }
        if (!TextUtils.isEmpty(callBackUrl)) {
            url = HttpUtils.appendUrlParams(url, "from", callBackUrl);
        }
        OkHttpUtils
                .get()
                .url(url)
                .tag(TAG)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Console.log.e(TAG, "(getLoginUrl)onError! e = " + e.getMessage());
                        if (loginInfoListener != null) {
                            // A failure carries no message, only an empty string.
                            loginInfoListener.onFailed("");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Console.log.i(TAG, "(getLoginUrl)onResponse :: resp = \n" + response);
                        if (loginInfoListener != null) {
                            // The raw response body goes to the listener unparsed;
                            // parseLoginInfoBean turns it into a LoginInfoBean.
                            loginInfoListener.onSuccess(response ,null);

                        }
                    }
                });
    }

    @Override
    public void loginSuccess() {
        // Reward ids are spent once a login completes, so later login URLs no longer carry them;
        // the reconnect lets the SDK pick up the new login.
        SharePreferenceUtil.put("reward_ids", "");
        DuerSdkManager.getDuerSdk().reconnect();
    }

    @Override
    public void logout(final ILogoutListener logoutListener) {
        // The unbind request identifies the device only by its id; if building the body throws,
        // the object is still sent as it stands.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceUuid", DeviceIdUtils.getStandbyDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(NetworkConstants.WechatOpenApi.UNBIND_BAIDU_AXCCOUNT)
                .tag(TAG)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (logoutListener != null) {
                            logoutListener.onLogoutFailed();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Console.log.i(TAG, "logout = " + response);
                        try {
                            int status = new JSONObject(response).optInt("status", -1);
                            // Status 0 and status 2001 both count as a completed logout. Any other
                            // status, a missing status (read as -1) or an unparseable body falls
                            // through to onLogoutFailed below.
                            if (status == 0 || status == 2001) {
                                Console.log.i(TAG, "Logout Success");
                                // Local login state is cleared in this order: tokens, VIP cache,
                                // audio token, a reconnect without credentials, the stored user
                                // id, then VIP-off events, and only then is the listener told.
                                clearCache();
                                VipManager.getInstance().clearVipCache();
                                AudioManager.getInstance().setCurrentToken("empty");
                                DuerSdkManager.getDuerSdk().reconnect();
                                SharePreferenceUtil.put("user_id", "");
                                EventBus.getDefault().post(new CommonEvent.VipChangeEvent(false));
                                EventBus.getDefault().post(new CommonEvent.MuturalVipChangeEvent(false));
                                if (logoutListener != null) {
                                    logoutListener.onLogoutSuccess();
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (logoutListener != null) {
                            logoutListener.onLogoutFailed();
                        }
                    }
                });
    }

    @Override
    public void release() {
        // Cancels only requests built with tag(TAG). The token refresh and the two token checks
        // are built without a tag, so they keep running.
        OkHttpUtils.getInstance().cancelTag(TAG);
    }

    /**
     * Reads url, loginStatusUrl and codeUrl from the data object of a login URL response and
     * stamps the bean with the current time. If data is missing, the exception is caught after the
     * time is set, so only the time is filled in.
     */
    public static LoginInfoBean parseLoginInfoBean(String loginInfoStr) {
        LoginInfoBean loginInfoBean = new LoginInfoBean();
        try {
            JSONObject jsonObject = new JSONObject(loginInfoStr);
            JSONObject dataJson = jsonObject.optJSONObject("data");
            loginInfoBean.ucodeCreatTime = System.currentTimeMillis();
            loginInfoBean.url = dataJson.optString("url");
            loginInfoBean.loginStatusUrl = dataJson.optString("loginStatusUrl");
            loginInfoBean.codeUrl = dataJson.optString("codeUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginInfoBean;
    }

    /**
     * Passes the caller's callback straight to the request, so parsing the body with
     * parseUserInfoBean is left to the caller.
     */
    public void getUserInfo(final StringCallback stringCallback) {
        OkHttpUtils
                .get()
                .url(NetworkConstants.OpenApi.GET_USER_INFO)
                .tag(TAG)
                .build()
                .execute(stringCallback);
    }

    /**
     * Takes portrait and name from data. On bad JSON or missing data, the bean comes back with its
     * fields as constructed.
     */
    public UserInfoBean parseUserInfoBean(String userInfoStr) {
        UserInfoBean userInfoBean = new UserInfoBean();
        try {
            JSONObject jsonObject = new JSONObject(userInfoStr);
            JSONObject object = jsonObject.optJSONObject("data");
            userInfoBean.userIconUrl = object.optString("portrait");
            userInfoBean.userName = object.optString("name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoBean;
    }

    /**
     * Page number and page size are appended as query parameters. parseOrderItemList,
     * parsHasNextPage and parseTotal each read the same response body.
     */
    public void getAccountOrder(final int pageSize, final int pageNum,
                                final StringCallback stringCallback) {
        String url = NetworkConstants.OpenApi.GET_ACCOUNT_ORDER;
        url += "?page_num=" + pageNum;
        url += "&page_size=" + pageSize;
        OkHttpUtils
                .get()
                .url(url)
                .tag(TAG)
                .build()
                .execute(stringCallback);
    }

    /**
     * Takes each element of the data array in its string form and maps it with Gson onto
     * OrderItemBean, skipping null results. A missing or empty array gives an empty list, and a
     * parse error mid-loop keeps only the items read before it.
     */
    public ArrayList<OrderItemBean> parseOrderItemList(String orderStr) {
        ArrayList<OrderItemBean> orderItemBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(orderStr);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String orderString = jsonArray.optString(i);
                    OrderItemBean orderItemBean = new Gson().fromJson(orderString, OrderItemBean.class);
                    if (orderItemBean != null) {
                        orderItemBeanList.add(orderItemBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderItemBeanList;
    }

    /**
     * Returns false when has_next_page is absent or the body is not JSON.
     */
    public boolean parsHasNextPage(String orderStr) {
        boolean hasNextPage = false;
        try {
            JSONObject jsonObject = new JSONObject(orderStr);
            hasNextPage = jsonObject.optBoolean("has_next_page");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNextPage;
    }

    /**
     * Returns the total field, or 0 when it is absent or the body is not JSON.
     */
    public int parseTotal(String orderStr) {
        int totalPage = 0;
        try {
            JSONObject jsonObject = new JSONObject(orderStr);
            totalPage = jsonObject.optInt("total");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalPage;
    }


    /**
     * Refreshes the access token when it expires soon or when forced;
     * logs out if the stored token is expired afterwards.
     */
    private void refreshAccesstoken(final Context context, boolean isForceRefreshaccessdtoken) {
        Console.log.d(TAG, "refreshAccesstoken :: isLogin = " + isLogin()
                +    ", isRefreshToken = " + isRefreshToken);
        // Allows only one refresh at a time; a call made while one is pending is dropped, not
        // queued.
        if (isRefreshToken) {
            return;
        }
        if (isLogin()) {
            long currentTime = System.currentTimeMillis();
            Console.log.i(TAG, "refreshAccesstoken :: currentTime = " + currentTime
                    +    ", forceRefresh = " + isForceRefreshaccessdtoken + "expiresTime = "+getExpiresTime());
            // Refreshes when forced or when fewer than seven days remain. An expiry already in the
            // past gives a negative difference and also triggers a refresh. A token not yet due
            // leaves isRefreshToken untouched.
            if (getExpiresTime() - System.currentTimeMillis() < TIME_REFRESH_TOKEN_IN_ADVANCE ||
                    isForceRefreshaccessdtoken) {
                String refreshToken = getRefreshToken();

                HttpUrl.Builder urlBuilder = HttpUrl
                        .parse("https://openapi.baidu.com/oauth/2.0/token?").newBuilder();
                urlBuilder.addQueryParameter("grant_type", "refresh_token");
                urlBuilder.addQueryParameter("refresh_token", refreshToken);
                urlBuilder.addQueryParameter("client_id", BuildConfigUtils.getClientId());
                urlBuilder.addQueryParameter("client_secret", BuildConfigUtils.getClientSecret());

                String url = urlBuilder.build().toString();
                Console.log.i(TAG, "refreshAccesstoken :: requesting token");
                // The flag is set only when the request is about to go out, so the early returns
                // above never leave it stuck.
                isRefreshToken = true;
                OkHttpUtils
                        .get()
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Console.log.i(TAG, "refreshAccesstoken :: error = " + e.getMessage());
                                isRefreshToken = false;
                                // A failed refresh request is treated as an expired login: the
                                // user is logged out even if the stored token still has time left.
                                if (context != null) {
                                    SystemUtils.showToast(context, "登录过期,请重新登录");
                                }
                                AccountManager.getInstance().logout(null);
                                EventBus.getDefault().post(new CommonEvent.LogoutEvent());
                            }

                            @Override
                            public void onResponse(String s, int id) {
                                Console.log.i(TAG, "refreshAccesstoken onResponse");
                                String access_token;
                                String refresh_token;
                                long expires_in;
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    access_token = jsonObject.optString("access_token");
                                    refresh_token = jsonObject.optString("refresh_token");
                                    expires_in = jsonObject.optLong("expires_in", 0);
                                    if (!TextUtils.isEmpty(access_token)
                                            && !TextUtils.isEmpty(refresh_token)
                                            && expires_in > 0) {
                                        Console.log.i(TAG, "refreshAccesstoken :: expiresTime = " + expires_in);
                                        // expires_in is in seconds and is stored as an absolute
                                        // time in milliseconds; for example, 2592000 becomes now +
                                        // 2592000000.
                                        long expiresTime = expires_in * 1000 + System.currentTimeMillis();
                                        setAccessToken(access_token, refresh_token,"", expiresTime);
                                        // Pushes the new tokens to the device service before
                                        // reconnecting, so both sides hold the same pair.
                                        refreshWToken();
                                        DuerSdkManager.getDuerSdk().reconnect();
                                    } else {
                                        Console.log.e(TAG, "(refreshAccesstoken)error get accesstoken! reponse = " + s);
                                    }
                                } catch (Exception e) {
                                    Console.log.e(TAG, "(refreshAccesstoken)error get accesstoken! reponse = " + s);
                                }
                                // Runs whether or not the refresh succeeded. A bad response while
                                // the old token is still valid changes nothing, but an already
                                // expired token forces a logout.
                                if (getExpiresTime() <= System.currentTimeMillis()) {
                                    AccountManager.getInstance().logout(null);
                                    EventBus.getDefault().post(new CommonEvent.LogoutEvent());
                                    if (context != null) {
                                        SystemUtils.showToast(context, "登录过期,请重新登录!");
                                    }
                                    Console.log.e(TAG, "登录信息过期, 退出登录!");
                                }
                                // Cleared last, after any logout, so no new refresh can start
                                // while this response is being handled.
                                isRefreshToken = false;
                            }
                        });
            }
        }
    }

    /**
     * Stores the access token, refresh token and absolute expiry only when both tokens are present
     * and the expiry is positive. Any other input wipes every OAuth preference, which is how
     * clearCache logs the device out. The user id is written only when it is non-empty.
     */
    public void setAccessToken(String accesstoken, String refreshtoken, String userId, long expiresTime) {
        if (!TextUtils.isEmpty(accesstoken)
                && !TextUtils.isEmpty(refreshtoken)
                && expiresTime > 0) {
            OauthSPUtil.put(SystemServiceManager.getAppContext(), "access_token", accesstoken);
            OauthSPUtil.put(SystemServiceManager.getAppContext(), "refresh_token", refreshtoken);
            OauthSPUtil.put(SystemServiceManager.getAppContext(), "expires_in", expiresTime);
            if (!TextUtils.isEmpty(userId)) {
                setUserId(userId);
            }
        } else {
            OauthSPUtil.clearAll(SystemServiceManager.getAppContext());
        }

    }

    public void syncWAccesstoken(final StringCallback stringCallback){
        // Ignores calls while a sync is pending; for a dropped call, the caller's callback is
        // never invoked.
        if(isSyncAccount){
            return;
        }
        isSyncAccount = true;
        getWUserInfo(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Console.log.i(TAG, "syncWAccesstoken error = " + e.getMessage());
                if(stringCallback != null){
                    stringCallback.onError(call, e, id);
                }
                isSyncAccount = false;
            }

            @Override
            public void onResponse(String response, int id) {
                Console.log.i(TAG, "syncWAccesstoken response received");
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONObject logininfo = data.optJSONObject("loginInfo");
                    String userId = logininfo.optString("userId");
                    // Adopts the remote login only for a non-empty user id that differs from the
                    // stored one, or when no login is stored locally. An unchanged user keeps its
                    // local tokens.
                    if(!TextUtils.isEmpty(userId) && (!AccountManager.getInstance().isLogin() || !userId.equals(AccountManager.getInstance().getUserId()))){
                        String accessToken = logininfo.optString("accessToken");
                        String refreshToken = logininfo.optString("refreshToken");
                        // expireTime arrives in seconds, matching what refreshWToken sends, and
                        // must still lie in the future once converted to milliseconds.
                        long expiresTime = logininfo.optLong("expireTime") * 1000;
                        Console.log.i(TAG, "expireTime = "+expiresTime);
                        if(!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken) && expiresTime > System.currentTimeMillis()){
                            setAccessToken(accessToken, refreshToken, userId, expiresTime);
                            // The reconnect happens only after the adopted token has been
                            // confirmed online.
                            AccountManager.getInstance().checkAccesstokenAndReconnect();

                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The caller always receives the raw response, even when parsing failed or nothing
                // was adopted.
                if(stringCallback != null){
                    stringCallback.onResponse(response, id);
                }
                isSyncAccount = false;
            }
        });
    }

    /**
     * Logged in means both an access token and a refresh token are stored; the expiry time is not
     * checked here.
     */
    public boolean isLogin() {
        String accesstoken = getAccessToken();
        String refreshtoken = getRefreshToken();
        return !TextUtils.isEmpty(accesstoken) && !TextUtils.isEmpty(refreshtoken);
    }

    /**
     * Returns an empty access token when no refresh token is stored; getRcAccessToken returns the
     * stored value without that check.
     */
    public String getAccessToken() {
        return TextUtils.isEmpty(getRefreshToken()) ? "" :
                (String) OauthSPUtil.get(SystemServiceManager.getAppContext(), "access_token", "");
    }

    public String getRcAccessToken() {
        return (String) OauthSPUtil.get(SystemServiceManager.getAppContext(), "access_token", "");
    }

    public String getRefreshToken() {
        return (String) OauthSPUtil.get(SystemServiceManager.getAppContext(), "refresh_token", "");
    }

    /**
     * Absolute expiry in milliseconds, or 0 when nothing is stored; the stored value must be a
     * long for the cast to succeed.
     */
    public long getExpiresTime() {
        return (long) OauthSPUtil.get(SystemServiceManager.getAppContext(), "expires_in", 0l);
    }

    /**
     * Kept through SharePreferenceUtil, not OauthSPUtil; logout clears it explicitly after
     * clearCache.
     */
    public String getUserId() {
        return (String) SharePreferenceUtil.get("user_id", "");
    }

    public void setUserId(String userId) {
        SharePreferenceUtil.put("user_id", userId);
    }


    /**
     * Passing empty values makes setAccessToken take its clearing branch.
     */
    public void clearCache() {
        setAccessToken("", "", "", 0);
    }

    public void getWUserInfo(final StringCallback stringCallback) {
        // withLoginInfo=1 requests the loginInfo object that syncWAccesstoken reads.
        String url = HttpUtils.appendUrlParams(NetworkConstants.WechatOpenApi.GET_USER_INFO, "deviceUuid", DeviceIdUtils.getStandbyDeviceId());
        url = HttpUtils.appendUrlParams(url, "withLoginInfo", "1");
        OkHttpUtils
                .get()
                .url(url)
                .tag(TAG)
                .build()
                .execute(stringCallback);
    }

    /**
     * Reports device details to the device service. Spaces in the model name become underscores,
     * so "A B" is sent as "A_B"; if a field throws, the fields added so far are still sent.
     */
    public void syncWDeviceInfo(final StringCallback stringCallback) {
        Context context = SystemServiceManager.getAppContext();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceUuid", DeviceIdUtils.getStandbyDeviceId());
            jsonObject.put("clientId", BuildConfigUtils.getClientId());
            jsonObject.put("deviceType", BuildConfigUtils.getDevice());
            jsonObject.put("model", DeviceUtil.getPhoneModel().replace(" ", "_"));
            jsonObject.put("version", BuildConfigUtils.getVersionName());
            jsonObject.put("appOs","Android");
            jsonObject.put("imei", StandbyDeviceIdUtil.getImei(context));
            jsonObject.put("mac", NetWorkUtil.getWlanId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(NetworkConstants.WechatOpenApi.SYNC_DEVICE)
                .tag(TAG)
                .content(jsonObject.toString())
                .build()
                .execute(stringCallback);
    }

    /**
     * Mirrors the stored tokens to the device service, converting the expiry back to seconds. The
     * response is only logged and errors are ignored.
     */
    private void refreshWToken() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceUuid", DeviceIdUtils.getStandbyDeviceId());
            jsonObject.put("accessToken", getAccessToken());
            jsonObject.put("refreshToken", getRefreshToken());
            jsonObject.put("expireTime", getExpiresTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(NetworkConstants.WechatOpenApi.REFRESH_ACCOUNT)
                .tag(TAG)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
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
     * Confirms the stored access token by asking for the logged-in user. A response with a uid
     * triggers a reconnect; anything else is only logged.
     */
    private void checkAccesstokenAndReconnect() {
        if(isLogin()) {
            String url = "https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser?access_token=" + getAccessToken();
            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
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
     * Checks the stored token online. error_code 6 or 110 logs out and 111 forces a refresh. Any
     * other body, including one without error_code (read as -1), leads to a refresh that runs only
     * inside the seven-day window. Network errors change nothing.
     */
    public void checkAndRefreshAccesstoken(final Context context) {
        if (isLogin()) {//已经登录
            String url = "https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser?access_token=" + getAccessToken();
            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Console.log.e(TAG, "checkAndRefreshAccesstoken error = " + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Console.log.i(TAG, "(checkAndRefreshAccesstoken)response = " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("error_code", -1) == 6
                                        || jsonObject.optInt("error_code", -1) == 110
                                        ) {//错误退出登录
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
