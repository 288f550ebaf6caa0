/*
 * Shared base for the adventure section screens. Setup stops any speech, restarts the background
 * music and wires a play button that toggles speech of mContent together with the music. It also
 * registers with the voice-output module, so that speech start or resume animates the button and
 * speech finish or stop restores the static icon. Subclasses must call super.initView first and
 * set mContent. onDestroy removes the listener, stops both outputs and clears pending handler
 * posts.
 */
package com.baidu.voicesearch.aistory.adventure.detail;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.voicesearch.aistory.R;
import com.baidu.voicesearch.aistory.adventure.player.BgmMediaPlayer;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;

public abstract class AdventureDetailBaseFragment extends DuerBaseFragment
        implements VoiceOutputDeviceModule.IVoiceOutputListener {

    protected static final String BGM_URL = "file:///android_asset/bgm_adventure.mp3";
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected String mContent;
    protected ImageView mPlayIv;
    protected AnimationDrawable mPlayingAnim;
    protected VoiceOutputDeviceModule voiceOutputDeviceModule;

    @Override
    protected void initView(View contentView) {
        // Stopping before playing means every new screen starts from silence and restarts the
        // music track from its beginning.
        DuerSdkManager.getDuerSdk().stopTts();
        BgmMediaPlayer.getInstance().stop();
        BgmMediaPlayer.getInstance().play(BGM_URL);
        mPlayIv = contentView.findViewById(R.id.play_iv);
        mPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the SDK's speech state, not the animation. A tap while speaking
                // stops both outputs; otherwise it speaks mContent again with the music.
                if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
                    DuerSdkManager.getDuerSdk().stopTts();
                    BgmMediaPlayer.getInstance().stop();
                } else {
                    DuerSdkManager.getDuerSdk().speakRequest(mContent);
                    BgmMediaPlayer.getInstance().play(BGM_URL);
                }
            }
        });
        voiceOutputDeviceModule = (VoiceOutputDeviceModule) DuerSdkManager.getDuerSdk()
                .getDeviceModule("ai.dueros.device_interface.voice_output");
        voiceOutputDeviceModule.addVoiceOutputListener(this);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceOutputDeviceModule != null) {
            voiceOutputDeviceModule.removeVoiceOutputListener(this);
        }
        DuerSdkManager.getDuerSdk().stopTts();
        BgmMediaPlayer.getInstance().stop();
        // Drops the delayed speech that subclasses post, so it cannot start after the screen is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Loads the animated drawable lazily. The isRunning check makes repeated start or resume
     * callbacks harmless.
     */
    private void startPlaying() {
        if (mPlayingAnim == null) {
            mPlayIv.setImageResource(R.drawable.aistory_adventure_playing);
            mPlayingAnim = (AnimationDrawable) mPlayIv.getDrawable();
        }
        if (!mPlayingAnim.isRunning()) {
            mPlayingAnim.start();
        }
    }

    /**
     * Nulling mPlayingAnim makes the next startPlaying reload the animation, because the static
     * icon replaces the view's drawable.
     */
    private void stopPlaying() {
        if (mPlayingAnim != null) {
            if (mPlayingAnim.isRunning()) {
                mPlayingAnim.stop();
            }
            mPlayingAnim = null;
        }
        mPlayIv.setImageResource(R.drawable.aistory_adventure_ic_play_3);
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
}
