/*
 * Glide transformation that returns a smaller, blurred copy of the source. transform draws the
 * source scaled down into a pooled ARGB_8888 bitmap and reads its pixels. It runs boxBlur along
 * the rows into a buffer, then along the columns back, and writes the pixels into that same
 * bitmap. The result keeps the reduced size. equals, hashCode and updateDiskCacheKey all depend on
 * radius and sampling, so Glide reuses cached results only for the same pair.
 */
package com.baidu.voicesearch.core.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 模糊变换：先按 sampling 缩小，再做半径为 radius 的横竖两遍均值模糊。
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.baidu.voicesearch.core.utils.BlurTransformation";

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        // Clamped to at least 1 so the divisions below never divide by zero; 0 or a negative value
        // means no reduction.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Example: a 400x300 source with sampling 4 gives a 100x75 bitmap; max(1) keeps a very
        // small source at one pixel or more.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // With the canvas scaled, drawing at full size lands in the small bitmap;
        // FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // A row pass followed by a column pass equals the mean over a square of side 2*radius+1,
        // clipped at the borders, up to integer rounding, at far lower cost per pixel.
        boxBlur(pixels, buffer, width, height, radius, true);
        boxBlur(buffer, pixels, width, height, radius, false);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 一遍均值模糊：horizontal 为 true 时沿行，否则沿列。
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0;
                int r = 0;
                int g = 0;
                int b = 0;
                int count = 0;
                // The window is clipped at the edges, and count records how many pixels fell
                // inside, so border pixels average fewer neighbours instead of reading out of
                // range. Example: radius 2 at i=0 sums k=0..2, count 3; radius 0 copies each
                // pixel.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    // The flat array is row-major: along rows the pixel is at row line, column k;
                    // along columns it is at column line, row k.
                    int pixel = in[horizontal ? line * width + k : k * width + line];
                    // An unsigned shift keeps alpha in 0..255; the colour channels are masked to 8
                    // bits.
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    count++;
                }
                // Each channel average is truncated toward zero.
                out[horizontal ? line * width + i : i * width + line] =
                        (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text is the id followed by radius and sampling in decimal.
        messageDigest.update((ID + radius + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
