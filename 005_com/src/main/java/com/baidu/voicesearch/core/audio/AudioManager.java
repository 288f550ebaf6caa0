/*
 * Process-wide holder of playback state: the current stream token, the player state string, the
 * last RenderPlayerInfoPayload and a query-login flag. It is distinct from
 * android.media.AudioManager, which AudioFocusHelper imports. Token and state getters prefer a
 * value that was set explicitly and otherwise read the DCS audio player module found by
 * AudioUtils, returning null when that module is absent. Progress and the near-finished check also
 * read the module and default to 0 and false.
 */
package com.baidu.voicesearch.core.audio;

import android.text.TextUtils;

import com.baidu.voicesearch.core.dcs.devicemodule.audioplayer.AudioPlayerDeviceModule;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;

public class AudioManager {
    private static AudioManager mAudioManager = null;
    private String mCurrentToken;
    private String mCurrentPlayerState;
    private RenderPlayerInfoPayload mLastPlayerInfo;
    private static final Object lock = new Object();
    private boolean mIsQueryLogin = false;

    public static AudioManager getInstance() {
        // The second check inside the lock stops two threads that both passed the first check from
        // creating two instances.
        if (mAudioManager == null) {
            synchronized (lock) {
                if (mAudioManager == null) {
                    mAudioManager = new AudioManager();
                }
            }
        }
        return mAudioManager;
    }

    public String getCurrentToken() {
        // An empty string counts as unset, so setCurrentToken("") brings back the fallback to the
        // module's latest stream token.
        if (!TextUtils.isEmpty(mCurrentToken)) {
            return mCurrentToken;
        }
        AudioPlayerDeviceModule audioPlayerDeviceModule = AudioUtils.getAudioPlayerDeviceModule();
        if (audioPlayerDeviceModule == null) {
            return null;
        }
        return audioPlayerDeviceModule.getLatestStreamToken();
    }

    public void setCurrentToken(String currentToken) {
        mCurrentToken = currentToken;
    }

    public void setLastPlayerInfo(RenderPlayerInfoPayload info) {
        mLastPlayerInfo = info;
    }

    public RenderPlayerInfoPayload getLastPlayerInfo() {
        return mLastPlayerInfo;
    }

    public String getCurrentPlayerState() {
        AudioPlayerDeviceModule audioPlayerDeviceModule = AudioUtils.getAudioPlayerDeviceModule();
        if (!TextUtils.isEmpty(mCurrentPlayerState)) {
            return mCurrentPlayerState;
        } else if (audioPlayerDeviceModule != null) {
            if (audioPlayerDeviceModule.getAudioPlayStateReport() != null) {
                // The state comes back as the report state's toString, so callers compare strings,
                // not enum values.
                return audioPlayerDeviceModule.getAudioPlayStateReport().getState().toString();
            }
        }

        return null;
    }

    public boolean isNearlyFinished() {
        AudioPlayerDeviceModule audioPlayerDeviceModule = AudioUtils.getAudioPlayerDeviceModule();
        if (audioPlayerDeviceModule != null) {
            return audioPlayerDeviceModule.isNearlyFinished();
        }
        return false;
    }

    public void setCurrentPlayerState(String playerState) {
        mCurrentPlayerState = playerState;
    }

    public long getCurrentProgress() {
        AudioPlayerDeviceModule audioPlayerDeviceModule =
                AudioUtils.getAudioPlayerDeviceModule();
        // Stays 0 when the module or its media player is missing, so callers cannot tell "no
        // player" from "at the start".
        long progress = 0;
        if (audioPlayerDeviceModule != null && audioPlayerDeviceModule.getMediaPlayer() != null) {
            progress = audioPlayerDeviceModule.getMediaPlayer().getCurrentPosition();
        }
        return progress;
    }

    public boolean isQueryLogin() {
        return mIsQueryLogin;
    }

    public void setIsQueryLogin(boolean isQueryLogin) {
        mIsQueryLogin = isQueryLogin;
    }
}
