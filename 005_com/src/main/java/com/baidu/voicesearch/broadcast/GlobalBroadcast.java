/*
 * A single shared receiver that stops audio and notifies phone-state listeners when a call is
 * placed or the phone state changes. When traffic monitoring is enabled, it also tells the
 * auto-record manager whether Wi-Fi is connected. getInstance lazily creates the one instance,
 * register subscribes it on the application context, and unregister removes it.
 */
package com.baidu.voicesearch.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.FeatureOption;
import com.baidu.voicesearch.network.AutoRecordManager;

/**
 * description :拨打电话音频焦点处理，以及 wifi 连接状态变化通知
 */
public class GlobalBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Console.log.i("GlobalBroadcast", "onReceive: " + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case Intent.ACTION_NEW_OUTGOING_CALL:
                // An outgoing call and any phone state change, including a return to idle, are
                // handled the same way: audio is stopped and cancelled before the listeners are
                // fired.
                AudioFocusHelper.getInstance().stopAndCancel();
                AudioFocusHelper.getInstance().firePhoneStateListener();
                break;
            case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                AudioFocusHelper.getInstance().stopAndCancel();
                AudioFocusHelper.getInstance().firePhoneStateListener();
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    // Any state other than CONNECTED, such as CONNECTING or DISCONNECTED, is
                    // reported as false.
                    boolean connected = networkInfo.getState() == NetworkInfo.State.CONNECTED;
                    AutoRecordManager.getInstance().onWifiStateChanged(connected);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Private so that instances come only from getInstance; the application context outlives any
     * caller.
     */
    private GlobalBroadcast() {
        context = SystemServiceManager.getAppContext();
    }

    private static GlobalBroadcast instance;
    private Context context;

    public static GlobalBroadcast getInstance() {
        if (instance == null) {
            // Double-checked: the lock is taken only while no instance exists, and the second
            // check stops two racing threads from both creating one.
            synchronized (GlobalBroadcast.class) {
                if (instance == null) {
                    instance = new GlobalBroadcast();
                }
            }
        }
        return instance;
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Without this flag the Wi-Fi case in onReceive is never reached.
        if (FeatureOption.IS_TRAFFIC_MONITOR_ENABLE) {
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        }
        context.registerReceiver(this, intentFilter);
    }

    public void unregister() {
        try {
            // Unregistering a receiver that is not registered throws, and the exception is
            // swallowed, so calling unregister before register, or twice, has no effect.
            context.unregisterReceiver(this);
        } catch (Exception e) {
            // 未注册时忽略
        }
    }
}
