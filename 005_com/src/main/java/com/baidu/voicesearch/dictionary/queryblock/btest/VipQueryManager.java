/*
 * Counts queries per calendar day for non-VIP users and reports through a callback whether the
 * stored daily cap has been passed. The singleton loads the cap, the count and the count's date
 * from SharePreferenceUtil on the first check, and checkTime resets the count when the date
 * changes. recordAndCheck runs only when QueryBlockManager reports block type 1, may fetch VIP
 * status first, then hands off to recordAndCheckInternal to count and decide.
 */
package com.baidu.voicesearch.dictionary.queryblock.btest;

import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.dictionary.queryblock.QueryBlockManager;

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
     * 接口回调
     */
    public interface ICheckCallBack {
        void onResult(boolean isLimited, String sourceFrom);
    }

    private boolean mHasInit = false;
    private boolean mIsVip = false;
    private boolean mNeedCheckVipStatus = true;

    private int mMaxQueryCount;
    private int mQueryCountNum;
    private String mVipQueryCountTime;

    private VipQueryManager() {
    }

    private void initIfNeed() {
        if (mHasInit) {
            return;
        }
        mHasInit = true;
        // A cap of -1, the default when nothing is stored, means no limit, as tested in
        // recordAndCheckInternal.
        mMaxQueryCount = (int) SharePreferenceUtil.get(SP_KEY_VIP_QUERY_MAX_COUNT, -1);
        mQueryCountNum = (int) SharePreferenceUtil.get(SP_KEY_VIP_QUERY_COUNT_NUM, 0);
        mVipQueryCountTime = (String) SharePreferenceUtil.get(SP_KEY_VIP_QUERY_COUNT_TIME, "");
        checkTime();
    }

    /**
     * 判断日期是否有改变变化
     */
    private void checkTime() {
        try {
            String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA)
                    .format(System.currentTimeMillis());
            // An empty stored date, as on first use, differs from any formatted day and so also
            // resets the count to 0.
            if (!today.equals(mVipQueryCountTime)) {
                mVipQueryCountTime = today;
                SharePreferenceUtil.put(SP_KEY_VIP_QUERY_COUNT_TIME, mVipQueryCountTime);
                mQueryCountNum = 0;
                SharePreferenceUtil.put(SP_KEY_VIP_QUERY_COUNT_NUM, 0);
            }
        } catch (Exception e) {
        }
    }

    public void recordAndCheck(final ICheckCallBack iCheckCallBack, final String sourceFrom) {
        if (iCheckCallBack == null) {
            return;
        }
        // Any block type other than 1 reports not limited without counting the query.
        if (QueryBlockManager.getInstance().getBlockType() != 1) {
            iCheckCallBack.onResult(false, sourceFrom);
            return;
        }
        initIfNeed();
        // When set, the VIP lookup runs first, so the callback may fire later from the listener
        // rather than before this method returns.
        if (mNeedCheckVipStatus) {
            VipManager.getInstance().getVipStatus(new VipStatusListener() {
                @Override
                public void onVipStatus(UserVipStatusBean vipStatusBean) {
                    // A null status bean is treated as non-VIP, so the query is counted.
                    mIsVip = vipStatusBean != null && vipStatusBean.isVip;
                    recordAndCheckInternal(iCheckCallBack, sourceFrom);
                }
            }, false);
        } else {
            recordAndCheckInternal(iCheckCallBack, sourceFrom);
        }
    }

    private void recordAndCheckInternal(ICheckCallBack iCheckCallBack, String sourceFrom) {
        if (mIsVip) {
            Console.log.i(TAG, "recordAndCheck, is vip");
            iCheckCallBack.onResult(false, sourceFrom);
            return;
        }
        if (mMaxQueryCount < 0) {
            Console.log.i(TAG, "recordAndCheck, has no limit");
            iCheckCallBack.onResult(false, sourceFrom);
            return;
        }

        // Rolling the date before incrementing makes the first query of a new day count as 1
        // instead of adding to the previous day's total.
        checkTime();
        mQueryCountNum++;
        SharePreferenceUtil.put(SP_KEY_VIP_QUERY_COUNT_NUM, mQueryCountNum);

        // With a cap of 3, queries 1 to 3 pass and the 4th reports limited; a cap of 0 limits the
        // first query. The count keeps rising past the cap.
        if (mQueryCountNum > mMaxQueryCount) {
            iCheckCallBack.onResult(true, sourceFrom);
        } else {
            iCheckCallBack.onResult(false, sourceFrom);
        }
    }

    public String getVipQueryIntroUrl() {
        return (String) SharePreferenceUtil.get(SP_KEY_VIP_QUERY_INTRO_URL, "https://cdn.example/imgs/queryblock/intro_bg.png");
    }

    public String getVipQueryOpenUrl() {
        return (String) SharePreferenceUtil.get(SP_KEY_VIP_QUERY_OPEN_URL, "https://cdn.example/imgs/queryblock/open_btn.png");
    }

    public String getVipQueryTts() {
        return (String) SharePreferenceUtil.get(SP_KEY_VIP_QUERY_TTS, "");
    }

    public void onDestroy() {
        // Clearing only the flag makes the next check reload cap, count and date from storage.
        mHasInit = false;
    }

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization
     * creates the single instance exactly once.
     */
    private static class Holder {
        private static final VipQueryManager INSTANCE = new VipQueryManager();
    }

    public static VipQueryManager getInstance() {
        return Holder.INSTANCE;
    }
}
