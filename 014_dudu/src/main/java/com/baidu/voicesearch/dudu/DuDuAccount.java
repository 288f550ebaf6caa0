/*
 * Keeps the current DUDU account ids in shared preferences, one under a Baidu-bound key and one
 * under a guest key, both reading as 0 when unset. Binding parses a server reply, swaps the guest
 * id for the returned Baidu-bound id and opens the user center.
 */
package com.baidu.voicesearch.dudu;

import android.content.Context;

import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.data.DuBaseResp;
import com.google.gson.Gson;

public class DuDuAccount {

    //当前客户端是否拥有DUDU ID
    public static boolean hasDudu() {
        // Since && binds tighter than ||, this is true when the Baidu id is positive, or when the
        // guest id is positive and the user is not logged in.
        return ((long) SharePreferenceUtil.get("baidu-dudu_id", 0L)) > 0
                || ((long) SharePreferenceUtil.get("guest-dudu_id", 0L)) > 0
                && !AccountManager.getInstance().isLogin();
    }

    //当前DUDU账号是否为百度账号
    public static boolean hasBaiduDu() {
        return ((long) SharePreferenceUtil.get("baidu-dudu_id", 0L)) > 0;
    }

    //当前DUDU账号是否为游客账号
    public static boolean hasGuestDu() {
        return ((long) SharePreferenceUtil.get("guest-dudu_id", 0L)) > 0;
    }

    //获取DUDU账号,优先获取百度账号,没有则使用游客账号
    public static long getDuDuId() {
        long baiDuDuId = (long) SharePreferenceUtil.get("baidu-dudu_id", 0L);
        // The Baidu id wins whenever it is positive; e.g. Baidu 0 and guest 42 gives 42, while 0
        // means no account.
        return baiDuDuId > 0 ? baiDuDuId : (long) SharePreferenceUtil.get("guest-dudu_id", 0L);
    }

    //清除游客DUDU账号
    public static void clearGuestDu() {
        SharePreferenceUtil.put("guest-dudu_name", "");
        SharePreferenceUtil.put("guest-dudu_id", 0L);
    }


    //绑定DuDuCode
    public static int bindDuDuCode(Context context, String json) {
        try {
            DuBaseResp bindResp = new Gson().fromJson(json, DuBaseResp.class);
            // A reply without data, or json that fails to parse, throws inside the try and ends in
            // the catch, so the method returns 0.
            if (bindResp.code == 0 && bindResp.data.duNumber > 0) {
                // Clearing the guest entry first leaves hasGuestDu false once the Baidu id is
                // stored.
                clearGuestDu();
                SharePreferenceUtil.put("baidu-dudu_id", bindResp.data.duNumber);
                SystemUtils.showToast(context, "绑定成功");
                DuDuStart.startUserCenter(context);
                return 1;
            } else {
                SystemUtils.showToast(context, "绑定失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.showToast(context, "绑定失败");
        }
        return 0;
    }
}
