/*
 * Gates voice queries behind a per-device energy balance kept in SharedPreferences, as a lazily
 * created singleton. recordAndCheck is the entry point: the query passes unblocked unless the
 * block type is energy and an energy value is stored. The very first gated query instead opens a
 * guide and raises a flag that checkAndConsumeBlock reads once. The VIP status is then fetched
 * once and cached until onDestroy clears it. A stored change from non-VIP to VIP opens another
 * guide; otherwise dealWithCheckInternal either spends one unit of energy or opens the open-VIP
 * page when the balance is empty. reportEnergyUse sends the accumulated spent count to the
 * service, at most once every 10 seconds. Balance and VIP changes are broadcast as
 * RefreshEnergyEvent, which EnergyView listens for.
 */
package com.baidu.voicesearch.dictionary.queryblock;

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
import com.baidu.voicesearch.dictionary.queryblock.event.RefreshEnergyEvent;

import org.greenrobot.eventbus.EventBus;

public class QueryBlockManager {
    private static final String TAG = "QueryBlockManager";

    private static final String SP_KEY_QUERY_BLOCK_TYPE = "SP_KEY_QUERY_BLOCK_TYPE";
    private static final String SP_KEY_QUERY_BLOCK_HAS_QUERIED = "SP_KEY_QUERY_BLOCK_HAS_QUERIED";
    private static final String SP_KEY_QUERY_BLOCK_LAST_VIP_STATUS = "SP_KEY_QUERY_BLOCK_LAST_VIP_STATUS";
    private static final String SP_KEY_QUERY_BLOCK_HAS_GUIDED = "SP_KEY_QUERY_BLOCK_HAS_GUIDED";
    private static final String SP_KEY_QUERY_BLOCK_LOCAL_ENERGY = "SP_KEY_QUERY_BLOCK_LOCAL_ENERGY";
    private static final String SP_KEY_QUERY_BLOCK_LOCAL_USE_ENERGY = "SP_KEY_QUERY_BLOCK_LOCAL_USE_ENERGY";
    private static final String SP_KEY_QUERY_BLOCK_LAST_DLG_ID = "SP_KEY_QUERY_BLOCK_LAST_DLG_ID";
    /**
     * Format pattern filled by String.format with the device id (%s) and the amount spent (%d).
     */
    private static final String USER_ENERGY_URL = "dueros://BOT_ID_PLACEHOLDER/resource/energy/consume?cuid=%s&amount=%d";
    /**
     * Time of the last sent report in epoch milliseconds; -1 means none has been sent yet.
     */
    private long mLastReportTimeStamp = -1;

    private static final long MIN_REPORT_ENERGY_GAP = 10 * 1000L;

    public static final int TYPE_TIMES = 1;
    /**
     * Only TYPE_ENERGY turns the gate on (see isSupportQueryBlock); TYPE_TIMES and 0 leave queries
     * unblocked here.
     */
    public static final int TYPE_ENERGY = 2;

    /**
     * Tri-state: null until a VIP lookup completes, then true or false.
     */
    private Boolean mIsVip;
    /**
     * True until a VIP lookup completes; onDestroy sets it back so the next check fetches the
     * status again.
     */
    private boolean mNeedCheckVipStatus;
    /**
     * Set by checkFirstQuery and cleared by the first checkAndConsumeBlock call that reads it.
     */
    private boolean mConsumeQueryBlocked;
    /**
     * Read once from preferences at construction; 0 means no type is set.
     */
    private int mBlockType;

