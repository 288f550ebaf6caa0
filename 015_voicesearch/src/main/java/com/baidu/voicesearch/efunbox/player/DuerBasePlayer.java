/*
 * Abstract base for the video views the adapters drive. It extends the GSY standard player,
 * requires subclasses to supply a progress value, and offers an empty error hook that the adapters
 * call on playback errors.
 */
package com.baidu.voicesearch.efunbox.player;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public abstract class DuerBasePlayer extends StandardGSYVideoPlayer {


    public DuerBasePlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DuerBasePlayer(Context context) {
        super(context);
    }

    public DuerBasePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapters pass this value to onUpdateProgress on every timer tick.
     */
    public abstract int getProgress();

    /**
     * 播放出错时由适配器回调，子类可按需处理
     */
    public void onPlayError(String url, Object... objects) {

    }
}
