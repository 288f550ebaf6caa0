/*
 * Shows a titled text item, speaks its content through the Duer SDK and lets the picture open full
 * size. initView stops earlier speech, fills the title and content, wires the play button as a
 * speak/stop toggle, registers as a voice-output listener and requests speech of mContent right
 * away. The voice-output callbacks animate the play icon while speech runs and restore the static
 * icon when it stops or finishes. A tap on the picture opens AIPicFragment with the image URL and
 * auth header taken from the base fragment's fields. onDestroy unregisters and stops speech.
 */
package com.baidu.voicesearch.dudu.detail;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.DuDuStart;
import com.baidu.voicesearch.dudu.R;

public class AISquareDetailType7Fragment extends AISquareDetailBaseFragment implements VoiceOutputDeviceModule.IVoiceOutputListener {

    private TextView mTitleTv;
    private TextView mContentTv;
    private ImageView mPlayIv;
    private AnimationDrawable mPlayingAnim;
    private VoiceOutputDeviceModule voiceOutputDeviceModule;

    @Override
    protected int getLayoutId() {
        return R.layout.dudu_aisquare_detail_type7;
    }

    @Override
    protected void initView(View contentView) {
        // Halting speech first keeps audio from a previous page from overlapping the content
        // spoken at the end of this method.
        DuerSdkManager.getDuerSdk().stopTts();
        super.initView(contentView);
        mTitleTv = (TextView) contentView.findViewById(R.id.label_tv);
        mContentTv = (TextView) contentView.findViewById(R.id.content_tv);
        mPlayIv = (ImageView) contentView.findViewById(R.id.play_iv);
        mTitleTv.setText(mTitle);
        mContentTv.setText(mContent);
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
        // Registration happens before speakRequest, so the start callback for the automatic speech
        // already reaches this fragment and starts the icon animation.
        voiceOutputDeviceModule = (VoiceOutputDeviceModule) DuerSdkManager.getDuerSdk().getDeviceModule("ai.dueros.device_interface.voice_output");
        voiceOutputDeviceModule.addVoiceOutputListener(this);
        DuerSdkManager.getDuerSdk().speakRequest(mContent);

        // Uses mPicIv from the base fragment; isFastDoubleClick drops rapid repeat taps so only
        // one picture page is opened.
        mPicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The keys img_url and auth_header are the names the opened fragment receives in
                // its arguments bundle.
                bundle.putString("img_url", mResPicUrl);
                bundle.putString("auth_header", mAuthHeader);
                DuDuStart.startWithFragment(getActivity(), AIPicFragment.class.getName(), bundle);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unlike the other detail types, the listener is removed before super.onDestroy; stopTts
        // runs last, after this fragment is already unregistered.
        if (voiceOutputDeviceModule != null) {
            voiceOutputDeviceModule.removeVoiceOutputListener(this);
        }
        super.onDestroy();
        DuerSdkManager.getDuerSdk().stopTts();
    }

    private void startPlaying() {
        // A null mPlayingAnim means the static icon is showing, so the animated drawable is set
        // and cast once; later calls only restart it if it is idle.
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
            // Nulling it is needed because the next line swaps in the static icon, and the next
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
        // Fills the shared create-from string with the AI story label.
        return getString(R.string.dudu_aisquare_create_from, getString(R.string.dudu_aisquare_ai_story));
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
