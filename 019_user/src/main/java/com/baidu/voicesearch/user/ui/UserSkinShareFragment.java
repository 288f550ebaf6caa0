/*
 * Shares a single image through the share manager and reports start and outcome as statistics
 * events tagged with the text argument. Arguments are read in onCreate, so the MtjSdk start event
 * can carry mText, and onCreateView then shares only the image. The share result arrives on the
 * event bus. It updates the same ShareData record to 1 or -1, sends it again and finishes the host
 * activity. The fragment recycles the bitmap in onDestroy.
 */
package com.baidu.voicesearch.user.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.voicesearch.core.bean.LinkClickData;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.core.share.XTCShareManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSkinShareFragment extends DuerBaseFragment {

    private static final String TAG = "UserSkinShareFragment";

    public static final String TEXT = "text";
    public static final String BITMAP = "bitmap";

    private String mText;
    private Bitmap mBitmap;

    /**
     * Built in onCreate with status 0 and reused by the result handler, so both events share
     * resource and content.
     */
    private LinkClickData.ShareData shareData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mText = getArguments().getString(TEXT);
            mBitmap = (Bitmap) getArguments().getParcelable(BITMAP);
        }
        registerEventBus();
        shareData = new LinkClickData.ShareData();
        shareData.setResource("skin");
        shareData.setContent("我的皮肤");
        shareData.setStatus(0);
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent(
                "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=share",
                null, shareData, null);
        // The text argument is sent as the value of a named parameter, which is why arguments are
        // read above. It is null when no arguments were given.
        MtjSdk.sendEvent(getContext(), "71346", "皮肤名称", mText);

    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // After recycling, the bitmap cannot be drawn by anything still holding it. The isRecycled
        // check avoids a second recycle, and clearing the field drops the reference.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Only the image is shared; mText serves only as the statistics parameter.
            XTCShareManager.getInstance().shareImg(getActivity(), mBitmap, true);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXTCShareResultEvent(CommonEvent.XTCShareResultEvent event) {
        if (event == null) {
            return;
        }
        boolean isSuccess = event.isSuccess;
        Log.i(TAG, "onResp: " + isSuccess + "info: " + event.baseResponse);
        // Status becomes 1 on success or -1 on failure, replacing the 0 sent at start.
        shareData.setStatus(isSuccess ? 1 : -1);
        // Success and failure use different event ids, and both carry the same text parameter as
        // the start event.
        MtjSdk.sendEvent(getContext(), isSuccess
                ? "71347"
                : "71348", "皮肤名称", mText);

        DuerSdkManager.getDuerSdk().sendUserTriggerEvent(
                "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=share",
                null, shareData, null);
        // The host activity is finished after either outcome, unless the fragment is already
        // detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