    private QueryBlockManager() {
        mIsVip = null;
        mNeedCheckVipStatus = true;
        mConsumeQueryBlocked = false;
        mBlockType = (int) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_TYPE, 0);
    }

    public int getBlockType() {
        if (0 != mBlockType) {
            return mBlockType;
        } else {
            // 未设置类型时按设备判断
            if ("TCD".equals(BuildConfigUtils.getDevice()) || "KIDO".equals(BuildConfigUtils.getDevice())) {
                return TYPE_TIMES;
            } else {
                return 0;
            }
        }
    }

    public void initVipStatus() {
        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean userVipStatusBean) {
                mNeedCheckVipStatus = false;
                // A null bean counts as non-VIP, so after this callback mIsVip is never null.
                mIsVip = userVipStatusBean != null && userVipStatusBean.isVip;
                EventBus.getDefault().post(new RefreshEnergyEvent());
            }
        }, false);
    }

    public int getEnergy() {
        // Integer.MIN_VALUE is the sentinel for "no energy stored", which both
        // isInExperimentalGroup and EnergyView rely on.
        return (int) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_LOCAL_ENERGY, Integer.MIN_VALUE);
    }

    private boolean checkFirstQuery() {
        boolean hasQueryed = (boolean) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_HAS_QUERIED, false);
        if (hasQueryed) {
            Console.log.i(TAG, new Object[]{"check query, has queried"});
            return false;
        }
        Console.log.i(TAG, new Object[]{"check query, first query"});
        mConsumeQueryBlocked = true;
        String queryBlockUrl = "native://activity/com.baidu.voicesearch.chatflow.queryblock.guide.QueryBlockGuideActivity?guideType=2";
        LaunchpadUtils.dealwithLaunchUrl(SystemServiceManager.getAppContext(), queryBlockUrl);
        // The flag is persisted before returning, so the guide opens only once for as long as this
        // preference is kept.
        SharePreferenceUtil.put(SP_KEY_QUERY_BLOCK_HAS_QUERIED, true);
        return true;
    }

    /**
     * Returns true at most once per first-query block, because reading the flag also clears it.
     */
    public boolean checkAndConsumeBlock() {
        if (mConsumeQueryBlocked) {
            mConsumeQueryBlocked = false;
            return true;
        }
        return false;
    }

    public Boolean isVip() {
        return mIsVip;
    }

    public void recordAndCheck(ICheckCallBack callBack, String originQuery) {
        if (null == callBack) {
            return;
        }
        // Outside the energy gate or the experiment, the callback always reports the query as not
        // blocked.
        if (!isSupportQueryBlock() || !isInExperimentalGroup()) {
            callBack.onResult(false, originQuery);
            return;
        }

        // On the first query the callback is not invoked; the caller learns about the block
        // through checkAndConsumeBlock instead.
        if (checkFirstQuery()) {
            Console.log.i(TAG, new Object[]{"recordAndCheck, first query"});
            return;
        }

        Console.log.i(TAG, new Object[]{"need refresh vip status is " + mNeedCheckVipStatus});
        if (mNeedCheckVipStatus) {
            VipManager.getInstance().getVipStatus(new VipStatusListener() {
                @Override
                public void onVipStatus(UserVipStatusBean userVipStatusBean) {
                    mNeedCheckVipStatus = false;
                    // VIP status is stored as 1 or 0; a stored value of -1 means it has never been
                    // recorded.
                    int curVipAction = (null != userVipStatusBean && userVipStatusBean.isVip) ? 1 : 0;
                    int lastVipAction = (int) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_LAST_VIP_STATUS, -1);
                    SharePreferenceUtil.put(SP_KEY_QUERY_BLOCK_LAST_VIP_STATUS, curVipAction);
                    // Only a stored 0 followed by VIP counts as an upgrade; a first-ever lookup
                    // (-1) falls to the else branch. On an upgrade the guide opens and the
                    // callback is not invoked.
                    if (0 == lastVipAction && 0 != curVipAction) {
                        // 0代表非会员状态
                        mIsVip = true;
                        EventBus.getDefault().post(new RefreshEnergyEvent());
                        // 之前不是会员，现在是, 弹窗
                        Console.log.i(TAG, new Object[]{"recordAndCheck, from novip to vip"});
                        String queryBlockUrl = "native://activity/com.baidu.voicesearch.chatflow.queryblock.guide.QueryBlockGuideActivity?guideType=3";
                        LaunchpadUtils.dealwithLaunchUrl(SystemServiceManager.getAppContext(), queryBlockUrl);
                    } else {
                        mIsVip = curVipAction != 0;
                        EventBus.getDefault().post(new RefreshEnergyEvent());

                        dealWithCheckInternal(callBack, originQuery);
                    }
                }
            }, false);
        } else {
            int lastVipAction = (int) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_LAST_VIP_STATUS, -1);
            // This branch relies on the mIsVip value cached by an earlier lookup, whether from
            // initVipStatus or from the callback above.
            int curVipAction = mIsVip ? 1 : 0;
            SharePreferenceUtil.put(SP_KEY_QUERY_BLOCK_LAST_VIP_STATUS, curVipAction);
            if (0 == lastVipAction && mIsVip) {
                EventBus.getDefault().post(new RefreshEnergyEvent());
                // 之前不是会员，现在是, 弹窗
                Console.log.i(TAG, new Object[]{"recordAndCheck, from novip to vip"});
                String queryBlockUrl = "native://activity/com.baidu.voicesearch.chatflow.queryblock.guide.QueryBlockGuideActivity?guideType=3";
                LaunchpadUtils.dealwithLaunchUrl(SystemServiceManager.getAppContext(), queryBlockUrl);
            } else {
                dealWithCheckInternal(callBack, originQuery);
            }
        }
    }

    private void dealWithCheckInternal(ICheckCallBack callBack, String originQuery) {
        // 是会员，则不需要访问次数或扣电量处理
        if (mIsVip) {
            Console.log.i(TAG, new Object[]{"recordAndCheck, is vip"});
            callBack.onResult(false, originQuery);
            return;
        }
        int localEnergy = (int) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_LOCAL_ENERGY, Integer.MIN_VALUE);
        // No stored energy means this user has no limit.
        if (Integer.MIN_VALUE == localEnergy) {
            // 非AB人群, 正常展示
            Console.log.i(TAG, new Object[]{"recordAndCheck, has no limit"});
            callBack.onResult(false, originQuery);
            return;
        }
        // Zero or a negative balance blocks the query, opens the open-VIP page with the original
        // query as its source, and reports blocked = true.
        if (localEnergy <= 0) {
            Console.log.i(TAG, new Object[]{"recordAndCheck, has no energy"});
            String queryBlockUrl = "native://activity/com.baidu.voicesearch.chatflow.queryblock.openvip.QueryBlockOpenVipActivity?source=" + originQuery;
            LaunchpadUtils.dealwithLaunchUrl(SystemServiceManager.getAppContext(), queryBlockUrl);
            callBack.onResult(true, originQuery);
            return;
        }
        // Example: a stored energy of 3 and a used count of 0 become an energy of 2 and a used
        // count of 1, and EnergyView then draws 2 on the medium bar.
        localEnergy = localEnergy - 1;
        SharePreferenceUtil.put(SP_KEY_QUERY_BLOCK_LOCAL_ENERGY, localEnergy);
        int localUseEnergy = (int) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_LOCAL_USE_ENERGY, 0);
        localUseEnergy = localUseEnergy + 1;
        SharePreferenceUtil.put(SP_KEY_QUERY_BLOCK_LOCAL_USE_ENERGY, localUseEnergy);
        Console.log.i(TAG, new Object[]{"localEnergy is " + localEnergy + ", localUsedEnergy is " + localUseEnergy});
        callBack.onResult(false, originQuery);
        // The refresh event is posted after the callback has run.
        EventBus.getDefault().post(new RefreshEnergyEvent());
    }

    public void onDestroy() {
        mNeedCheckVipStatus = true;
    }

    public void reportEnergyUse() {
        Console.log.i(TAG, new Object[]{"report energy use"});
        if (!isSupportQueryBlock()) {
            return;
        }
        long curTimeStamp = System.currentTimeMillis();
        // Because the timestamp starts at -1, the first call always passes this gap check.
        if (curTimeStamp - mLastReportTimeStamp < MIN_REPORT_ENERGY_GAP) {
            Console.log.i(TAG, new Object[]{"report energy use, too frequent"});
            return;
        }
        int localUseEnergy = (int) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_LOCAL_USE_ENERGY, 0);
        Console.log.i(TAG, new Object[]{"localUsedEnergy is " + localUseEnergy});
        // With nothing to report the timestamp is left unchanged, so a later call can report right
        // away.
        if (localUseEnergy <= 0) {
            return;
        }
        // The timestamp is updated before the event is sent, so calls within the next 10 seconds
        // are skipped whatever the outcome of the send.
        mLastReportTimeStamp = curTimeStamp;
        String dialogId = DialogRequestIdHandler.getInstance().createActiveDialogRequestId();
        // The dialog request id used for this report is saved under its own preference key.
        SharePreferenceUtil.put(SP_KEY_QUERY_BLOCK_LAST_DLG_ID, dialogId);
        // For example, a used count of 3 fills amount=3 together with the standby device id as
        // cuid.
        String url = String.format(USER_ENERGY_URL, DeviceIdUtils.getStandbyDeviceId(), localUseEnergy);
        DuerSdkManager.getDuerSdk().sendLinkClickedEventWithDialogId(url, null, null, dialogId);
    }

    public boolean isSupportQueryBlock() {
        return TYPE_ENERGY == getBlockType();
    }

    /**
     * Any stored value other than MIN_VALUE counts, including 0 and negative balances.
     */
    public boolean isInExperimentalGroup() {
        int localEnergy = (int) SharePreferenceUtil.get(SP_KEY_QUERY_BLOCK_LOCAL_ENERGY, Integer.MIN_VALUE);
        return localEnergy > Integer.MIN_VALUE;
    }

    public static QueryBlockManager getInstance() {
        return QueryBlockManager.Holder.INSTANCE;
    }

    /**
     * The JVM initializes Holder, and with it the single instance, on the first getInstance call.
     */
    private static class Holder {
        private static final QueryBlockManager INSTANCE = new QueryBlockManager();

        private Holder() {
        }
    }

    public interface ICheckCallBack {
        /**
         * In this class, blocked is true only when the energy balance is exhausted.
         */
        void onResult(boolean blocked, String originQuery);
    }
}
