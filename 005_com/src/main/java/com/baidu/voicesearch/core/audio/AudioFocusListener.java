package com.baidu.voicesearch.core.audio;

/**
 * Callbacks that AudioFocusHelper invokes on each registered listener when audio focus or phone
 * state changes.
 */
public interface AudioFocusListener {
    /**
     * 获取到音频焦点
     */
    void onGainedAudioFocus();
    /**
     * 失去音频焦点
     */
    void onLostAudioFocus();
    /**
     * 电话活动时被打断
     */
    void onPhoneState();
}
