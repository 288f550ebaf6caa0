/*
 * Caches and refreshes the signed-in user's membership state for two membership kinds, and opens
 * their purchase pages. getVipStatus decodes the JSON stored under vip_status and recomputes its
 * flags. It then either answers from that cache or passes the listener to getVipStatusByCloud,
 * which keeps a single request in flight and queues the listeners of calls that arrive meanwhile.
 * A response stores the raw data, posts VipChangeEvent when a flag differs from the cache, then
 * answers the caller and the queue. A Handler clears the in-flight flag after 5000 ms if neither
 * callback arrives. Purchase pages open by sending a link event through the Duer SDK with the
 * source appended.
 */
package com.baidu.voicesearch.core.vip;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.baidu.voicesearch.core.vip.bean.UserVipRenewBean;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.interfaces.IVipManager;
import com.baidu.voicesearch.core.vip.listeners.VipRenewInfoListener;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 会员服务代理类
 */

public class VipManager implements IVipManager {
    public static final String TAG = "VipManager";
    /**
     * Starting value of both source fields until openRenewVip, openRenewMuturalVip or a setter
     * replaces it.
     */
    public static final String OPEN_VIP_SOURCE_RESOURCE_CLICK = "resource_click";
    /**
     * Matched against each VipStatus.type by isVip and isMuturalVip; isVip also accepts the
     * literal XIAODU_WATCH_VIP_PLAY type.
     */
    public static final String TYPE_VIP = "XIAODU_WATCH_VIP";
    public static final String TYPE_MUTURAL_VIP = "XIAODU_WATCH_MUTURAL_VIP";

    /**
     * 开通会员的入口，作为 source 上报（名称转小写）。
     */
    public enum OpenVipSource {
        /**
         * openRenewVip(OpenVipSource) sends name(), which is lower-cased before sending, so COMIC
         * goes out as source=comic.
         */
        USER_CENTER, COMIC, COMPOSITION, EFUNBOX, RECITE_WORDS, HOMEWORK, VIP_INTRODUCE,
        DICTIONARY_LESSON_WORDS, DICTIONARY_HW, DICTIONARY_CAMERA, DICTIONARY_BISHUN, DICTIONARY_VIDEO,
        DICTIONARY_ZAOJU
    }

    /**
     * Created once by getInstance.
     */
    private static VipManager sInstance;
    /**
     * Overwritten on each getVipStatus call with whatever Gson decodes from storage, while a parse
     * exception leaves the previous value. Cloud responses compare against this field but never
     * assign it.
     */
    private UserVipStatusBean mLocalUserVipStatusBean = null;
    private String mOpenVipSource = OPEN_VIP_SOURCE_RESOURCE_CLICK;
    private String mOpenMuturalVipSource = OPEN_VIP_SOURCE_RESOURCE_CLICK;
    private Context mContext;
    /**
     * 是否正在同步云端VIP状态
     */
    private boolean mIsSyncingVipStatus = false;
    /**
     * Listeners that asked while a sync was running; they get the result of that sync.
     */
    private final List<VipStatusListener> mPendingVipStatusListeners = new ArrayList<>();
    /**
     * 超时重置
     */
    private Handler mHandler = new Handler();
    /**
     * Releases the in-flight flag when no callback arrives within 5000 ms. Listeners already
     * queued are not answered by this reset; they wait for a later sync to finish.
     */
    private Runnable mResetSyncStatus = new Runnable() {
        @Override
        public void run() {
            mIsSyncingVipStatus = false;
        }
    };


