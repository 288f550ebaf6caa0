/*
 * Shows the final section of an adventure. It reads the section payload and background URL from
 * its arguments, reports the result event, and then shows and later speaks the text. Missing
 * arguments or payload, or any failure reading them, shows a failure toast and closes the screen.
 */
package com.baidu.voicesearch.aistory.adventure.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.aistory.R;
import com.baidu.voicesearch.aistory.adventure.AdventureUtils;
import com.baidu.voicesearch.aistory.adventure.bean.RenderSectionPayload;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;

public class AdventureResultFragment extends AdventureDetailBaseFragment {

    private AutoLoadImageView mBgIv;
    private TextView mContentView;
    private RenderSectionPayload mPayload;
    private ArrayList<String> mSids;
    private String mBgUrl;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        Bundle bundle = getArguments();
        if (bundle == null) {
            SystemUtils.showToast(SystemServiceManager.getAppContext(), "加载失败");
            finish();
            return;
        }
        // Any exception while reading, such as a wrong type under "payload", takes the same
        // toast-and-finish path as a missing payload.
        try {
            mPayload = (RenderSectionPayload) bundle.getSerializable("payload");
            mSids = bundle.getStringArrayList("sids");
            mBgUrl = bundle.getString("bg_url");
            if (mPayload == null) {
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "加载失败");
                finish();
                return;
            }
        } catch (Exception e) {
            SystemUtils.showToast(SystemServiceManager.getAppContext(), "加载失败");
            finish();
            return;
        }
        AdventureUtils.report(AdventureUtils.EVENT_ENTER_RESULT);
        mContentView = contentView.findViewById(R.id.content_tv);
        mBgIv = contentView.findViewById(R.id.bg_iv);
        // Setting mContent lets the base class play button replay this section's text.
        mContent = mPayload.content;
        mContentView.setText(mPayload.content);
        // An empty or absent bg_url hides the image view instead of loading it.
        if (TextUtils.isEmpty(mBgUrl)) {
            mBgIv.setVisibility(View.GONE);
        } else {
            mBgIv.setImageUrlWithoutCorner(mBgUrl);
        }
        // Speech starts one second after setup. The base onDestroy removes this post if the screen
        // closes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DuerSdkManager.getDuerSdk().speakRequest(mPayload.content);
            }
        }, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aistory_adventure_result_fragment;
    }


}
