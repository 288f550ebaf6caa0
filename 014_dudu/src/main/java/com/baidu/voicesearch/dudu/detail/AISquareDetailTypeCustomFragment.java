/*
 * Shows a configurable detail item whose parts appear only when the base fragment supplies their
 * data. initView hides the content text and play button when mContent is empty, hides the left
 * label when mLeftLabelTxt is empty, and when a custom interaction image URL is present shows that
 * image in place of the collect icon and count. Tapping the custom image opens
 * mCustomInteractLinkUrl through LaunchpadUtils with a customFrom=detail query parameter added.
 * Speech works as in the other detail types: a play toggle, voice-output callbacks that animate
 * the icon, and automatic speech of non-empty content. The listener is removed in onDestroyView,
 * and speech is stopped in onDestroy.
 */
package com.baidu.voicesearch.dudu.detail;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.R;

public class AISquareDetailTypeCustomFragment extends AISquareDetailBaseFragment implements VoiceOutputDeviceModule.IVoiceOutputListener {

    private TextView mLeftLabelTv;
    private AutoLoadImageView mCustomIv;
    private TextView mContentTv;
    private ImageView mPlayIv;
    private AnimationDrawable mPlayingAnim;
    private VoiceOutputDeviceModule voiceOutputDeviceModule;

    @Override
    protected int getLayoutId() {
        return R.layout.dudu_aisquare_detail_type_custom;
    }

    @Override
    protected void initView(View contentView) {
        // Stops speech from an earlier page before this one may start its own.
        DuerSdkManager.getDuerSdk().stopTts();
        super.initView(contentView);
        mContentTv = contentView.findViewById(R.id.content_tv);
        mPlayIv = contentView.findViewById(R.id.play_iv);
        mLeftLabelTv = contentView.findViewById(R.id.label_left_tv);
        mCustomIv = contentView.findViewById(R.id.custom_iv);

        // Empty content means there is nothing to speak, so the play button is hidden together
        // with the text.
        if (TextUtils.isEmpty(mContent)) {
            mPlayIv.setVisibility(View.GONE);
            mContentTv.setVisibility(View.GONE);
        } else {
            mPlayIv.setVisibility(View.VISIBLE);
            mContentTv.setVisibility(View.VISIBLE);
            mContentTv.setText(mContent);
        }
        if (TextUtils.isEmpty(mLeftLabelTxt)) {
            mLeftLabelTv.setVisibility(View.GONE);
        } else {
            mLeftLabelTv.setVisibility(View.VISIBLE);
            mLeftLabelTv.setText(mLeftLabelTxt);
        }

        // When a custom image URL is set, the collect icon and count from the base layout are
        // hidden so the custom image takes their place; otherwise the custom image keeps its
        // layout visibility and gets no click handler.
        if (!TextUtils.isEmpty(mCustomInteractImgUrl)) {
            mCollectIv.setVisibility(View.GONE);
            mCollectNumTv.setVisibility(View.GONE);
            mCustomIv.setVisibility(View.VISIBLE);
            mCustomIv.setImageUrlWithoutCorner(mCustomInteractImgUrl);
            mCustomIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    // If AISquareUtils.checkDuduAndJump() returns false the tap stops here, before
                    // the link is checked or opened.
                    if (!AISquareUtils.checkDuduAndJump()) {
                        return;
                    }
                    if (TextUtils.isEmpty(mCustomInteractLinkUrl)) {
                        return;
                    }
                    // The parameter joins with & when the URL already has a query and with ?
                    // otherwise. Example: page?a=1 becomes page?a=1&customFrom=detail, and page
                    // becomes page?customFrom=detail.
                    String url = mCustomInteractLinkUrl;
                    if (url.contains("?")) {
                        url = url + "&customFrom=detail";
                    } else {
                        url = url + "?customFrom=detail";
                    }
                    LaunchpadUtils.dealwithLaunchUrl(getActivity(), url);
                }
            });
        }

        mPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
                    DuerSdkManager.getDuerSdk().stopTts();
                } else {
                    DuerSdkManager.getDuerSdk().speakRequest(mContent);
                }
            }
        });
        // Registered even when the play button is hidden; with empty content no automatic speech
        // is requested, so the callbacks only fire for speech started elsewhere.
        voiceOutputDeviceModule = (VoiceOutputDeviceModule) DuerSdkManager
                .getDuerSdk().getDeviceModule("ai.dueros.device_interface.voice_output");
        voiceOutputDeviceModule.addVoiceOutputListener(this);

        // Guarded so empty content never produces a speech request.
        if (!TextUtils.isEmpty(mContent)) {
            DuerSdkManager.getDuerSdk().speakRequest(mContent);
        }
    }

    /**
     * Unregistering here, not in onDestroy, stops callbacks from touching mPlayIv once the view is
     * torn down, since startPlaying and stopPlaying both use that view.
     */
    @Override
    public void onDestroyView() {
        if (voiceOutputDeviceModule != null) {
            voiceOutputDeviceModule.removeVoiceOutputListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().stopTts();
    }

    /**
     * A null mPlayingAnim means the static icon is showing; the animated drawable is set and cast
     * once, then only restarted while it is idle.
     */
    private void startPlaying() {
        if (mPlayingAnim == null) {
            mPlayIv.setImageResource(R.drawable.dudu_aisquare_playing);
            mPlayingAnim = (AnimationDrawable) mPlayIv.getDrawable();
        }
        if (mPlayingAnim != null && !mPlayingAnim.isRunning()) {
            mPlayingAnim.start();
        }
    }

    private void stopPlaying() {
        if (mPlayingAnim != null) {
            if (mPlayingAnim.isRunning()) {
                mPlayingAnim.stop();
            }
            // Must be cleared because the following line replaces the drawable, so the next
            // startPlaying has to load the animated drawable again.
            mPlayingAnim = null;
        }
        mPlayIv.setImageResource(R.drawable.dudu_aisquare_play_3_icon);
    }

    @Override
    public void onVoiceOutputStarted() {
        startPlaying();
    }

    @Override
    public void onVoiceOutputFinished() {
        stopPlaying();
    }

    @Override
    public void onVoiceOutputResume() {
        startPlaying();
    }

    @Override
    public void onVoiceOutputStop() {
        stopPlaying();
    }

    @Override
    protected String getFromTxt() {
        // Unlike the fixed-label detail types, the source text comes from the base fragment's
        // mSource field.
        return getString(R.string.dudu_aisquare_create_from, mSource);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
