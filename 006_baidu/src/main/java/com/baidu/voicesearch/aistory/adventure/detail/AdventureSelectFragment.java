/*
 * Shows one story section with two choices. After the same argument checks as the result screen,
 * it reports the select event, shows and later speaks the text, and binds two buttons to link
 * indexes 0 and 1. Choosing a link that has a URL appends this section's sid to the carried sid
 * list. It then opens the waiting screen with the link URL, that list and the background URL, and
 * closes itself. The sid list therefore carries every section passed so far from screen to screen.
 */
package com.baidu.voicesearch.aistory.adventure.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.aistory.AIStoryStart;
import com.baidu.voicesearch.aistory.R;
import com.baidu.voicesearch.aistory.adventure.AdventureUtils;
import com.baidu.voicesearch.aistory.adventure.bean.LinkStructBean;
import com.baidu.voicesearch.aistory.adventure.bean.RenderSectionPayload;
import com.baidu.voicesearch.aistory.adventure.waiting.AdventureWaitingFragment;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;

public class AdventureSelectFragment extends AdventureDetailBaseFragment {

    private AutoLoadImageView mBgIv;
    private TextView mContentView;
    private View mSelect1View;
    private View mSelect2View;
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
        // The event is reported only after the payload checks pass, so failed loads send nothing.
        AdventureUtils.report(AdventureUtils.EVENT_ENTER_SELECT);
        mContentView = contentView.findViewById(R.id.content_tv);
        mContent = mPayload.content;
        mContentView.setText(mPayload.content);
        mBgIv = contentView.findViewById(R.id.bg_iv);
        // An empty or absent bg_url hides the background instead of loading it.
        if (TextUtils.isEmpty(mBgUrl)) {
            mBgIv.setVisibility(View.GONE);
        } else {
            mBgIv.setImageUrlWithoutCorner(mBgUrl);
        }
        mSelect1View = contentView.findViewById(R.id.select_1_iv);
        mSelect2View = contentView.findViewById(R.id.select_2_iv);
        mSelect1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that SystemUtils.isFastDoubleClick flags do nothing, so a quick second tap
                // does not run doSelect again.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                doSelect(0);
            }
        });
        mSelect2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                doSelect(1);
            }
        });
        // The section is read aloud one second after setup. The base onDestroy clears this post if
        // the screen closes sooner.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DuerSdkManager.getDuerSdk().speakRequest(mPayload.content);
            }
        }, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aistory_adventure_select_fragment;
    }

    /**
     * Picks the link at the given index through ArrayUtils.getElement. A null element or an empty
     * url returns with the sid list unchanged and the screen left open, for example when the
     * second button finds no second link.
     */
    private void doSelect(int index) {
        LinkStructBean structBean = ArrayUtils.getElement(mPayload.links, index);
        if (structBean == null || TextUtils.isEmpty(structBean.url)) {
            return;
        }
        // Arguments without sids start a fresh list here, so the first choice sends a one-element
        // list.
        if (mSids == null) {
            mSids = new ArrayList<>();
        }
        // The current sid is appended before launching. For example, arriving with sids [s1, s2]
        // from section s3 sends [s1, s2, s3] to the waiting screen.
        mSids.add(mPayload.sid);
        Bundle bundle = new Bundle();
        bundle.putString("link_url", structBean.url);
        bundle.putStringArrayList("sids", mSids);
        bundle.putString("bg_url", mBgUrl);
        // The waiting screen receives the chosen URL, the extended sid list and the same
        // background URL. This screen finishes right after launching it.
        AIStoryStart.startWithFragment(getActivity(), AdventureWaitingFragment.class.getName(), bundle);
        finish();
    }


}
