package com.baidu.voicesearch.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import java.util.UUID;

/**
 * 设备标识：由 ANDROID_ID 算出的 32 位 md5；取不到时生成一个随机值并保存，之后不变。
 */
public class StandbyDeviceIdUtil {

    private static final String KEY_STANDBY_DEVICE_ID = "standby_device_id";
    private static String standbyDeviceId;

    public static synchronized String getStandbyDeviceId() {
        if (!TextUtils.isEmpty(standbyDeviceId)) {
            return standbyDeviceId;
        }
        String saved = (String) SharePreferenceUtil.get(KEY_STANDBY_DEVICE_ID, "");
        if (TextUtils.isEmpty(saved)) {
            String androidId = null;
            Context context = SystemServiceManager.getAppContext();
            if (context != null) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (TextUtils.isEmpty(androidId)) {
                androidId = UUID.randomUUID().toString();
            }
            saved = Md5Util.stringToMD5(androidId);
            SharePreferenceUtil.put(KEY_STANDBY_DEVICE_ID, saved);
        }
        standbyDeviceId = saved;
        return standbyDeviceId;
    }

    /**
     * 没有电话权限或没有电话模块时返回空串。
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            Context context = SystemServiceManager.getAppContext();
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
