/*
 * Starts a share of text and an image passed in its arguments, then reports the outcome. On
 * creation it registers for EventBus and sends a statistics event whose ShareData status is 0.
 * onCreateView reads the arguments and calls XTCShareManager with extra info pointing back to the
 * Olympic main activity. When the share result event arrives it sets status 1 or -1, logs an
 * analytics event, resends the same statistics event and finishes the hosting activity. The
 * fragment has no layout of its own.
 */
package com.baidu.voicesearch.olympic.ui.fragment.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.voicesearch.core.bean.LinkClickData;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.share.XTCExtInfoBean;
import com.baidu.voicesearch.core.share.XTCExtLinkedUrlBean;
import com.baidu.voicesearch.core.share.XTCShareManager;
import com.baidu.voicesearch.olympic.OlympicConstants;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OlympicShareFragment extends DuerBaseFragment {
    private static final String TAG = "OlympicShareFragment";
    /**
     * Argument keys read in onCreateView for the share text and the Bitmap parcelable.
     */
    public static final String TEXT = "text";
    public static final String BITMAP = "bitmap";

    private String mText;
    private Bitmap mBitmap;

    /**
     * One object reused for both statistics sends, so the second carries the updated status and
     * the same resource and content.
     */
    private LinkClickData.ShareData shareData;

    @Override
    protected int getLayoutId() {
        // No layout resource; this fragment exists only to drive the share flow.
        return 0;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerEventBus();
        shareData = new LinkClickData.ShareData();
        shareData.setResource("olympic");
        shareData.setContent("中国加油");
        shareData.setStatus(0);

        // Reports the share attempt with status 0 before the share begins.
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent("dueros://3525b98a-9ace-c1b5-f7ef-7857ff4d034e/watchEventStatistics?source=share", null, shareData, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // The bitmap taken from the arguments is recycled here and the field cleared so it is not
        // recycled twice.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(getArguments() != null){
            mText = getArguments().getString(TEXT);
            mBitmap = getArguments().getParcelable(BITMAP);
        }
        // Skips the share when the activity is gone or finishing, since the share call needs a
        // live activity.
        if(getActivity() != null && !getActivity().isFinishing()){
            XTCExtLinkedUrlBean xtcExtLinkedUrlBean = new XTCExtLinkedUrlBean();
            xtcExtLinkedUrlBean.linkedUrl = "native://activity/com.baidu.voicesearch.olympic.OlympicMainActivity";

            // The link bean is serialized to JSON and embedded as a string in the info bean, which
            // is serialized again, so extInfo holds nested JSON.
            XTCExtInfoBean xtcExtInfoBean = new XTCExtInfoBean(1, new Gson().toJson(xtcExtLinkedUrlBean));
            String extInfo = new Gson().toJson(xtcExtInfoBean);
            XTCShareManager.getInstance().shareTxtAndImg(getActivity(), "com.baidu.voicesearch.NewMainActivity", mText, mBitmap, extInfo, true);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXTCShareResultEvent(CommonEvent.XTCShareResultEvent event) {
        if (event == null) {
            return;
        }
        // Status becomes 1 on success and -1 on failure, and the analytics event id is chosen the
        // same way.
        boolean isSuccess = event.isSuccess;
        Log.i(TAG, "onResp: " + isSuccess + "info: " + event.baseResponse);
        shareData.setStatus(isSuccess ? 1 : -1);
        MtjSdk.sendEvent(getContext(), isSuccess ? OlympicConstants.EVENT_74305 : OlympicConstants.EVENT_74306);

        DuerSdkManager.getDuerSdk().sendUserTriggerEvent("dueros://3525b98a-9ace-c1b5-f7ef-7857ff4d034e/watchEventStatistics?source=share", null, shareData, null);
        // Finishing the activity ends the flow once a result is reported, whether or not the share
        // succeeded.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
