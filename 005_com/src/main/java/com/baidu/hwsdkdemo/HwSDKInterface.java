/*
 * Static JNI bridge to the native library hwsdk-jni, which is loaded once when the class is first
 * initialized. Every method here is native, so the behavior, return codes and required call order
 * live in that library.
 */
package com.baidu.hwsdkdemo;

import android.content.Context;

public class HwSDKInterface {

    static {
        System.loadLibrary("hwsdk-jni");
    }

    /**
     * @brief 初始化函数
     */
    public static native boolean open(Context context, String fontPath);

    /**
     * @brief 采点接口
     */
    public static native int inputpoint(short[] xy, int endflag);

    /**
     * @brief 设置输入类型
     */
    public static native void setinputtype(int type);

    /**
     * @brief 开始识别，返回识别结果数组
     */
    public static native String[] recopoint();

    /**
     * @brief 清除内部的笔迹缓存
     */
    public static native void cleanpoint();

    /**
     * @brief 关闭识别服务
     */
    public static native boolean close();

}
