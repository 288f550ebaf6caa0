/*
 * Shares the text and/or image passed in its arguments through the share manager and reports start
 * and outcome as statistics events. onCreate builds one ShareData record with status 0 and sends
 * it as the start event. onCreateView reads the arguments and starts the share. The result arrives
 * later on the event bus, where the same record is set to 1 or -1 and sent again, and the host
 * activity is finished. getLayoutId returns 0 and initView is empty, so the fragment's work is
 * this event sequence rather than a screen.
 */
package com.baidu.voicesearch.user.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.voicesearch.core.bean.LinkClickData;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.core.share.XTCShareManager;
import com.baidu.voicesearch.utils.Console;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserShareFragment extends DuerBaseFragment {

    private static final String TAG = "UserShareFragment";

    public static final String DIRECTIVE_STRING = "directiveStr";
    public static final String TEXT = "text";
    public static final String BITMAP = "bitmap";
    public static final String EXT_INFO = "ExtInfo";

    private String mDirectiveStr;
    private String mText;
    private Bitmap mBitmap;
    private String mExtInfo;

    /**
     * Created in onCreate and reused in onXTCShareResultEvent, so the result event carries the
     * same resource and content as the start event and only its status changes.
     */
    private LinkClickData.ShareData shareData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the share result can reach
        // onXTCShareResultEvent while the fragment exists.
        registerEventBus();
        shareData = new LinkClickData.ShareData();
        shareData.setResource("vipInvitaion");
        shareData.setContent("会员邀请");
        // Status 0 marks the share as started; the result handler later sets 1 for success or -1
        // for failure.
        shareData.setStatus(0);
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent(
                "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=share",
                null, shareData, null);
        MtjSdk.sendEvent(getContext(), "71341");

    }

    @Override
    protected void initView(View view) {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are read here rather than in onCreate, so they are re-read each time the view
        // is created.
        if (getArguments() != null) {
            mDirectiveStr = getArguments().getString(DIRECTIVE_STRING);
            mText = getArguments().getString(TEXT);
            mExtInfo = getArguments().getString(EXT_INFO);
            mBitmap = (Bitmap) getArguments().getParcelable(BITMAP);
        }
        // No share is started if the activity is gone or already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Picks the richest share the arguments allow: text plus image, text alone, or image
            // alone. With neither, no share starts and nothing in this class finishes the
            // activity.
            if (!TextUtils.isEmpty(mText) && mBitmap != null) {
                // Only this branch passes an activity class name and mExtInfo to the share
                // manager.
                XTCShareManager.getInstance().shareTxtAndImg(getActivity(),
                        "com.baidu.voicesearch.NewMainActivity", mText, mBitmap,
                        mExtInfo, true);
            } else if (!TextUtils.isEmpty(mText)) {
                XTCShareManager.getInstance().shareTxt(getActivity(), mText, true);
            } else if (mBitmap != null) {
                XTCShareManager.getInstance().shareImg(getActivity(), mBitmap, true);
            }

        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXTCShareResultEvent(CommonEvent.XTCShareResultEvent event) {
        if (event == null) {
            return;
        }
        boolean isSuccess = event.isSuccess;
        Console.log.i(TAG, "onResp: " + isSuccess + "info: " + event.baseResponse);
        // Because the record from onCreate is reused, a failed share sends the same resource and
        // content with status -1.
        shareData.setStatus(isSuccess ? 1 : -1);
        MtjSdk.sendEvent(getContext(), isSuccess
                ? "71342"
                : "71343");

        DuerSdkManager.getDuerSdk().sendUserTriggerEvent(
                "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=share",
                null, shareData, null);
        // Finishing the host activity closes the share screen after either outcome; this is
        // skipped when the fragment is detached.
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
