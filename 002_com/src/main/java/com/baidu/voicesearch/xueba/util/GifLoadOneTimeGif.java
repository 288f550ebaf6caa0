/*
 * Starts a Glide GIF load into the ImageView and hooks both outcomes. A failed load reports
 * completion at once. A ready GIF has its loop count set and reports completion when its animation
 * ends. The listener may be null, and it is then not called.
 */
package com.baidu.voicesearch.xueba.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Plays a GIF a given number of times in an ImageView, then tells the listener it has finished.
 */
public class GifLoadOneTimeGif {

    public interface GifListener {
        void gifPlayComplete();
    }

    public static void loadOneTimeGif(Context context, String url, ImageView imageView, final int loopCount,
                                      final GifListener gifListener) {
        Glide.with(context).asGif().load(url).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target,
                                        boolean isFirstResource) {
                // A GIF that cannot be had counts as played, so the game goes on.
                if (gifListener != null) {
                    gifListener.gifPlayComplete();
                }
                // Returning false lets Glide go on with its usual failure handling, such as
                // showing any error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                // Set before returning false, so the GIF reaches the ImageView already limited to
                // loopCount plays, after which onAnimationEnd fires.
                resource.setLoopCount(loopCount);
                resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        if (gifListener != null) {
                            gifListener.gifPlayComplete();
                        }
                    }
                });
                // false again lets Glide put the drawable into the ImageView and start it.
                return false;
            }
        }).into(imageView);
    }
}
