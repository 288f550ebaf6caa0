/*
 * Lazily created singleton that requests and gives up music-stream audio focus and passes focus
 * changes on to registered AudioFocusListener objects. It is also a broadcast receiver, registered
 * at construction for outgoing-call and phone-state broadcasts; either one stops TTS, local
 * playback and DCS playback, then calls onPhoneState on each listener. Any kind of focus loss
 * notifies listeners first and then stops playback and cancels the current voice request. release
 * undoes construction and clears the singleton, so the next getInstance builds a new instance and
 * registers the receiver again.
 */
package com.baidu.voicesearch.core.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.dcs.mediaplayer.MediaAction;
import com.baidu.voicesearch.core.media.LocalMediaPlayer;
import com.baidu.voicesearch.utils.Console;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 音频焦点处理
 */
public class AudioFocusHelper extends BroadcastReceiver implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "AudioFocusHelper";
    private static volatile AudioFocusHelper mAudioFocus;
    private AudioManager mAM;
    private Context context;
    /**
     * Listeners are notified in the order they were added; addFocusListener skips an object
     * already in the list, so each one is called once per event.
     */
    private List<AudioFocusListener> mFocusableListener = new ArrayList<>();
    private boolean hasRegisterReceiver;//标记广播为注册

    public static AudioFocusHelper getInstance() {
        if (mAudioFocus == null) {
            mAudioFocus = new AudioFocusHelper();
        }
        return mAudioFocus;
    }

    private AudioFocusHelper() {
        context = SystemServiceManager.getAppContext();
        mAM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //注册监听电话和打电话时候的广播
        final IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        theFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        context.registerReceiver(this, theFilter);
        hasRegisterReceiver = true;
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent==null){
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action) ){
            return;
        }
        Log.d(TAG, "onReceive: " + action);
        switch (action) {
            // No break here: an outgoing call falls through to the phone-state case, so both
            // broadcasts get the same handling.
            case Intent.ACTION_NEW_OUTGOING_CALL:
                //打电话时候
            case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                //电话被拨打，或被接听
                if (DuerSdkManager.getDuerSdk() != null)
                    DuerSdkManager.getDuerSdk().stopTts();
                // Playback is stopped or paused before listeners are told, so by the time
                // onPhoneState runs the audio is already quiet.
                LocalMediaPlayer.getInstance().stop();
                DcsMediaPlayer.getInstance().pause();
                firePhoneStateListener();
                break;
            default:
        }
    }
    public void addFocusListener(AudioFocusListener listener) {
        if (!mFocusableListener.contains(listener)) {
            mFocusableListener.add(listener);
        }
    }

    public void removeFocusListener(AudioFocusListener listener) {
        if (mFocusableListener.contains(listener)) {
            mFocusableListener.remove(listener);
        }
    }

    public boolean requestFocus() {
        // Asks for lasting focus on the music stream with this object as the callback, so later
        // changes arrive at onAudioFocusChange; returns true only when the result is
        // AUDIOFOCUS_REQUEST_GRANTED.
        int code = mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == code;
    }

    public boolean abandonFocus() {
        int code = mAM.abandonAudioFocus(this);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == code;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Console.log.i(TAG, "onAudioFocusChange: " + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                fireAllGainedListener();
                break;
            // Permanent, transient and duckable losses are treated alike: each one notifies
            // listeners and stops all playback, rather than lowering the volume.
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                fireAllLostListener();
                break;
            default:
                break;
        }
    }

    /**
     * 获取到音频焦点
     */
    private void fireAllGainedListener() {
        for (AudioFocusListener focusListener : mFocusableListener) {
            focusListener.onGainedAudioFocus();
        }
    }
    public void firePhoneStateListener(){
        for (AudioFocusListener focusListener : mFocusableListener) {
            focusListener.onPhoneState();
        }
    }
    /**
     * 失去音频焦点
     */
    private void fireAllLostListener() {
        for (AudioFocusListener focusListener : mFocusableListener) {
            focusListener.onLostAudioFocus();
        }
        // Listeners run before playback is stopped and the voice request is cancelled.
        stopAndCancel();
    }

    /**
     * 停止并取消会话
     */
    public void stopAndCancel() {
        // getDuerSdk can return null (onReceive checks for it); the catch swallows that and any
        // other exception, and a failing step skips the steps after it.
        try {
            //停止音乐播放
            LocalMediaPlayer.getInstance().stop();
            DcsMediaPlayer.getInstance().pause();
            //结束上一个会话
            DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
            //停止TTS播放
            DuerSdkManager.getDuerSdk().stopTts();
        } catch (Exception ignore) {
        }

    }

    /**
     * 释放焦点
     */
    public void release() {
        abandonFocus();
        mFocusableListener.clear();
        // The flag keeps a second release from calling unregisterReceiver on a receiver that is no
        // longer registered, which would throw IllegalArgumentException.
        if (hasRegisterReceiver){
            context.unregisterReceiver(this);
            hasRegisterReceiver=false;

        }
        // Dropping the singleton means a later getInstance builds a new helper; the old object
        // should not be reused after this.
        mAudioFocus=null;

    }

    //音量调整
    public void adjustMediaVolume(int mediaAction) {
        // Moves the music stream one step down or up without playing a sound or vibrating; any
        // other mediaAction value is ignored.
        if (mediaAction == MediaAction.MEDIA_VOLUME_MINUS) {
            mAM.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } else if (mediaAction == MediaAction.MEDIA_VOLUME_ADD) {
            mAM.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }
}
