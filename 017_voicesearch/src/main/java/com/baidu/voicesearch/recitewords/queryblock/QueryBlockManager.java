/*
 * Decides whether a voice query may go ahead under an energy quota kept in shared preferences, and
 * reports consumed energy to the server side. recordAndCheck is the entry point: it skips limiting
 * unless the energy block type and a stored energy value are present, sends the very first query
 * to a guide screen, resolves VIP status through VipManager until onDestroy resets it, then
 * dealWithCheckInternal allows, blocks or spends one unit of energy. State lives in preference
 * keys and in the singleton's fields. Changes that affect the display post a RefreshEnergyEvent,
 * which EnergyView listens for.
 */
package com.baidu.voicesearch.recitewords.queryblock;

import com.baidu.duer.dcs.util.dispatcher.DialogRequestIdHandler;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.recitewords.queryblock.event.RefreshEnergyEvent;

import org.greenrobot.eventbus.EventBus;

public class QueryBlockManager {
    private static final String TAG="QueryBlockManager";

    public static final int TYPE_TIMES = 1;
    public static final int TYPE_ENERGY = 2;

    private static final String SP_KEY_QUERY_BLOCK_TYPE = "SP_KEY_QUERY_BLOCK_TYPE";

    private static final String SP_KEY_QUERY_BLOCK_LOCAL_ENERGY = "SP_KEY_QUERY_BLOCK_LOCAL_ENERGY";
    private static final String SP_KEY_QUERY_BLOCK_LOCAL_USE_ENERGY = "SP_KEY_QUERY_BLOCK_LOCAL_USE_ENERGY";
    private static final String SP_KEY_QUERY_BLOCK_LAST_VIP_STATUS = "SP_KEY_QUERY_BLOCK_LAST_VIP_STATUS";
    private static final String SP_KEY_QUERY_BLOCK_HAS_QUERIED = "SP_KEY_QUERY_BLOCK_HAS_QUERIED";
    private static final String SP_KEY_QUERY_BLOCK_HAS_GUIDED = "SP_KEY_QUERY_BLOCK_HAS_GUIDED";
    private static final String SP_KEY_QUERY_BLOCK_LAST_DLG_ID = "SP_KEY_QUERY_BLOCK_LAST_DLG_ID";

    /**
     * Minimum gap between two energy reports, 10 seconds in milliseconds.
     */
    private static final long MIN_REPORT_ENERGY_GAP = 10 * 1000;

    /**
     * Starts at -1 so the first report is never throttled; set only when a report is actually
     * sent.
     */
    private long mLastReportTimeStamp = -1;

    /**
     * Null means VIP status is unknown; EnergyView draws nothing until it is set.
     */
    private Boolean mIsVip = null;//true:vip  false:novip
    /**
     * When true, the next recordAndCheck queries VipManager; cleared by each VIP callback and set
     * again by onDestroy.
     */
    private boolean mNeedCheckVipStatus = true;

    /**
     * Set when the first query is diverted to the guide screen, and read once by
     * checkAndConsumeBlock.
     */
    private boolean mConsumeQueryBlocked = false;

    /**
     * Read from preferences once in the constructor, so later writes to that key are not seen by
     * this instance.
     */
    private int mBlockType = 0;

