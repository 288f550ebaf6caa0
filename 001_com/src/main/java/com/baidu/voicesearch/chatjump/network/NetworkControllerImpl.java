/*
 * Watches connectivity broadcasts and passes each one to registered listeners as a
 * NetworkController state code. The constructor registers the object as a receiver at once.
 * onReceive maps each CONNECTIVITY_ACTION broadcast to a code, and fireNetworkChanged records it,
 * refreshes the static sMobileConnect flag and notifies every callback. release drops the
 * listeners and unregisters from the constructor's Context.
 */
package com.baidu.voicesearch.chatjump.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.baidu.voicesearch.utils.NetWorkUtil;

import java.util.ArrayList;

public class NetworkControllerImpl extends BroadcastReceiver implements NetworkController {

    private final ArrayList<NetworkController.NetworkStateCallback> mChangeCallbacks =
            new ArrayList<>();
    /**
     * True only after a NETWORK_CONNECT state whose connection is not Wi-Fi when checked. It is
     * shared by every instance because it is static.
     */
    public static boolean sMobileConnect = false;
    private int currentState = -1;
    private final Context mContext;

    public NetworkControllerImpl(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            boolean connectState = NetWorkUtil.isNetworkConnected(context);
            fireNetworkChanged(connectState ? (NetWorkUtil.isWifi(context) ? WIFI_CONNECT : NETWORK_CONNECT)
                    : NETWORK_DIS_CONNECT);
        }
    }

    @Override
    public void addCallback(NetworkStateCallback callback) {
        synchronized (mChangeCallbacks) {
            mChangeCallbacks.add(callback);
        }
    }

    @Override
    public void removeCallback(NetworkStateCallback callback) {
        synchronized (mChangeCallbacks) {
            mChangeCallbacks.remove(callback);
        }
    }

    protected void fireNetworkChanged(final int state) {
        currentState = state;
        sMobileConnect = (state == NetworkController.NETWORK_CONNECT)
                && !NetWorkUtil.isWifi(mContext);
        // Listeners run while the lock is held, so onNetworkChanged must not add or remove
        // callbacks itself.
        synchronized (mChangeCallbacks) {
            for (NetworkStateCallback callback : mChangeCallbacks) {
                callback.onNetworkChanged(state);
            }
        }
    }

    public void release() {
        // Unregistering a receiver that is not registered, as on a second call, throws, and the
        // catch keeps release from failing.
        try {
            synchronized (mChangeCallbacks) {
                mChangeCallbacks.clear();
            }

            if (mContext != null) {
                mContext.unregisterReceiver(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
