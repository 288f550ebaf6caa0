/*
 * Shows one text item with a play button and reads the text aloud through the Duer SDK speech
 * engine. initView stops any speech already running, fills in the text, registers this fragment as
 * a voice-output listener and then asks the SDK to speak mContent. The listener callbacks switch
 * the button between an animated playing drawable and a static icon. Tapping the button starts or
 * stops speech depending on whether the SDK reports speech playing. onDestroy unregisters the
 * listener and stops speech, so nothing keeps talking after the page is gone.
 */
package com.baidu.voicesearch.dudu.detail;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dudu.R;

public class AISquareDetailType6Fragment extends AISquareDetailBaseFragment implements VoiceOutputDeviceModule.IVoiceOutputListener {

    private TextView mContentTv;
    private ImageView mPlayIv;
    private AnimationDrawable mPlayingAnim;
    private VoiceOutputDeviceModule voiceOutputDeviceModule;

    @Override
    protected int getLayoutId() {
        return R.layout.dudu_aisquare_detail_type6;
    }

    @Override
    protected void initView(View contentView) {
        // Stopped before the base setup so speech left over from an earlier page does not overlap
        // the text this page is about to speak.
        DuerSdkManager.getDuerSdk().stopTts();
        super.initView(contentView);
        mContentTv = (TextView) contentView.findViewById(R.id.content_tv);
        mPlayIv = (ImageView) contentView.findViewById(R.id.play_iv);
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
        // The module is looked up by its namespace string; registering on it is what lets the
        // start, stop, resume and finish callbacks below drive the play icon.
        voiceOutputDeviceModule = (VoiceOutputDeviceModule) DuerSdkManager.getDuerSdk().getDeviceModule("ai.dueros.device_interface.voice_output");
        voiceOutputDeviceModule.addVoiceOutputListener(this);

        DuerSdkManager.getDuerSdk().speakRequest(mContent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initView assigned the module.
        if (voiceOutputDeviceModule != null) {
            voiceOutputDeviceModule.removeVoiceOutputListener(this);
        }
        DuerSdkManager.getDuerSdk().stopTts();
    }

    /**
     * mPlayingAnim also acts as the state flag: null means the static icon is showing, so the
     * animated drawable is loaded once and afterwards only restarted if it is not already running.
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
            // Clearing the reference matters because the next line replaces the drawable; the next
            // startPlaying must then load the animated drawable again instead of restarting a
            // detached one.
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
        return getString(R.string.dudu_aisquare_create_from, getString(R.string.dudu_aisquare_photo_story));
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
