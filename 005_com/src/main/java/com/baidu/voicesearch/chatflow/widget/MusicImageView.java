/*
 * An ImageView that logs each touch event at debug level under the tag "event" and otherwise
 * behaves like ImageView.
 */
package com.baidu.voicesearch.chatflow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MusicImageView extends ImageView{
    public MusicImageView(Context context) {
        super(context);
    }

    public MusicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("event","onTouchEvent: " + event);
        // The result comes from ImageView, so the logging never changes which events are consumed.
        return super.onTouchEvent(event);
    }
}
