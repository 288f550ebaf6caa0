/*
 * Reports whether the device is on Wi-Fi to a single registered listener. register picks a source
 * by API level: from Lollipop on, a network callback limited to Wi-Fi transport networks; below
 * it, a broadcast receiver for connectivity changes that asks the ConnectivityManager for the
 * active network. Both paths funnel into onNetStatusChanged, which forwards the flag to the
 * listener set through setUpdateListener. The listener is held weakly, so once it is garbage
 * collected reports are dropped until a new one is set.
 */
package com.baidu.voicesearch.efunbox.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import java.lang.ref.WeakReference;

public class NetChangeListenTool {
    static void onNetStatusChanged(boolean isWifi) {
        postNetStatus(isWifi);
    }

    private static void postNetStatus(boolean isWifi) {
        EfunboxLog.log("postNetStatus iswifi=" + isWifi);

        // Reading the field once into a local keeps the null check and the get on the same
        // reference, since postNetStatus is not synchronized and setUpdateListener may replace the
        // field meanwhile.
        WeakReference<DuerNetworkUpdateInterface> listenerRef = updateListener;
        if (listenerRef != null) {
            DuerNetworkUpdateInterface listener = listenerRef.get();

            if (listener != null) {
                listener.onWifiUpdate(isWifi);
            }
        }
    }

    private static ConnectivityManager connectivityManager;
    private static ConnectivityManager.NetworkCallback networkCallback;
    private static NetworkRequest networkRequest;
    private static NetworkChangeReceiver receiver;
    /**
     * Weak so this static field does not by itself keep the listener reachable; null means no
     * listener is set.
     */
    private static WeakReference<DuerNetworkUpdateInterface> updateListener;

    public static synchronized void register(Context context) {
        // Kept in a static field because NetworkChangeReceiver reads it in onReceive, so register
        // must have run before any broadcast is handled.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The request and the callback are built once and reused, so a later register call
            // passes the same callback instance to unregisterNetworkCallback.
            if (networkRequest == null) {
                networkRequest = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();
            }

            if (networkCallback == null) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {

                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        EfunboxLog.log("!----- 高版本 --断网--" + network);
                        onNetStatusChanged(false);
                    }

                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        super.onCapabilitiesChanged(network, networkCapabilities);

                        // Only validated networks are reported; a capability change on a network
                        // that lacks validation posts nothing.
                        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                onNetStatusChanged(true);
                            } else {
                                onNetStatusChanged(false);
                            }
                        }
                    }
                };
            }

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            try {
                // Unregistering first keeps repeated register calls from stacking registrations of
                // the same callback; the framework throws IllegalArgumentException when it was
                // never registered, which is expected on the first call.
                cm.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException ignored) {
                // The callback was not registered yet.
            }
            cm.registerNetworkCallback(networkRequest, networkCallback);
        } else {
            IntentFilter intentFilter = new IntentFilter();

            if (receiver == null) {
                receiver = new NetChangeListenTool.NetworkChangeReceiver();
            }

            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(receiver, intentFilter);
        }
    }

    private static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {

                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                // With no active network getActiveNetworkInfo returns null and nothing is posted
                // for that broadcast.
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        NetChangeListenTool.onNetStatusChanged(true);
                    } else {
                        NetChangeListenTool.onNetStatusChanged(false);
                    }
                }
            } else {
                NetChangeListenTool.onNetStatusChanged(false);
            }

        }
    }

    /**
     * Passing null clears the listener; otherwise a new weak reference replaces any previous one,
     * so only one listener is notified at a time.
     */
    public synchronized static void setUpdateListener(DuerNetworkUpdateInterface listener) {
        if (listener == null) {
            updateListener = null;
        } else {
            updateListener = new WeakReference<>(listener);
        }
    }

    public interface DuerNetworkUpdateInterface {
        void onWifiUpdate(boolean isWifi);
    }
}
