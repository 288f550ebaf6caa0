/*
 * Turns drawables into bitmaps and lays a mask over a background. combineBitmap draws into a new
 * bitmap and leaves both inputs unchanged.
 */
package com.baidu.voicesearch.user.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmaps for the skin share picture.
 */
public class UserBitmapUtil {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable backed by a bitmap returns that same bitmap, not a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1; the floor of 1 keeps createBitmap from
        // getting a size of zero or less.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before drawing, or nothing is drawn; note that this call also changes
        // the drawable's own bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The background with the mask drawn over it, scaled to the background's size.
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        if (mask != null) {
            // A null source rect takes the whole mask and stretches it over the destination, so a
            // mask of any size covers the entire result.
            canvas.drawBitmap(mask, null, new Rect(0, 0, background.getWidth(), background.getHeight()), null);
        }
        return result;
    }
}
