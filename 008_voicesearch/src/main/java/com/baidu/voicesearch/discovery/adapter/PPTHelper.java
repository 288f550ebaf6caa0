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
        // Pattern "yyyyMMdd" gives the full date, so each day has its own key.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String todayString = simpleDateFormat.format(new Date());
        int today = Integer.valueOf(todayString);
        String uid = "";
        if (AccountManager.getInstance().isLogin()) {
            uid = AccountManager.getInstance().getUserId();
        }

        // The same key as StarHelper, e.g. 5 March 2024 for user "123" gives
        // "baikestarkey_20240305_123". A logged-out user gets an empty uid: "baikestarkey_20240305_".
        String spkey = String.format("baikestarkey_%2d_%s", today, uid);
        return spkey;
    }


}
