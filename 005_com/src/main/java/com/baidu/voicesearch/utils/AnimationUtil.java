/*
 * Static helpers that swap an ImageView's resource and start or stop it when it is an
 * AnimationDrawable; a null view is ignored.
 */
package com.baidu.voicesearch.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片帧动画（如播报中的喇叭）：开始播放，或停下并换成静止图。
 */
public class AnimationUtil {

    public static void imageStart(ImageView imageView, int animationRes) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(animationRes);
        Drawable drawable = imageView.getDrawable();
        // Starts only if the resource is an animation-list; any other drawable is simply shown.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public static void imageStop(ImageView imageView, int stoppedRes) {
        if (imageView == null) {
            return;
        }
        Drawable current = imageView.getDrawable();
        // The running animation is stopped before it is replaced, and the new resource is stopped
        // too in case it is itself an animation, so it shows still.
        if (current instanceof AnimationDrawable) {
            ((AnimationDrawable) current).stop();
        }
        imageView.setImageResource(stoppedRes);
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }
}
