package com.baidu.voicesearch.chatjump.network;

public interface NetworkController {
    /**
     * State codes passed to NetworkStateCallback.onNetworkChanged; the implementation here sends
     * WIFI_CONNECT for a Wi-Fi connection, NETWORK_CONNECT for any other, and NETWORK_DIS_CONNECT.
     */
    int WIFI_CONNECT = 20200;
    int WIFI_DIS_CONNECT = 20201;
    int NETWORK_CONNECT = 20202;
    int NETWORK_DIS_CONNECT = 20203;

    interface NetworkStateCallback {
        void onNetworkChanged(int state);
    }

    void addCallback(NetworkStateCallback callback);

    void removeCallback(NetworkStateCallback callback);
}
