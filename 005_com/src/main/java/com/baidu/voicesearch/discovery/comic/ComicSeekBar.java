/*
 * Used to display comic progress without letting the user change it.
 */
package com.baidu.voicesearch.discovery.comic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that ignores touch input.
 */
public class ComicSeekBar extends SeekBar {

    public ComicSeekBar(Context context) {
        this(context, null);
    }

    public ComicSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches unconsumed, so the thumb can't be dragged and progress
        // moves only through calls from code.
        return false;
    }
}
