/*
 * Hands a bitmap to XTC sharing and reports the outcome; it has no layout of its own. When its
 * view is created, it reads the bitmap from its arguments and starts the share, unless the
 * activity is finishing. The share result arrives as an event-bus event. The fragment is
 * registered for it from onCreate to onDestroy. The result is sent as a share statistic with
 * status 1 or -1, and then the host activity is finished. onDestroy also recycles the bitmap.
 */
package com.baidu.voicesearch.user.dufan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.voicesearch.core.bean.LinkClickData;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.share.XTCShareManager;
import com.baidu.voicesearch.utils.Console;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDuFanShareFragment extends DuerBaseFragment {
    private static final String TAG = "UserDuFanShareFragment";
    /**
     * Argument key the main screen uses when it passes the share bitmap.
     */
    public static final String BITMAP = "bitmap";
    private Bitmap mBitmap;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View view) {}

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Recycles the bitmap only if it is still live, so the check prevents a second recycle.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mBitmap = getArguments().getParcelable(BITMAP);
        }
        // Skips the share when there is no activity or it is already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            XTCShareManager.getInstance().shareImg(getActivity(), mBitmap, true);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Delivered on the main thread because the handler finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXTCShareResultEvent(CommonEvent.XTCShareResultEvent event) {
        if (event == null) {
            return;
        }
        boolean isSuccess = event.isSuccess;
        Console.log.i(TAG, "onResp: " + isSuccess + "info: " + event.baseResponse);
        LinkClickData.ShareData shareData = new LinkClickData.ShareData();
        shareData.setResource("dufan");
        shareData.setContent("du_level");
        // Maps success to status 1 and failure to status -1 in the statistic.
        int status = isSuccess ? 1 : -1;
        shareData.setStatus(status);
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent("dueros://YOUR_BOT_ID/watchEventStatistics?source=share", null,
                shareData, null);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
