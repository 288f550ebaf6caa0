/*
 * Converts images into Base64 text. One path reads a file's raw bytes and encodes them. The other
 * decodes an image file into a bitmap, shrinks it to at most 320 pixels wide, and passes it to
 * BitmapUtil for encoding.
 */
package com.baidu.voicesearch.faceshow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.baidu.voicesearch.utils.BitmapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FaceUtil {

    /**
     * 读取文件内容并编码为Base64字符串
     *
     * @param filePath 文件
     * @return Base64字符串，失败时为null
     */
    public static String fileToBase64(File filePath) {
        InputStream inputStream = null;
        String encodedString = null;
        try {
            inputStream = new FileInputStream(filePath);

            // The buffer is sized from available(), and only the count that read returns is
            // encoded.
            byte[] buffer = new byte[inputStream.available()];
            int size = inputStream.read(buffer);
            encodedString = Base64.encodeToString(buffer, 0, size,
                    Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return encodedString;
    }

    /**
     * Scaling runs before encoding, so any image wider than 320 pixels is encoded at the reduced
     * size.
     */
    public static String getBase64Bitmap(String path) {
        Bitmap bitmapTemp = scaleBitmap(path);
        return BitmapUtil.bitmapToBase64(bitmapTemp);
    }

    public static Bitmap scaleBitmap(String path) {
        Bitmap originBitmap = BitmapFactory.decodeFile(path);

        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();
        int maxWidth = 320;
        Log.d("faceshow", "originBitmap: " + width);

        // Height keeps the aspect ratio. For example, 640x480 gives a ratio of 0.5 and becomes
        // 320x240, while images 320 or fewer pixels wide are returned as decoded.
        if(width > maxWidth) {
            float ratio = (float) maxWidth / width;

            width = maxWidth;
            height = (int) (ratio * height);

            originBitmap = Bitmap.createScaledBitmap(originBitmap, width, height, true);
        }

        Log.d("faceshow", "afterBitmap: " + width);

        return originBitmap;
    }
}
