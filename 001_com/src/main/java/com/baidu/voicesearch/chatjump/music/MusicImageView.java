/*
 * ImageView that logs each touch event before normal handling and can show an animated GIF from a
 * URL via Glide, which ties the load to this view's lifecycle.
 */
package com.baidu.voicesearch.chatjump.music;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class MusicImageView extends ImageView {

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
        Log.d("event", "onTouchEvent: " + event);
        return super.onTouchEvent(event);
    }

    public void setGifImageUrl(String url) {
        Glide.with(this).asGif().load(url).into(this);
    }
}
