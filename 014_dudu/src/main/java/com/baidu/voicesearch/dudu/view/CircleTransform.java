/*
 * Glide bitmap transformation that crops each image into a circle of the target size. Equality,
 * hashCode and the disk cache key all come from one fixed ID, so every instance counts as the same
 * transformation.
 */
package com.baidu.voicesearch.dudu.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆形裁剪：头像按目标尺寸裁成圆形。
 */
public class CircleTransform extends BitmapTransformation {

    /**
     * The disk cache key is built from this value, so changing it stops earlier cached circle
     * crops from being found.
     */
    private static final String ID = "com.baidu.voicesearch.dudu.view.CircleTransform";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, which matches the single shared hashCode and lets Glide
        // reuse cached results across instances.
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
