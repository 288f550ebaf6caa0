/*
 * CircleProgress subclass that adds no behavior; it only exposes the three standard view
 * constructors so the widget can be used under this name, layouts included.
 */
package com.baidu.voicesearch.chatjump.music;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.voicesearch.common.ui.widget.CircleProgress;

public class MusicProgress extends CircleProgress {
    public MusicProgress(Context context) {
        super(context);
    }

    public MusicProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
