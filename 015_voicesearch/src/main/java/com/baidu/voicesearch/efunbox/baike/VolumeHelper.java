/*
 * Drives a transient music-volume panel. The plus and minus buttons step STREAM_MUSIC by one notch
 * and then call showVolumeView. showVolumeView syncs the progress bar to the current volume and
 * re-arms a 2.5 s auto-hide on the shared BaikeUIUtils handler. The OnVolumeShow callback hears
 * show, hide, plus and minus. release cancels the pending hide and drops every reference.
 */
package com.baidu.voicesearch.efunbox.baike;

import android.content.Context;
import android.media.AudioManager;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.utils.BaikeUIUtils;
import com.lorvara.mtj.MtjSdk;

public class VolumeHelper {
    private View mVolumeContainer;
    private ProgressBar mMusicSeekbar;
    private AudioManager mAudioManager;
    private OnVolumeShow mCallBack;

    /**
     * Hides the panel and tells the callback; it removes its own pending post first, so a manual
     * call also cancels the timer.
     */
    private final Runnable mVolumeDismiss = new Runnable() {
        @Override
        public void run() {
            BaikeUIUtils.handler.removeCallbacks(mVolumeDismiss);
            if (mVolumeContainer != null) {
                if (mVolumeContainer.getVisibility() != View.GONE) {
                    mVolumeContainer.setVisibility(View.GONE);
                }
                if (mCallBack != null) {
                    mCallBack.onVolumeHide();
                }
            }
        }
    };

    /**
     * rootView is the panel itself; the progress bar and both buttons are looked up inside it.
     */
    public VolumeHelper(@NonNull ViewGroup rootView, OnVolumeShow callBack) {
        mVolumeContainer = rootView;
        mMusicSeekbar = mVolumeContainer.findViewById(R.id.volume_progress_bar);
        mAudioManager = (AudioManager) mVolumeContainer.getContext().getSystemService(Context.AUDIO_SERVICE);
        mCallBack = callBack;
        initVolumePart();
    }

    private void initVolumePart() {
        // The bar's range equals the stream's volume steps, so progress can be set straight from
        // getStreamVolume.
        mMusicSeekbar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        View volumeMinus = mVolumeContainer.findViewById(R.id.volume_minus);

        volumeMinus.setOnClickListener(v -> {
            MtjSdk.sendEvent(volumeMinus.getContext(), "72732");
            adjustMediaVolume(false);
            showVolumeView();
            if (mCallBack != null) {
                mCallBack.onVolumeMinus();
            }
        });

        View volumePlus = mVolumeContainer.findViewById(R.id.volume_plus);
        volumePlus.setOnClickListener(v -> {
            MtjSdk.sendEvent(volumePlus.getContext(), "72731");
            adjustMediaVolume(true);
            showVolumeView();
            if (mCallBack != null) {
                mCallBack.onVolumePlus();
            }
        });
        mVolumeContainer.findViewById(R.id.ll_volume_root).setBackgroundResource(R.drawable.duer_player_volumeroot_bg);
    }

    /**
     * Fetches AudioManager again if it was cleared. It passes FLAG_REMOVE_SOUND_AND_VIBRATE rather
     * than FLAG_SHOW_UI, so the system volume UI is not requested.
     */
    private void adjustMediaVolume(boolean up) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mVolumeContainer.getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager != null && mMusicSeekbar != null && mVolumeContainer != null) {

            if (up == false) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            } else {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        }
    }

    /**
     * Each call pushes the hide back. For example, presses 1 s apart hide the panel 2.5 s after
     * the last one.
     */
    public void showVolumeView() {
        if (mAudioManager != null && mMusicSeekbar != null && mVolumeContainer != null) {
            int mCurrentvolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mMusicSeekbar.setProgress(mCurrentvolume);
            BaikeUIUtils.handler.removeCallbacks(mVolumeDismiss);
            BaikeUIUtils.handler.postDelayed(mVolumeDismiss, 2500);
            if (mVolumeContainer.getVisibility() != View.VISIBLE) {
                mVolumeContainer.setVisibility(View.VISIBLE);
            }
            if (mCallBack != null) {
                mCallBack.onVolumeShow();
            }
        }
    }

    /**
     * Hides at once and cancels the timed hide.
     */
    public void dismmissVolumeView() {
        BaikeUIUtils.handler.removeCallbacks(mVolumeDismiss);
        mVolumeContainer.setVisibility(View.GONE);
        if (mCallBack!=null){
            mCallBack.onVolumeHide();
        }
    }

    /**
     * Cancels the pending hide so it cannot run after the references below are cleared.
     */
    public void release() {
        BaikeUIUtils.handler.removeCallbacks(mVolumeDismiss);
        mVolumeContainer = null;
        mMusicSeekbar = null;
        mAudioManager = null;
        mCallBack = null;
    }

    public interface OnVolumeShow {
        void onVolumeShow();

        void onVolumeHide();

        void onVolumePlus();

        void onVolumeMinus();
    }
}
