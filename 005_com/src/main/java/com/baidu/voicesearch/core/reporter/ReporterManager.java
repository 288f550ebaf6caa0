/*
 * A singleton that starts two server reports but sends nothing itself: device info goes through
 * AccountManager and the skin report through UserManager.
 */
package com.baidu.voicesearch.core.reporter;

import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.utils.Console;

import okhttp3.Call;

/**
 * 启动与换肤时向服务端上报：设备信息、当前皮肤。
 */
public class ReporterManager {

    private static final String TAG = "ReporterManager";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ReporterManager INSTANCE = new ReporterManager();

    public static ReporterManager getInstance() {
        return INSTANCE;
    }

    /**
     * 上报设备标识、型号与版本。
     */
    public void reportDeviceInfo() {
        // The result is only logged; there is no retry, and the caller cannot learn whether the
        // report succeeded.
        AccountManager.getInstance().syncWDeviceInfo(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Console.log.i(TAG, "reportDeviceInfo error: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Console.log.i(TAG, "reportDeviceInfo response = " + response);
            }
        });
    }

    /**
     * 用着非默认皮肤时上报皮肤 id 与名称。
     */
    public void reportSkin() {
        // Delegated entirely; whether anything is sent for the current skin is decided in
        // UserManager.reportSkin.
        UserManager.reportSkin();
    }
}
