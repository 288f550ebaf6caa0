/*
 * Pauses music when Bluetooth audio goes away, either because a headset connection reaches the
 * disconnected state or because the adapter turns fully off. registerStateReceiver registers this
 * instance on the application context for those two actions and is guarded by a flag. onReceive
 * forwards each such event as a pause message to a main-looper handler, which pauses only if the
 * player is playing. Other adapter states are only logged.
 */
package com.baidu.voicesearch.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.utils.Console;

import java.lang.ref.WeakReference;

/**
 * description : 蓝牙状态变化监听。只监听关闭蓝牙和断开连接情况下暂停音乐的播放。
 */

public class BluetoothStateReceiver extends BroadcastReceiver {

    /**
     * Only the first registerStateReceiver call on an instance registers, because this flag is not
     * reset in this class.
     */
    private boolean registered = false;

    private Context context;

    public void registerStateReceiver() {
        if (registered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(this, intentFilter);
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Console.log.i("BluetoothStateReceiver", "onReceive: " + action);
        switch (action) {
            case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                // The default of -1 matches no profile state, so a missing extra never pauses.
                // Only STATE_DISCONNECTED pauses, not the transitional disconnecting state.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                Console.log.i("BluetoothStateReceiver", "ACTION_CONNECTION_STATE_CHANGED state = " + state);
                if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                    handler.sendEmptyMessage(MSG_PAUSE);
                }
                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // The default of 0 matches none of the adapter STATE_ constants, so a missing
                // extra falls through to default and is ignored.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Console.log.i("BluetoothStateReceiver", "蓝牙正在打开");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Console.log.i("BluetoothStateReceiver", "蓝牙已经打开");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Console.log.i("BluetoothStateReceiver", "蓝牙正在关闭");
                        break;
                    // Only the final off state pauses; turning off is just logged, and the pause
                    // waits for the later STATE_OFF broadcast.
                    case BluetoothAdapter.STATE_OFF:
                        Console.log.i("BluetoothStateReceiver", "蓝牙已经关闭");
                        handler.sendEmptyMessage(MSG_PAUSE);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private static final int MSG_PAUSE = 4;

    /**
     * Bound to the main looper, so the playing check and the pause call run on the main thread.
     */
    private Handler handler = new StateHandler(this);

    private static class StateHandler extends Handler {

        private final WeakReference<BluetoothStateReceiver> receiverRef;

        public StateHandler(BluetoothStateReceiver receiver) {
            super(Looper.getMainLooper());
            this.receiverRef = new WeakReference<BluetoothStateReceiver>(receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A cleared weak reference means the receiver is gone, so the message is dropped.
            // Otherwise pause is called only while playing, and any failure is printed and
            // swallowed.
            if (this.receiverRef.get() == null) {
                return;
            }
            try {
                if (msg.what == MSG_PAUSE) {
                    if (DcsMediaPlayer.getInstance().isPlaying()) {
                        DcsMediaPlayer.getInstance().pause();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public BluetoothStateReceiver() {
        // registerStateReceiver registers on this application context, so the registration is not
        // tied to any Activity.
        context = SystemServiceManager.getAppContext();
    }
}
