/*
 * Base screen for the bind pages: it sends link-click events to the DuerOS SDK and can poll for a
 * bound device on a shared handler. startQueryDevice posts a runnable that sends a polling event
 * and reposts itself every 3000 ms until stopQueryDevice or onDestroy removes it. onDestroy also
 * stops TTS.
 */
package com.baidu.voicesearch.user.bind;

import android.os.Handler;
import android.util.Log;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.operate.data.UserBindData;

public abstract class UserBindBaseFragment extends DuerBaseFragment {
    protected final static String TAG = "bind";

    protected static final long DEFAULT_INTERVAL_TIME = 3000;
    protected Handler mHandler = new Handler();
    private final static String BIND_SHOW_DCS_VERSION = "16";


    /**
     * SDK exceptions are caught and printed, so a failed send never reaches the caller and nothing
     * is returned; any reply arrives later as a directive.
     */
    protected void sendLinkEvent(String url, LinkClickedPayload.Params params) {
        try {
            DuerSdkManager.getDuerSdk().sendUserTriggerEvent(url, null, params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void queryBindDevice() {
        UserBindData data = new UserBindData();
        data.setCuid(DeviceIdUtils.getStandbyDeviceId());
        sendLinkEvent("dueros://0a7d4511-26d3-78ab-9652-2781dd6a073f//prismWatchPolling", data);
    }

    protected void startQueryDevice() {
        Log.d(TAG, "startQueryDevice: ");
        // Removing first keeps at most one polling chain; calling start twice would otherwise run
        // two self-rescheduling loops.
        mHandler.removeCallbacks(queryRunnable);
        mHandler.post(queryRunnable);
    }

    protected void stopQueryDevice() {
        mHandler.removeCallbacks(queryRunnable);
    }

    /**
     * Queries at once, then reposts itself, so queries run at 0, 3000, 6000 ms and so on until its
     * callbacks are removed.
     */
    private final Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            queryBindDevice();
            mHandler.postDelayed(queryRunnable, DEFAULT_INTERVAL_TIME);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing every callback here also ends the polling loop, so no query is sent after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
        // 停止说话
        DuerSdkManager.getDuerSdk().stopTts();
    }

    @Override
    public String getDidpVersion() {
        return BIND_SHOW_DCS_VERSION;
    }
}
