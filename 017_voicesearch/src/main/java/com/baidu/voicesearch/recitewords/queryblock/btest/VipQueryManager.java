/*
 * Counts a non-VIP user's queries per day and tells a callback whether the next query should be
 * blocked. recordAndCheck acts only when QueryBlockManager reports block type 1. It lazily loads
 * the limit, the count and the day stamp from SharePreferenceUtil, then may fetch VIP status
 * before recordAndCheckInternal counts the query. The count and the day are written back to
 * preferences, so they survive restarts.
 */
package com.baidu.voicesearch.recitewords.queryblock.btest;

import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.recitewords.queryblock.QueryBlockManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class VipQueryManager {
    private static final String TAG = "VipQueryManager";
    private static final String SP_KEY_VIP_QUERY_MAX_COUNT = "SP_KEY_VIP_QUERY_MAX_COUNT";
    private static final String SP_KEY_VIP_QUERY_COUNT_NUM = "SP_KEY_VIP_QUERY_COUNT_NUM";
    private static final String SP_KEY_VIP_QUERY_COUNT_TIME = "SP_KEY_VIP_QUERY_COUNT_TIME";
    private static final String SP_KEY_VIP_QUERY_INTRO_URL = "SP_KEY_VIP_QUERY_INTRO_URL";
    private static final String SP_KEY_VIP_QUERY_OPEN_URL = "SP_KEY_VIP_QUERY_OPEN_URL";
    private static final String SP_KEY_VIP_QUERY_TTS = "SP_KEY_VIP_QUERY_TTS";

    /**
     * Guards the one-time load from preferences; onDestroy clears it so the next check reloads the
     * stored values.
     */
    private boolean mHasInit = false;

    /**
     * A negative value, including the -1 default when nothing is stored, means no daily limit.
     */
    private int mMaxQueryCount;
    private int mQueryCountNum;
    /**
     * The yyyyMMdd day that mQueryCountNum belongs to; it is empty until the first date check.
     */
    private String mVipQueryCountTime;

    private boolean mIsVip = false;
    private boolean mNeedCheckVipStatus = true;

    private VipQueryManager() {}

    private void initIfNeed() {
        if (mHasInit) {
            return;
        } else {
            mHasInit = true;
        }
        mMaxQueryCount = (int) SharePreferenceUtil.get(
                SP_KEY_VIP_QUERY_MAX_COUNT, -1);
        mQueryCountNum = (int) SharePreferenceUtil.get(
                SP_KEY_VIP_QUERY_COUNT_NUM, 0);
        mVipQueryCountTime = (String) SharePreferenceUtil.get(
                SP_KEY_VIP_QUERY_COUNT_TIME, "");

        checkTime();
    }

    // Resets the stored query count when the day has changed.
    private void checkTime() {
        try {
            // The stored day is compared with today's day-resolution string, so the empty default
            // on first use also resets the count to 0. Any exception leaves both values as they
            // were.
            String now = new SimpleDateFormat("yyyyMMdd", Locale.CHINA)
                    .format(System.currentTimeMillis());
            if (!now.equals(mVipQueryCountTime)) {
                mVipQueryCountTime = now;
                SharePreferenceUtil.put(SP_KEY_VIP_QUERY_COUNT_TIME,
                        mVipQueryCountTime);
                mQueryCountNum = 0;
                SharePreferenceUtil.put(SP_KEY_VIP_QUERY_COUNT_NUM, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Answers through the callback, echoing source back, either right away or later from the VIP
     * status listener; a null callback gets no answer and nothing is counted.
     */
    public void recordAndCheck(final ICheckCallBack iCheckCallBack,
            final String source) {
        if (iCheckCallBack == null) {
            return;
        }
        // For any other block type the query passes and is not counted.
        if (QueryBlockManager.getInstance().getBlockType() != 1) {
            iCheckCallBack.onResult(false, source);
            return;
        }
        initIfNeed();
        // The count is taken inside the listener; a null status bean is treated as not VIP.
        if (mNeedCheckVipStatus) {
            VipManager.getInstance().getVipStatus(
                    new VipStatusListener() {

                        @Override
                        public void onVipStatus(UserVipStatusBean vipStatusBean) {
                            if (vipStatusBean != null) {
                                mIsVip = vipStatusBean.isVip;
                            } else {
                                mIsVip = false;
                            }
                            recordAndCheckInternal(iCheckCallBack, source);
                        }
                    }, false);
        } else {
            recordAndCheckInternal(iCheckCallBack, source);
        }
    }

    /**
     * VIP users and users with no limit pass without being counted.
     */
    private void recordAndCheckInternal(ICheckCallBack iCheckCallBack, final String source) {
        if (mIsVip) {
            Console.log.i(TAG, "recordAndCheck, is vip");
            iCheckCallBack.onResult(false, source);
            return;
        } else {
            if (mMaxQueryCount < 0) {
                Console.log.i(TAG, "recordAndCheck, has no limit");
                iCheckCallBack.onResult(false, source);
                return;
            }
            // Checks the date again so a day change while the app keeps running resets the count
            // before incrementing.
            checkTime();
            mQueryCountNum++;
            SharePreferenceUtil.put(SP_KEY_VIP_QUERY_COUNT_NUM, mQueryCountNum);
            // With a limit of 3, queries one to three pass and the fourth makes the count 4 and is
            // blocked; a limit of 0 blocks the first query. The count keeps rising and is stored
            // even for blocked queries.
            if (mQueryCountNum > mMaxQueryCount) {
                iCheckCallBack.onResult(true, source);
                return;
            }
        }
        iCheckCallBack.onResult(false, source);
    }

    /**
     * The getters read preferences directly on each call and do not need the lazy load.
     */
    public String getVipQueryIntroUrl() {
        return (String) SharePreferenceUtil.get(SP_KEY_VIP_QUERY_INTRO_URL,
                "https://static.example/imgs/queryblock/intro_bg.png");
    }

    public String getVipQueryOpenUrl() {
        return (String) SharePreferenceUtil.get(SP_KEY_VIP_QUERY_OPEN_URL,
                "https://static.example/imgs/queryblock/open_btn.png");
    }

    public String getVipQueryTts() {
        return (String) SharePreferenceUtil.get(SP_KEY_VIP_QUERY_TTS, "");
    }

    /**
     * Only the load flag is reset; the in-memory count and VIP flag stay until the next reload.
     */
    public void onDestroy() {
        mHasInit = false;
    }

    public interface ICheckCallBack {

        void onResult(boolean blockQuery, final String source);

    }

    /**
     * The instance is created when getInstance first loads this holder class.
     */
    private static class Holder {
        private static final VipQueryManager INSTANCE = new VipQueryManager();
    }

    public static VipQueryManager getInstance() {
        return Holder.INSTANCE;
    }
}
