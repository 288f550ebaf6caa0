/*
 * Shows the merged face image that the guess flow left in the static result bitmap, and lets the
 * user share it through the share manager. Share attempts and failed share results both report
 * statistics under the shared show name, which falls back to a default title when empty. On
 * destroy the fragment recycles the bitmap and clears both shared static fields. It listens on
 * EventBus for share results between onCreate and onDestroy.
 */
package com.baidu.voicesearch.faceshow.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baidu.voicesearch.core.Plugin;
import com.baidu.voicesearch.core.bean.LinkClickData;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.share.XTCShareManager;
import com.baidu.voicesearch.faceshow.FaceShowConstants;
import com.baidu.voicesearch.faceshow.FaceShowStart;
import com.baidu.voicesearch.faceshow.R;
import com.baidu.voicesearch.faceshow.mtj.FaceMtj;
import com.didi.virtualapk.internal.utils.PluginUtil;
import com.lorvara.mtj.MtjSdk;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceShowShareFragment extends ShowBaseFragment {

    private static final String TAG = "faceshow";

    /**
     * Bundle key under which buildBundle stores its string argument.
     */
    private static final String ARG_BASE64_IMAGE = "faseshow:base64_bitmap";
    private ImageView showView;
    private ImageView shareView;

    /**
     * Opens the host with this fragment by class name and passes no arguments, so the static
     * bitmap must be set beforehand.
     */
    public static void start(@NonNull Context context) {
        FaceShowStart.startWithFragment(context, FaceShowShareFragment.class.getName());
    }

    public static Bundle buildBundle(String score) {
        Bundle args = new Bundle();
        args.putString(ARG_BASE64_IMAGE, score);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载插件资源
        PluginUtil.hookActivityResources(getActivity(), Plugin.mPluginMap.get(Plugin.Type.FACESHOW).pkgName);
        // Registration here is paired with unregisterEventBus in onDestroy, so share results
        // arrive for the whole life of the fragment.
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.faceshow_share_layout;
    }

    @Override
    protected void initView(View rootView) {
        showView = (ImageView) rootView.findViewById(R.id.faceshow_show_result_view);
        // With no bitmap, for example after decoding failed or after it was already recycled, the
        // screen closes at once.
        if (FaceShowConstants.mTempResultBitmap != null) {
            showView.setImageBitmap(FaceShowConstants.mTempResultBitmap);
        } else {
            finish();
        }
        shareView = (ImageView) rootView.findViewById(R.id.faceshow_share_button);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name is replaced by a default title, so events always carry a value.
                // Status 0 marks a share attempt, while the result handler below uses -1 for
                // failure.
                if (TextUtils.isEmpty(FaceShowConstants.mTempShowName)) {
                    FaceShowConstants.mTempShowName = "猜猜这是谁";
                }
                MtjSdk.sendEvent(getContext(), FaceMtj.EVENT_74106, FaceMtj.SHOW_ARG_KEY, FaceShowConstants.mTempShowName);

                LinkClickData.ShareData params = FaceMtj.getShareParams(FaceShowConstants.mTempShowName, 0);
                Log.d(TAG, "share: " + params);
                DuerSdkManager.getDuerSdk().sendUserTriggerEvent(
                        "dueros://YOUR_DUEROS_BOT_ID/watchEventStatistics?source=share", null, params, null);

                XTCShareManager.getInstance().shareImg(getActivity(), FaceShowConstants.mTempResultBitmap, false);

            }
        });
        // The share button is hidden when the share manager reports no support for this context,
        // so the click path runs only where sharing is available.
        shareView.setVisibility(XTCShareManager.getInstance().isSupport(getContext()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checking isRecycled first avoids recycling twice. Nulling the field afterwards makes
        // initView on a later screen see no bitmap instead of a recycled one.
        if (FaceShowConstants.mTempResultBitmap != null && !FaceShowConstants.mTempResultBitmap.isRecycled()) {
            FaceShowConstants.mTempResultBitmap.recycle();
            FaceShowConstants.mTempResultBitmap = null;
        }
        FaceShowConstants.mTempShowName = null;
        unregisterEventBus();
    }


    /**
     * 分享结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXTCShareResultEvent(CommonEvent.XTCShareResultEvent event){
        Log.d(TAG, "onXTCShareResultEvent: " + event.isSuccess);
        // Only failures are reported here, with status -1. A successful share sends no further
        // event.
        if (!event.isSuccess){
            if (TextUtils.isEmpty(FaceShowConstants.mTempShowName)) {
                FaceShowConstants.mTempShowName = "猜猜这是谁";
            }
            MtjSdk.sendEvent(getContext(), FaceMtj.EVENT_74107, FaceMtj.SHOW_ARG_KEY, FaceShowConstants.mTempShowName);
            LinkClickData.ShareData params = FaceMtj.getShareParams(FaceShowConstants.mTempShowName, -1);
            Log.d(TAG, "share: " + params);
            DuerSdkManager.getDuerSdk().sendUserTriggerEvent(
                    "dueros://YOUR_DUEROS_BOT_ID/watchEventStatistics?source=share", null, params, null);

        }

    }
}
