/*
 * Keeps a star count in shared preferences under a key that changes with the day and the logged-in
 * user, reached through one lazily created instance.
 */
package com.baidu.voicesearch.efunbox.baike.view;

import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.efunbox.baike.BaikeLog;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StarHelper {

    private static String TAG = StarHelper.class.getSimpleName();

    private static StarHelper mInstance;

    public int getStarAdded() {
        String spkey = getStarKey();
        // Defaults to 0, so a new day or a different user starts with no stars.
        int result = (int)SharePreferenceUtil.get(spkey, 0);
        BaikeLog.d("isStarAdded spkey= " + spkey + " val =" + result);
        return result;
    }

    public void setStarAdded(int num) {
        String spkey = getStarKey();
        BaikeLog.d("setStarAdded spkey= " + spkey);
        SharePreferenceUtil.put(spkey, num);
    }

    // key is built from the full date and the logged-in user id
    private String getStarKey() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String today = simpleDateFormat.format(new Date());
        int day = Integer.valueOf(today);
        String uid= "";
        if (AccountManager.getInstance().isLogin() ) {
            uid = AccountManager.getInstance().getUserId();
        }
        // A logged-out user gets an empty id, so all logged-out sessions on the same day share one
        // key.
        return String.format("baikestarkey_%2d_%s", day,uid);
    }


    private StarHelper(){

    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static StarHelper getInstance() {
        if (mInstance == null) {
            mInstance = new StarHelper();
        }
        return mInstance;
    }

}
