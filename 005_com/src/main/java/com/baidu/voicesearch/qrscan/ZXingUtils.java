/*
 * Encodes text as a square QR code of the given pixel size and renders it into an ARGB bitmap
 * pixel by pixel. It can draw a logo scaled into the centre square. Empty content, a size of zero
 * or less, or an encoding failure gives null, and the logo variants then return null too. Plain
 * codes use correction level M; the two-argument logo variant uses H.
 */
package com.baidu.voicesearch.qrscan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片（黑码白底，可在中间放 logo）。
 */
public class ZXingUtils {

    /**
     * logo 边长占二维码边长的比例。
     */
    private static final float LOGO_SCALE = 0.2f;

    public static Bitmap createQRCode(String content, int size) {
        return createQRCode(content, size, ErrorCorrectionLevel.M);
    }

    public static Bitmap createQRCodeWithLogo(String content, int size, Bitmap logo) {
        // 中间盖了 logo，用高纠错级别
        return createQRCodeWithLogo(content, size, logo, ErrorCorrectionLevel.H);
    }

    /**
     * highCorrection 为 true 时用最高纠错级别（H），否则用 M。
     */
    public static Bitmap createQRCodeWithLogo(String content, int size, Bitmap logo, boolean highCorrection) {
        return createQRCodeWithLogo(content, size, logo,
                highCorrection ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
    }

    public static Bitmap createQRCodeWithLogo(String content, int size, Bitmap logo, ErrorCorrectionLevel level) {
        Bitmap qrCode = createQRCode(content, size, level);
        if (qrCode == null || logo == null) {
            return qrCode;
        }
        // The canvas can draw here because createBitmap with a config returns a mutable bitmap.
        Canvas canvas = new Canvas(qrCode);
        // Example: size 400 gives logoSize 80 and left = top = 160, so the logo fills 160..240 on
        // both axes. It is stretched to that square whatever its own aspect ratio.
        int logoSize = (int) (size * LOGO_SCALE);
        int left = (size - logoSize) / 2;
        int top = (size - logoSize) / 2;
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        return qrCode;
    }

    private static Bitmap createQRCode(String content, int size, ErrorCorrectionLevel level) {
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // The UTF-8 hint makes non-ASCII text, such as Chinese, encode as UTF-8 bytes.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, level);
            // MARGIN is the quiet zone in modules; 1 keeps the white border much thinner than
            // ZXing's default.
            hints.put(EncodeHintType.MARGIN, 1);
            // QRCodeWriter scales the code to at least the requested size, so reading size by size
            // cells stays within the matrix.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // The pixel array is row-major (index y*size + x), matching the stride of size
                    // passed to setPixels.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
