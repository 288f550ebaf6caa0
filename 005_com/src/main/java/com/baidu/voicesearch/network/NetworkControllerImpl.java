/*
 * Receives connectivity broadcasts and recomputes whether the device is online but not on Wi-Fi.
 * It then reports either a disconnect or a mobile connection to an optional listener. The receiver
 * registers itself on the given context in the constructor, so its owner must call release on that
 * same context.
 */
package com.baidu.voicesearch.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.baidu.voicesearch.utils.NetWorkUtil;

/**
 * 监听网络连接变化：断网时报 20203，连上移动网络（非 Wi-Fi）时报 20202。
 * It registers itself for connectivity broadcasts when built; the owner calls release().
 */
public class NetworkControllerImpl extends BroadcastReceiver {

    /**
     * The flag is static and updated before the listener check, so it reflects the last broadcast
     * even when no listener is set. It is false both when offline and when on Wi-Fi.
     */
    public static boolean sMobileConnect = false;

    private final Context mContext;

    private NetworkCallback.NetworkListener networkListener;

    public NetworkControllerImpl(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
    }

    public void setNetworkListener(NetworkCallback.NetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean connected = NetWorkUtil.isNetworkConnected(context);
        sMobileConnect = connected && !NetWorkUtil.isWifi(context);
        if (networkListener == null) {
            return;
        }
        // Example: on Wi-Fi, connected is true and sMobileConnect is false, so neither branch
        // fires and the listener hears nothing.
        if (!connected) {
            networkListener.onNetworkError(NetworkCallback.ERROR_NETWORK_DISCONNECTED);
        } else if (sMobileConnect) {
            networkListener.onNetworkError(NetworkCallback.ERROR_MOBILE_NETWORK);
        }
    }

    public void release() {
        // The listener is dropped first so no report can follow release.
        networkListener = null;
        try {
            mContext.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
