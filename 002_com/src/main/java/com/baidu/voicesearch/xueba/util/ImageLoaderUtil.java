package com.baidu.voicesearch.xueba.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the game's art from its URLs with Glide: into an ImageView's image, or as the background of
 * any other view (layouts, lists, text views).
 */
public class ImageLoaderUtil {

    /** Loads the picture, cached in memory and on disk. */
    public static void loadImageView(Context context, String url, View view) {
        into(Glide.with(context).load(url), view);
    }

    /** Loads the picture kept on disk as decoded once, cached in memory too. */
    public static void loadImageViewCache(Context context, String url, View view) {
        into(Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE), view);
    }

    /** Loads the picture kept on disk as decoded once, not held in memory (large backgrounds). */
    public static void loadImageViewResource(Context context, String url, View view) {
        into(Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true), view);
    }

    /** Loads the picture as a decoded resource from disk and memory. */
    public static void loadImageViewResourceCache(Context context, String url, View view) {
        into(Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL), view);
    }

    /** Frees the pictures Glide holds in memory. */
    public static void GlideClearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    private static void into(RequestBuilder<Drawable> request, View view) {
        if (view instanceof ImageView) {
            request.into((ImageView) view);
            return;
        }
        request.into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                getView().setBackground(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                getView().setBackground(placeholder);
            }
        });
    }
}
