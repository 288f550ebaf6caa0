/*
 * Holds the two error codes that NetworkControllerImpl reports and the listener interface that
 * receives them.
 */
package com.baidu.voicesearch.network;

/**
 * 网络状态回调
 */
public class NetworkCallback {

    /**
     * 无可用网络
     */
    public static final int ERROR_NETWORK_DISCONNECTED = 20203;

    /**
     * 正在使用移动网络
     */
    public static final int ERROR_MOBILE_NETWORK = 20202;

    public interface NetworkListener {
        void onNetworkError(int errno);
    }
}
