/*
 * Posts a sticky auto-record event, which a subscriber receives even if it registers after the
 * post. Once Wi-Fi connects, the event is withdrawn if it is still stored. The single instance is
 * created lazily with double-checked locking on a volatile field.
 */
package com.baidu.voicesearch.network;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.utils.Console;

import org.greenrobot.eventbus.EventBus;

/**
 * 自动收音：不在 Wi-Fi 下启动时，语音页一就绪就自动开始收音（粘性事件 AutoRecordStickEvent）；
 * 连上 Wi-Fi 后撤销尚未执行的自动收音。
 */
public class AutoRecordManager {

    private static final String TAG = "AutoRecordManager";

    private static volatile AutoRecordManager instance;

    private AutoRecordManager() {
    }

    public static AutoRecordManager getInstance() {
        if (instance == null) {
            synchronized (AutoRecordManager.class) {
                if (instance == null) {
                    instance = new AutoRecordManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        Console.log.i(TAG, "start");
        // EventBus keeps only the latest sticky event of each type, so calling start repeatedly
        // still leaves one pending event.
        EventBus.getDefault().postSticky(new CommonEvent.AutoRecordStickEvent());
    }

    public void onWifiStateChanged(boolean connected) {
        Console.log.i(TAG, "onWifiStateChanged connected = " + connected);
        if (connected) {
            CommonEvent.AutoRecordStickEvent pending =
                    EventBus.getDefault().getStickyEvent(CommonEvent.AutoRecordStickEvent.class);
            // A disconnect, or a connect with nothing stored, leaves the sticky store unchanged.
            if (pending != null) {
                EventBus.getDefault().removeStickyEvent(pending);
            }
        }
    }
}