    private QueryBlockManager() {
        mBlockType = (int) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_TYPE, 0);
    }

    /**
     * A stored non-zero type wins; otherwise TCD and KIDO devices fall back to TYPE_TIMES and all
     * others to 0. The fallback never yields TYPE_ENERGY.
     */
    public int getBlockType() {
        if (mBlockType!=0)
            return mBlockType;
        if ("TCD".equals(BuildConfigUtils.getDevice()) || "KIDO".equals(BuildConfigUtils.getDevice()))
            return TYPE_TIMES;
        return 0;
    }

    /**
     * Resolves VIP status without running a check; a null bean counts as non-VIP.
     */
    public void initVipStatus() {
        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean bean) {
                mNeedCheckVipStatus = false;
                mIsVip = bean != null && bean.isVip;
                EventBus.getDefault().post(new RefreshEnergyEvent());
            }
        }, false);
    }

    /**
     * Returns Integer.MIN_VALUE when no energy value has been stored.
     */
    public int getEnergy() {
        return (int) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_LOCAL_ENERGY, Integer.MIN_VALUE);
    }

    public interface ICheckCallBack {
        void onResult(boolean block, String queryText);
    }

    /**
     * Returns true only the first time, after persisting the flag, so the guide screen opens once
     * per install of the preference data.
     */
    private boolean checkFirstQuery() {
        boolean hasQueried = (boolean) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_HAS_QUERIED, false);
        if (hasQueried) {
            Console.log.i(TAG,"check query, has queried");
            return false;
        } else {
            Console.log.i(TAG,"check query, first query");
            mConsumeQueryBlocked = true;
            String firstGuideUrl= "native://activity/com.baidu.voicesearch.chatflow.queryblock.guide.QueryBlockGuideActivity?guideType=2";
            LaunchpadUtils.dealwithLaunchUrl(SystemServiceManager.getAppContext(), firstGuideUrl);
            SharePreferenceUtil.put(SP_KEY_QUERY_BLOCK_HAS_QUERIED, true);
            return true;
        }
    }

    /**
     * Returns true once per diverted first query and then clears the flag, so repeated calls
     * return false.
     */
    public boolean checkAndConsumeBlock() {
        if (mConsumeQueryBlocked) {
            mConsumeQueryBlocked = false;
            return true;
        } else
            return false;
    }

    public Boolean isVip() {
        return mIsVip;
    }

    /**
     * The callback may not be invoked at all: the first-query path and the non-VIP-to-VIP path
     * open a guide screen and return without calling it.
     */
    public void recordAndCheck(final ICheckCallBack iCheckCallBack, final String queryText) {
        if (iCheckCallBack == null)
            return;

        // Without the energy type or a stored energy value, every query is allowed.
        if (!isSupportQueryBlock() || !isInExperimentalGroup()) {
            iCheckCallBack.onResult(false, queryText);
            return;
        }

        if (checkFirstQuery()) {
            Console.log.i(TAG,"recordAndCheck, first query");
            return;
        }

        Console.log.i(TAG, "need refresh vip status is " + mNeedCheckVipStatus);
        if (mNeedCheckVipStatus) {
            VipManager.getInstance().getVipStatus(new VipStatusListener() {
                @Override
                public void onVipStatus(UserVipStatusBean bean) {
                    mNeedCheckVipStatus = false;
                    int nowVipStaus = bean != null && bean.isVip ? 1 : 0;
                    // Last VIP status is stored as -1 for never seen, 0 for non-VIP and 1 for VIP.
                    int lastVipStatus = (int) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_LAST_VIP_STATUS, -1);
                    SharePreferenceUtil.put(SP_KEY_QUERY_BLOCK_LAST_VIP_STATUS, nowVipStaus);
                    // A stored 0 followed by a VIP answer counts as an upgrade and opens the guide
                    // screen instead of checking; a stored -1 does not, so a first-seen VIP goes
                    // straight to the check.
                    if (lastVipStatus == 0 && nowVipStaus !=0) {
                        mIsVip = true;
                        EventBus.getDefault().post(new RefreshEnergyEvent());
                        Console.log.i(TAG,"recordAndCheck, from novip to vip");
                        String thirdGuideUrl = "native://activity/com.baidu.voicesearch.chatflow.queryblock.guide.QueryBlockGuideActivity?guideType=3";
                        LaunchpadUtils.dealwithLaunchUrl(SystemServiceManager.getAppContext(), thirdGuideUrl);
                    } else {
                        mIsVip = nowVipStaus !=0;
                        EventBus.getDefault().post(new RefreshEnergyEvent());
                        dealWithCheckInternal(iCheckCallBack, queryText);
                    }
                }
            }, false);
        } else {
            // Cached path: mIsVip is non-null here because every callback that clears
            // mNeedCheckVipStatus also sets it.
            int lastVipStatus = (int) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_LAST_VIP_STATUS, -1);
            SharePreferenceUtil.put(SP_KEY_QUERY_BLOCK_LAST_VIP_STATUS, mIsVip ? 1 : 0);
            if (lastVipStatus == 0 && this.mIsVip) {
                EventBus.getDefault().post(new RefreshEnergyEvent());
                Console.log.i(TAG,"recordAndCheck, from novip to vip");
                String thirdGuideUrl = "native://activity/com.baidu.voicesearch.chatflow.queryblock.guide.QueryBlockGuideActivity?guideType=3";
                LaunchpadUtils.dealwithLaunchUrl(SystemServiceManager.getAppContext(), thirdGuideUrl);
            } else {
                dealWithCheckInternal(iCheckCallBack, queryText);
            }
        }
    }

    /**
     * Requires mIsVip to be set; callers reach it only after a VIP callback has assigned it.
     */
    private void dealWithCheckInternal(ICheckCallBack iCheckCallBack, String queryText) {
        if (mIsVip) {
            Console.log.i(TAG,"recordAndCheck, is vip");
            iCheckCallBack.onResult(false, queryText);
            return;
        }

        int localEnergy = (int) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_LOCAL_ENERGY, Integer.MIN_VALUE);
        // No stored energy means no limit applies.
        if (localEnergy == Integer.MIN_VALUE) {
            Console.log.i(TAG,"recordAndCheck, has no limit");
            iCheckCallBack.onResult(false, queryText);
            return;
        }

        // Out of energy: the open-VIP page is launched with the query text as its source parameter
        // and the query is reported as blocked.
        if (localEnergy <= 0) {
            Console.log.i(TAG,"recordAndCheck, has no energy");
            String openVipUrl= "native://activity/com.baidu.voicesearch.chatflow.queryblock.openvip.QueryBlockOpenVipActivity?source="+queryText;
            LaunchpadUtils.dealwithLaunchUrl(SystemServiceManager.getAppContext(), openVipUrl);
            iCheckCallBack.onResult(true, queryText);
            return;
        }

        // Remaining and used counters move together and are both persisted; e.g. stored 5 and 2
        // become 4 and 3.
        localEnergy--;
        SharePreferenceUtil.put(SP_KEY_QUERY_BLOCK_LOCAL_ENERGY, localEnergy);

        int localUsedEnergy = (int) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_LOCAL_USE_ENERGY, 0);
        localUsedEnergy++;
        SharePreferenceUtil.put(SP_KEY_QUERY_BLOCK_LOCAL_USE_ENERGY, localUsedEnergy);

        Console.log.i(TAG,"localEnergy is " + localEnergy + ", localUsedEnergy is " + localUsedEnergy);

        iCheckCallBack.onResult(false, queryText);
        // Posted after the callback so EnergyView redraws with the decremented value.
        EventBus.getDefault().post(new RefreshEnergyEvent());
    }

    /**
     * Forces VIP status to be queried again on the next recordAndCheck; mIsVip keeps its old value
     * until then.
     */
    public void onDestroy() {
        mNeedCheckVipStatus = true;
    }

    private static final String USER_ENERGY_URL
            = "dueros://BOT_ID_PLACEHOLDER/resource/energy/consume?cuid=%s&amount=%d";

    /**
     * Sends the accumulated used energy as a link-click event; it does not reset the used counter.
     */
    public void reportEnergyUse() {
        Console.log.i(TAG, "report energy use");
        if (!isSupportQueryBlock())
            return;

        long now = System.currentTimeMillis();
        // Calls within 10 seconds of the last sent report are dropped.
        if (now-mLastReportTimeStamp< MIN_REPORT_ENERGY_GAP) {
            Console.log.i(TAG, "report energy use, too frequent");
            return;
        }

        int localUsedEnergy = (int) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_LOCAL_USE_ENERGY, 0);
        Console.log.i(TAG,"localUsedEnergy is " + localUsedEnergy);
        if (localUsedEnergy <= 0)
            return;

        // The timestamp is updated only when there is something to report, so an empty call does
        // not start the gap.
        mLastReportTimeStamp = now;

        // A new dialog request id is created and persisted before sending, so it is available
        // after the call.
        String dlgId = DialogRequestIdHandler.getInstance().createActiveDialogRequestId();
        SharePreferenceUtil.put(SP_KEY_QUERY_BLOCK_LAST_DLG_ID, dlgId);

        // The URL carries the device id and the used amount, e.g. amount=3 after three allowed
        // queries.
        DuerSdkManager.getDuerSdk()
                .sendLinkClickedEventWithDialogId(
                        String.format(USER_ENERGY_URL, DeviceIdUtils.getStandbyDeviceId(), localUsedEnergy),
                        null, null, dlgId);
    }

    public boolean isSupportQueryBlock() {
        return getBlockType()==TYPE_ENERGY;
    }

    /**
     * True when an energy value has been stored, since Integer.MIN_VALUE is the read default.
     */
    public boolean isInExperimentalGroup() {
        int localEnergy = (int) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_LOCAL_ENERGY, Integer.MIN_VALUE);
        return localEnergy > Integer.MIN_VALUE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        private static final QueryBlockManager INSTANCE = new QueryBlockManager();
    }

    public static QueryBlockManager getInstance() {
        return QueryBlockManager.Holder.INSTANCE;
    }
}
