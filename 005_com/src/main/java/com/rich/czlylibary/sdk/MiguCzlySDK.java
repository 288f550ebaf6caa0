/*
 * A process-wide entry point that runs CzlyInit.init and then fills in its token, channel and app
 * key. The channel and the app key both come from a static method found by reflection on a class
 * that may be absent at runtime. When that lookup fails, the failure is logged and the value falls
 * back to an empty string.
 */
package com.rich.czlylibary.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.util.Log;

import com.rich.czlylibary.manager.CzlyInit;

import java.lang.reflect.Method;

public class MiguCzlySDK {
    private MiguCzlySDK() {
    }

    public static MiguCzlySDK getInstance() {
        return MiguCzlySDK.Instance.CZLYSDK.getCzlyInit();
    }

    private enum Instance {

        CZLYSDK;

        private MiguCzlySDK instance;

        Instance() {
            instance = new MiguCzlySDK();
        }

        public MiguCzlySDK getCzlyInit() {
            return instance;
        }

    }

    @SuppressLint("MissingPermission")
    public MiguCzlySDK init(Application application) {
        //初始化原来的CzlyInit
        CzlyInit.getInstance().init(application);
        //初始化token-appKey-channel
        CzlyInit.getInstance().setToken("YOUR_TOKEN");
        // getBaiduCuid runs once for each setter, so the reflective lookup happens twice, and a
        // failure leaves both values as "" instead of null.
        CzlyInit.getInstance().setChannel(getBaiduCuid());
        CzlyInit.getInstance().setAppKey(getBaiduCuid());

        return this;
    }

    private String getBaiduCuid() {
        String className = "com.baidu.voicesearch.core.utils.StandbyDeviceIdUtil";
        String cuid = "";
        try {
            Class<?> myClass = Class.forName(className);
            Method getStandbyDeviceId = myClass.getMethod("getStandbyDeviceId");
            getStandbyDeviceId.setAccessible(true);
            // A null receiver means only a static method works here; an instance method would
            // throw and be caught below.
            Object invokeo = getStandbyDeviceId.invoke(null);
            cuid = (String) invokeo;
        } catch (Exception e) {
            // Any failure here, such as a missing class or method, an invocation error or a
            // non-String result, leaves cuid as "".
            Log.e("getBaiduCuid", "发生异常");
            e.printStackTrace();
        }
        return cuid;
    }

}
