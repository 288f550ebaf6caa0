/*
 * Wraps the Android AudioManager for the music stream, converting between a 0–1 volume fraction
 * and the stream's integer steps. It picks the mute API according to the platform SDK level. The
 * AudioManager is fetched in the constructor only when a context is given, and every method relies
 * on it.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.speakercontroller;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.baidu.voicesearch.utils.Console;

import java.lang.reflect.Method;

public class SpeakerControllerUtils {
    private AudioManager mAudioManager;
    private Context context;

    public SpeakerControllerUtils(Context context) {
        this.context = context;
        if (this.context != null) {
            this.mAudioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public float getVolume() {
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A stream maximum of 0 yields 0 instead of dividing by zero; 8 of 15 steps gives about
        // 0.533.
        float volumPercent = 0.0f;
        if (maxVolume > 0) {
            volumPercent = currentVolume * 1.0f / maxVolume;
        }
        return volumPercent;
    }

    public boolean isMute() {
        boolean ismute = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ismute = mAudioManager.isStreamMute(AudioManager.STREAM_MUSIC);
        } else {
            // Below M, isStreamMute is invoked by reflection; any failure is logged and the stream
            // is reported as not muted.
            try {
                Method method = AudioManager.class.getMethod("isStreamMute", Integer.TYPE);
                ismute = (Boolean) method.invoke(mAudioManager, AudioManager.STREAM_MUSIC);
            } catch (Exception e) {
                Console.log.i("exception", "e" + e.toString());
            }
        }
        return ismute;
    }


    /**
     * Clamps to [0,1], then scales by the stream maximum and truncates: 0.55 with a maximum of 15
     * sets 8.
     */
    public boolean setVolume(float volume) {
        if (volume > 1.0f) {
            volume = 1.0f;
        }
        if (volume < 0) {
            volume = 0;
        }
        int setVolume = (int) (volume * 1.0 * (mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
        // FLAG_SHOW_UI makes the system show its volume panel for the change.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, AudioManager.FLAG_SHOW_UI);
        return true;
    }


    public boolean setMute(boolean muted) {
        // Mute and unmute act on both the music and ring streams. M and later use ADJUST_MUTE or
        // ADJUST_UNMUTE, and earlier levels use setStreamMute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (muted) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_SHOW_UI);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, AudioManager.FLAG_SHOW_UI);
            } else {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI);
            }
        } else {
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, muted);
            mAudioManager.setStreamMute(AudioManager.STREAM_RING, muted);
        }

        return true;
    }

    /**
     * Moves the music stream one step in the direction of the sign, whatever the magnitude; zero
     * changes nothing.
     */
    public boolean adjustVolume(int volume) {
        if (volume > 0) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        } else if (volume < 0) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
        return true;
    }

    /**
     * Returns a fixed tenth of full volume; zero counts as positive and gives +0.1.
     */
    public float getIncrementVolume(long volume) {
        float change = 0.1f;
        if (volume < 0) {
            change = -0.1f;
        }
        return change;
    }
}
