/*
 * Decodes images from content URIs at a reduced size, turns them upright by their EXIF
 * orientation, and tints bitmaps by scaling color channels. decodeBitmapFromUri opens the URI
 * twice. The first pass is a bounds-only read in getAppropriateSampleSize that chooses
 * inSampleSize. The second pass decodes the pixels, reads the angle from the URI path with
 * getPictureDegree, and rotates with rotateBitmapByDegree, which recycles its input whenever it
 * returns a new bitmap. computeInitialSampleSize derives a raw factor from a pixel budget or a
 * minimum side, and computeSampleSize rounds that factor up to a power of two up to 8, or to a
 * multiple of 8 above that.
 */
package com.baidu.voicesearch.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 图片处理相关Util
 */
public class ImageUtil {

    /**
     * 根据图片url获取规定宽高的bitmap
     *
     * @param uri
     * @param minSideLength
     * @param maxNumOfPixels
     * @return 按规定最长边 或者 规定最大分辨率 确定压缩的图片
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri uri, int minSideLength, int maxNumOfPixels) {
        // Returns null for null arguments, a URI that cannot be opened, or an out-of-memory error
        // during decoding, so callers must handle null.
        if (context == null || uri == null) {
            return null;
        }
        InputStream currentStream = null;
        Bitmap bit = null;
        try {
            currentStream = context.getContentResolver().openInputStream(uri);
            int currentSize = getAppropriateSampleSize(currentStream, minSideLength, maxNumOfPixels);
            // The bounds-only decode has consumed the first stream, so it is closed and the URI
            // reopened before the real decode.
            closeSafely(currentStream);
            currentStream = context.getContentResolver().openInputStream(uri);
            if (currentStream == null) {
                return null;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = currentSize;
            // The URI path is handed to ExifInterface as a file path. When no readable file exists
            // there, getPictureDegree catches the error and returns 0, and the image is left
            // unrotated.
            String path = uri.getPath();
            if (path != null) {
                int degree = getPictureDegree(path);
                bit = BitmapFactory.decodeStream(currentStream, null, opts);
                if (degree != 0) {
                    if (bit != null) {
                        Bitmap tmpBitmap = rotateBitmapByDegree(bit, degree);
                        // rotateBitmapByDegree already recycles bit when it returns a different
                        // bitmap, so the isRecycled check keeps bit from being recycled twice.
                        if (tmpBitmap != bit && !bit.isRecycled()) {
                            bit.recycle();
                        }

                        return tmpBitmap;
                    }
                }
            } else {
                bit = BitmapFactory.decodeStream(currentStream, null, opts);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Closes whichever stream is still open, including the second stream on the early null
            // return.
            closeSafely(currentStream);
        }

        return bit;
    }

    /**
     * 获取合适的SampleSize的值
     *
     * @param is
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    public static int getAppropriateSampleSize(InputStream is, int minSideLength, int maxNumOfPixels) {
        // Falls back to 1, meaning full resolution, for a null stream, a header that cannot be
        // read, or any exception.
        if (is == null) {
            return 1;
        }
        int sampleSize = 1;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels. The
            // stream is left consumed.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            if (options.outHeight > 0 && options.outWidth > 0) {
                sampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sampleSize;
    }

    /**
     * A value of -1 for either limit means no limit. lowerBound is the smallest factor that brings
     * w*h down to maxNumOfPixels, and upperBound is the largest factor that keeps both sides at
     * least minSideLength. Example: 4000x3000 with maxNumOfPixels 1000000 and no side limit gives
     * ceil(sqrt(12)) = 4, and upperBound is 128, so the method returns 4.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int minSideLength, int maxNumOfPixels) {

        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / (double) maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / (double) minSideLength),
                        Math.floor(h / (double) minSideLength));
        // When the two limits conflict, the pixel budget wins. Example: 4000x3000 with
        // minSideLength 1000 and maxNumOfPixels 1000000 gives upperBound min(4, 3) = 3, which is
        // below lowerBound 4, so 4 is returned.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        // Example: an initial value of 3 doubles 1, 2, 4 and gives 4. An initial value of 9 gives
        // (9+7)/8*8 = 16, and 12 gives 19/8*8 = 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * 获取图片的旋转角度
     *
     * @param path
     * @return
     */
    public static int getPictureDegree(String path) {
        // Returns 0 for an empty path, an unreadable file, or any orientation other than the three
        // plain rotations, which includes the mirrored ones.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);

            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 根据角度旋转图片
     *
     * @param bitmap
     * @param degrees
     * @return
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap returnedBitmap = null;
        try {
            // The rotation matrix swaps the output width and height for 90 and 270 degrees, and
            // the true flag turns on bilinear filtering.
            returnedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // On out-of-memory the input comes back unrotated and is not recycled. Otherwise the input
        // is recycled, so callers must not use the argument afterwards.
        if (returnedBitmap == null) {
            returnedBitmap = bitmap;
        }
        if (bitmap != returnedBitmap) {
            bitmap.recycle();
        }

        return returnedBitmap;
    }

    /**
     * 安全关闭输入流/输出流
     *
     * @param c
     */
    public static void closeSafely(Closeable c) {
        // Close failures are printed and swallowed.
        try {
            if (c != null) {

                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变图片的色调
     *
     * @param bitmap
     * @param red
     * @param green
     * @param blue
     * @return
     */
    public static Bitmap getRGBImage(Bitmap bitmap, float red,
                                     float green, float blue) {
        // Draws into a new ARGB_8888 bitmap of the same size; the input bitmap is neither changed
        // nor recycled.
        Bitmap bmpTmp = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpTmp);
        Paint paint = new Paint();
        ColorMatrix colA = new ColorMatrix();
        // Multiplies each channel by its factor while alpha stays at 1. For example, red 0.5
        // halves every pixel's red value.
        colA.setScale(red, green, blue, 1);
        ColorMatrix colB = new ColorMatrix();
        // colB starts as the identity matrix, so after the concat it equals colA.
        colB.postConcat(colA);
        ColorMatrixColorFilter colorMatrixfilter = new ColorMatrixColorFilter(
                colB);
        paint.setColorFilter(colorMatrixfilter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bmpTmp;
    }
}