    private VipManager() {
        mContext = SystemServiceManager.getAppContext();
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each building a manager.
     */
    public static VipManager getInstance() {
        if (sInstance == null) {
            synchronized (VipManager.class) {
                if (sInstance == null) {
                    sInstance = new VipManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取本地的VIP详细情况
     *
     * @param isForceCloud 是否直接从云端获取VIP状态
     */
    @Override
    public void getVipStatus(VipStatusListener listener, boolean isForceCloud) {
        // Holds the raw data object of the last cloud response, or "" after clearVipCache or when
        // nothing was ever stored.
        String vipgJson = (String) SharePreferenceUtil.get("vip_status", "");
        try {
            // Flags are only raised to true here, never cleared. isVip and isMuturalVip both
            // return false for a null bean, so a decode that yields null skips both without
            // throwing.
            mLocalUserVipStatusBean = new Gson().fromJson(vipgJson, UserVipStatusBean.class);

            if (isVip(mLocalUserVipStatusBean)) {
                mLocalUserVipStatusBean.isVip = true;
            }
            if (isMuturalVip(mLocalUserVipStatusBean)) {
                mLocalUserVipStatusBean.isMuturalVip = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Console.log.i(TAG, "(getVipStatus)isForceCloud = " + isForceCloud +
                ", localVip = " + (mLocalUserVipStatusBean != null && mLocalUserVipStatusBean.isVip)
                + ", localMuturalVip = " +
                (mLocalUserVipStatusBean != null && mLocalUserVipStatusBean.isMuturalVip)
                + ", isLogin = " + AccountManager.getInstance().isLogin());

        //未登录情况下，返回空的对象给上层即可，并不需要请求网络
        if (!AccountManager.getInstance().isLogin()) {
            if (listener != null) {
                listener.onVipStatus(new UserVipStatusBean());
            }
            return;
        }
        //强制从云端获取会员信息情况
        if (isForceCloud) {
            // With a null listener a forced refresh sends nothing at all.
            if (listener != null) {
                getVipStatusByCloud(listener);
            }
        } else {// 用户上一次启动时获取到的会员信息更准备，先从本地返回结果，再向云端发出一次非阻塞网络请求
            // Only a cached positive VIP flag is answered from cache. A cached mutural-only
            // membership, with isVip false, still waits for the network.
            if (mLocalUserVipStatusBean != null && mLocalUserVipStatusBean.isVip) {
                if (listener != null) {
                    listener.onVipStatus(mLocalUserVipStatusBean);
                }
                // The background refresh has a null listener, so it only updates storage and posts
                // events. If a sync is already running, the refresh is dropped rather than queued.
                getVipStatusByCloud(null);
            } else {//否则，直接发出一次阻塞式网络请求再返回结果
                // If a sync is already in flight, the listener is queued and answered with that
                // sync's result.
                getVipStatusByCloud(listener);
            }
        }
    }

    /**
     * 判断url是否是购买VIP的链接
     *
     * @param urlStr 完整url字符串
     * @return 是/否
     */
    @Override
    public boolean isVipPayUrl(String urlStr) {
        // A link without a tab parameter gives null, which TextUtils.isEmpty turns into false. For
        // example, a link ending in ?tab=xiaodu_watch_vip returns true, while tab=other returns
        // false.
        Uri uri = Uri.parse(urlStr);
        String vipTabStr = uri.getQueryParameter(VipConstants.URL_PARAMETER_KEY_VIP_PAY);
        return !TextUtils.isEmpty(vipTabStr) &&
                (VipConstants.URL_PARAMETER_VALUE_VIP_PAY.equals(vipTabStr) ||
                        VipConstants.URL_PARAMETER_VALUE_MUTURAL_VIP_PAY.equals(vipTabStr));
    }

    /**
     * 打开/跳转到购买VIP的界面
     *
     * @param openVipSource 跳转的来源
     */
    @Override
    public void openRenewVip(String openVipSource) {
        // An empty extUrl means the sent link carries only the source parameter.
        openRenewVip(openVipSource, "");
    }

    public void openRenewVip(OpenVipSource openVipSource) {
        // The enum goes through name(), so a null enum throws here before anything is stored or
        // sent.
        openRenewVip(openVipSource.name(), "");
    }

    @Override
    public void openRenewVip(String openVipSource, String extUrl) {
        Console.log.i(TAG, "(openRenewVip)openVipSource = " + openVipSource + ", extUrl = " + extUrl);
        // The source is stored before the link is built, so getOpenVipSource returns it from now
        // on, even if sending then throws.
        this.mOpenVipSource = openVipSource;
        // extUrl is appended verbatim after the source, so extra query parameters in it must begin
        // with an ampersand. For example, source COMIC with extUrl "&a=1" sends the prefix
        // followed by ?source=comic&a=1.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(VipConstants.LINKCLIK_OPEN_VIP_URL +
                "?source=" + mOpenVipSource.toLowerCase() + extUrl, null, null);
    }

    /**
     * 打开/跳转到购买Mutural VIP的界面
     *
     * @param openVipSource 跳转的来源
     */
    @Override
    public void openRenewMuturalVip(String openVipSource) {
        openRenewMuturalVip(openVipSource, "");
    }

    @Override
    public void openRenewMuturalVip(String openMuturalVipSource, String extUrl) {
        Console.log.i(TAG, "(openRenewMuturalVip)openVipSource = " + openMuturalVipSource + ", extUrl = " + extUrl);
        // Same flow as openRenewVip, but with the mutural prefix and its own source field, so the
        // two recorded sources never overwrite each other.
        this.mOpenMuturalVipSource = openMuturalVipSource;
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(VipConstants.LINKCLIK_OPEN_MUTURAL_VIP_URL +
                "?source=" + mOpenMuturalVipSource.toLowerCase() + extUrl, null, null);
    }

    /**
     * 获取vip支付的时候的信息
     */
    @Override
    public void getVipRenewInfo(final VipRenewInfoListener vipRenewInfoListener) {

        // A non-null listener always gets an answer. It receives the decoded data object on
        // success, or an empty UserVipRenewBean on a network error, missing data, a null decode or
        // a parse exception.
        OkHttpUtils.get().url(NetworkConstants.OpenApi.GET_VIP_RENEWAL).tag(TAG).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Console.log.i(TAG, "(getVipRenewInfo)error: " + e.getMessage());
                        if (vipRenewInfoListener != null) {
                            vipRenewInfoListener.onVipRenewInfoListener(new UserVipRenewBean());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Console.log.i(TAG, "(getVipRenewInfo)response = " + response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // optString gives "" when data is absent, which skips decoding and
                            // falls through to the empty-bean answer below.
                            String dataJsonStr = jsonObj.optString("data", "");
                            if (!TextUtils.isEmpty(dataJsonStr)) {
                                UserVipRenewBean vipRenewBean = new Gson().fromJson(dataJsonStr, UserVipRenewBean.class);
                                if (vipRenewBean != null) {
                                    if (vipRenewInfoListener != null) {
                                        vipRenewInfoListener.onVipRenewInfoListener(vipRenewBean);
                                        // Returning skips the fallback; this is reached only with
                                        // a decoded bean and a listener.
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reached on empty data, a null decode, a caught exception, or when the
                        // listener is null.
                        if (vipRenewInfoListener != null) {
                            vipRenewInfoListener.onVipRenewInfoListener(new UserVipRenewBean());
                        }
                    }
                });
    }

    /**
     * 通过云端，获取VIP详细情况
     */
    private void getVipStatusByCloud(final VipStatusListener vipStatusListener) {
        // A call made while a sync is running returns here; its listener gets the running sync's result.
        if (mIsSyncingVipStatus == true) {
            if (vipStatusListener != null) {
                // The list allows duplicates, so a listener queued twice is called twice.
                mPendingVipStatusListeners.add(vipStatusListener);
            }
            return;
        }
        // Set before the request goes out, so a second call during it queues instead of sending
        // again.
        mIsSyncingVipStatus = true;

        // Removing first keeps only one pending reset and restarts the 5000 ms window for this
        // request.
        mHandler.removeCallbacks(mResetSyncStatus);
        mHandler.postDelayed(mResetSyncStatus, 5000);

        OkHttpUtils.get().url(NetworkConstants.OpenApi.GET_VIP_STATUS_URL).tag(TAG).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Each callback cancels the timeout and clears the flag before answering
                        // anyone, so a listener called below can start a new sync.
                        mHandler.removeCallbacks(mResetSyncStatus);
                        mIsSyncingVipStatus = false;
                        Console.log.i(TAG, "(getVipStatusByCloud)error: " + e.getMessage());
                        // On a network error the caller gets the bean from the last getVipStatus
                        // read, or an empty one. Storage is not touched and no event is posted.
                        if (vipStatusListener != null) {
                            if (mLocalUserVipStatusBean != null) {
                                Console.log.i(TAG, "(getVipStatusByCloud)localVip = " + mLocalUserVipStatusBean);
                                vipStatusListener.onVipStatus(mLocalUserVipStatusBean);
                            } else {
                                vipStatusListener.onVipStatus(new UserVipStatusBean());
                            }
                        }
                        // Queued listeners get the same fallback value the caller got.
                        notifyPendingVipStatusListeners(mLocalUserVipStatusBean != null
                                ? mLocalUserVipStatusBean : new UserVipStatusBean());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mHandler.removeCallbacks(mResetSyncStatus);
                        mIsSyncingVipStatus = false;
                        Console.log.i(TAG, "(getVipStatusByCloud)onResponse!");
                        Console.log.d(TAG, "(getVipStatusByCloud)response = " + response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Unlike getVipRenewInfo, an empty data string still goes to Gson. If
                            // that decodes to null, nothing is stored and neither the caller nor
                            // the queue is answered.
                            String dataJsonStr = jsonObj.optString("data", "");
                            UserVipStatusBean userVipStatusBean = new Gson().fromJson(dataJsonStr, UserVipStatusBean.class);
                            if (userVipStatusBean != null) {
                                // The raw data string is stored, not the bean, so getVipStatus
                                // recomputes the flags whenever it next reads it.
                                SharePreferenceUtil.put("vip_status", dataJsonStr);

                                // Both flags come only from vipStatusList and the current clock;
                                // any flag values decoded from the response are overwritten.
                                userVipStatusBean.isVip = isVip(userVipStatusBean);
                                userVipStatusBean.isMuturalVip = isMuturalVip(userVipStatusBean);
                                Console.log.i(TAG, "(getVipStatusByCloud)userVipStatusBean.isVip = " + userVipStatusBean.isVip
                                        + ", userVipStatusBean.isMuturalVip = " + userVipStatusBean.isMuturalVip);

                                // Compared against the bean from the last getVipStatus read, which
                                // this method never updates, and a null cache posts both events.
                                // For example, cached isVip false against cloud isVip true posts
                                // VipChangeEvent(true).
                                if (mLocalUserVipStatusBean == null ||
                                        (mLocalUserVipStatusBean != null && userVipStatusBean.isVip != mLocalUserVipStatusBean.isVip)) {
                                    Console.log.i(TAG,"(getVipStatusByCloud)notify vip chane"+userVipStatusBean.isVip);
                                    EventBus.getDefault().post(new CommonEvent.VipChangeEvent(
                                            userVipStatusBean.isVip));
                                }

                                if (mLocalUserVipStatusBean == null ||
                                        (mLocalUserVipStatusBean != null && userVipStatusBean.isMuturalVip != mLocalUserVipStatusBean.isMuturalVip)) {
                                    Console.log.i(TAG,"(getVipStatusByCloud)notify muturalVip chane"+userVipStatusBean.isMuturalVip);
                                    // Posts the same VipChangeEvent type, carrying only the
                                    // mutural flag, so one response that changes both kinds yields
                                    // two events.
                                    EventBus.getDefault().post(new CommonEvent.VipChangeEvent(
                                            userVipStatusBean.isMuturalVip));
                                }

                                if (vipStatusListener != null) {
                                    vipStatusListener.onVipStatus(userVipStatusBean);
                                }
                                // Queued listeners are answered after the caller, with the same
                                // bean instance.
                                notifyPendingVipStatusListeners(userVipStatusBean);
                            }
                        } catch (Exception e) {
                            // Any exception in the block lands here, including non-JSON input or a
                            // throw from a listener above. The caller and the queue are then
                            // answered again with an empty bean, and storage may already be
                            // written.
                            Console.log.e(TAG, "(getVipStatusByCloud)Parse VipStatus Exception!");
                            e.printStackTrace();
                            if (vipStatusListener != null) {
                                vipStatusListener.onVipStatus(new UserVipStatusBean());
                            }
                            notifyPendingVipStatusListeners(new UserVipStatusBean());
                        }
                    }
                });
    }

    private void notifyPendingVipStatusListeners(UserVipStatusBean bean) {
        // Copying and clearing before the loop means listeners queued while it runs are not called
        // here, and the loop never sees the list change.
        List<VipStatusListener> listeners = new ArrayList<>(mPendingVipStatusListeners);
        mPendingVipStatusListeners.clear();
        for (VipStatusListener listener : listeners) {
            listener.onVipStatus(bean);
        }
    }

    /**
     * 判断vip的状态
     */
    private boolean isVip(UserVipStatusBean userVipStatusBean) {
        // Scans entries in order and returns at the first that counts. That is a TYPE_VIP entry
        // whose endTimestamp, times 1000, is after now in milliseconds, or any
        // XIAODU_WATCH_VIP_PLAY entry regardless of time. For example, endTimestamp 1000 gives
        // 1000000 ms, long past, so that entry is passed over.
        if (null != userVipStatusBean && null != userVipStatusBean.vipStatusList
                && userVipStatusBean.vipStatusList.size() > 0) {
            for (UserVipStatusBean.VipStatus vipStatus : userVipStatusBean.vipStatusList) {
                // Null entries are skipped rather than ending the scan.
                if (null == vipStatus) {
                    continue;
                }

                if (TYPE_VIP.equals(vipStatus.type)) {
                    // The L suffix forces the multiplication into long arithmetic, so an int
                    // timestamp times 1000 does not overflow.
                    if (vipStatus.endTimestamp * 1000L > System.currentTimeMillis()) {
                        return true;
                    }
                } else if ("XIAODU_WATCH_VIP_PLAY".equals(vipStatus.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isMuturalVip(UserVipStatusBean userVipStatusBean) {
        // Same scan as isVip, but only TYPE_MUTURAL_VIP entries count and no type is accepted
        // without a time check. A null bean, null list or empty list gives false.
        if (null != userVipStatusBean && null != userVipStatusBean.vipStatusList
                && userVipStatusBean.vipStatusList.size() > 0) {
            for (UserVipStatusBean.VipStatus vipStatus : userVipStatusBean.vipStatusList) {
                if (null == vipStatus) {
                    continue;
                }
                if (TYPE_MUTURAL_VIP.equals(vipStatus.type)) {
                    if (vipStatus.endTimestamp * 1000L > System.currentTimeMillis()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 清除VIP信息缓存
     */
    public void clearVipCache() {
        // Clears memory and storage together. The next getVipStatus then finds nothing usable, and
        // if its decode gives null, the first cloud response posts both VipChangeEvents.
        mLocalUserVipStatusBean = null;
        SharePreferenceUtil.put("vip_status", "");
    }

    /**
     * 记录跳转到原生VIP购买界面的打开来源
     *
     * @param openVipSource 来源标识
     */
    public void setOpenVipSource(String openVipSource) {
        // Only records the value; unlike openRenewVip, it sends nothing.
        this.mOpenVipSource = openVipSource;
    }

    public void setOpenMuturalVipSource(String openMuturalVipSource) {
        this.mOpenMuturalVipSource = openMuturalVipSource;
    }

    /**
     * 获取跳转到原生VIP购买界面的打开来源
     *
     * @return 来源标识
     */
    public String getOpenVipSource() {
        // Returns the last value set by openRenewVip or setOpenVipSource, otherwise
        // resource_click.
        return mOpenVipSource;
    }

    public String getOpenMuturalVipSource() {
        return mOpenMuturalVipSource;
    }

}
