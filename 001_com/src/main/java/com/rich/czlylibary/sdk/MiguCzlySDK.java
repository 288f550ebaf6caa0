/*
 * Keeps one shared instance whose setters pass configuration into the CzlyInit singleton. Each
 * setter returns that same instance, so calls can be chained. init is documented to run at
 * application start. It hands the Application to CzlyInit, sets a fixed channel code, and fills
 * both the smart device id and the uid from a device id read by reflection. getDeviceID asks
 * DeviceIdHelper for an id, using the application context held by AppContext.
 */
package com.rich.czlylibary.sdk;

import android.app.Application;
import android.util.Log;

import com.rich.czlylibary.util.DeviceIdHelper;
import com.rich.czlylibary.util.AppContext;
import com.rich.czlylibary.manager.CzlyInit;

import java.lang.reflect.Method;

public class MiguCzlySDK {
    private MiguCzlySDK(){

    }

    /**
     * 通过反射读取系统属性，失败时返回空串
     * @return
     */
    private String get(String key, String def) {
        Class<?> clazz;
        try {
            clazz = Class.forName("android.os.SystemProperties");
            Method getStringMethod = clazz.getMethod("get", String.class, String.class);
            getStringMethod.setAccessible(true);
            return (String)getStringMethod.invoke(null, key, def);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * 获取b端cuid
     * @return
     */
    private String getBaiduCuid(){
        try {
            // The class is looked up at runtime, so the SDK still runs when it is absent. A
            // missing class or a failed call is logged and yields "".
            Class<?> clazz = Class.forName("com.baidu.voicesearch.core.utils.StandbyDeviceIdUtil");
            Method method = clazz.getMethod("getStandbyDeviceId");
            method.setAccessible(true);
            return (String) method.invoke(null);
        } catch (Exception e)  {
            Log.e("getBaiduCuid", "发生异常");
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation creates CZLYSDK only once, even with concurrent callers.
     */
    private static class Instance{
         public static final Instance CZLYSDK = new Instance();
         private MiguCzlySDK czlySDK;
         private Instance(){
             czlySDK = new MiguCzlySDK();
         }
        public MiguCzlySDK getCzlyInit(){
            return czlySDK;
        }
    }

    public static MiguCzlySDK getInstance(){
        return Instance.CZLYSDK.getCzlyInit();
    }

    /**
     * 获取设备id
     * @return
     */
    public String getDeviceID(){
        DeviceIdHelper deviceIdHelper = new DeviceIdHelper();
        return deviceIdHelper.getDeviceId(AppContext.getInstance().getApplicationContext());
    }

    /**
     * 初始化虚拟环境变量参数，在application 启动时初始化
     * @param mApplication
     */
    public MiguCzlySDK init(Application mApplication){
        CzlyInit.getInstance().init(mApplication);
        CzlyInit.getInstance().setChCode("YOUR_CHANNEL_CODE");
        // getBaiduCuid runs a fresh reflective lookup each time, so the device id and the uid both
        // come from separate calls to the same source.
        CzlyInit.getInstance().setSmartDeviceId(getBaiduCuid());
        CzlyInit.getInstance().setUid(getBaiduCuid());
        return MiguCzlySDK.getInstance();
    }
    public MiguCzlySDK setPhoneNum(String phoneNum){
        CzlyInit.getInstance().setMsisdn(phoneNum);
        return MiguCzlySDK.getInstance();
    }
    public MiguCzlySDK setAppId(String appId){
        CzlyInit.getInstance().setAppId(appId);
        return MiguCzlySDK.getInstance();
    }
    public MiguCzlySDK setAppUid(String appUid){
        // The appUid value is stored as CzlyInit's access token.
        CzlyInit.getInstance().setAccessToken(appUid);
        return MiguCzlySDK.getInstance();
    }
    public MiguCzlySDK setDebugMode(String level){
        CzlyInit.getInstance().setLogLevel(level);
        return MiguCzlySDK.getInstance();
    }

    /**
     *  设置密文令牌
     * @param appKey
     * @return
     */
    public MiguCzlySDK setSecretToken(String appKey){
        CzlyInit.getInstance().setSecretToken(appKey);
        return MiguCzlySDK.getInstance();
    }
    public MiguCzlySDK setTimeOutMilliSeconds(long timeMs){
        // timeMs is passed to setTimeout unchanged.
        CzlyInit.getInstance().setTimeout(timeMs);
        return MiguCzlySDK.getInstance();
    }

}
