package com.baidu.voicesearch.discovery.adapter;

import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PPTHelper {
    private static PPTHelper mInstance;
    private static String TAG = PPTHelper.class.getSimpleName();

    private PPTHelper() {
    }

    /**
     * The instance is created lazily on the first call and shared afterwards.
     */
    public static PPTHelper getInstance() {
        if (null == mInstance) {
            mInstance = new PPTHelper();
        }
        return mInstance;
    }


    public int getStarAdded() {
        String spkey = getStarKey();
        // Returns 0 when nothing is stored under today's key.
        int result = (int) SharePreferenceUtil.get(spkey, 0);
        return result;
    }

    private String getStarKey() {
        // Pattern "d" gives only the day of the month, so the same key recurs on that day of every
        // month.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d");
        String todayString = simpleDateFormat.format(new Date());
        int today = Integer.valueOf(todayString);
        String uid = "";
        if (AccountManager.getInstance().isLogin()) {
            uid = AccountManager.getInstance().getUserId();
        }

        // %2d pads to width 2, e.g. the 5th for user "123" gives "baikestarkey_ 5_123". A
        // logged-out user gets an empty uid: "baikestarkey_ 5_".
        String spkey = String.format("baikestarkey_%2d_%s", today, uid);
        return spkey;
    }


}
