/*
 * Static bitmap helpers: decode a file, turn a bitmap into JPEG Base64 text, and write one as a
 * PNG under the app's external files directory. bitmapToBase64 returns null for a null bitmap, and
 * saveBitmapAsFile ignores a null context or bitmap.
 */
package com.baidu.voicesearch.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具：读取照片、转 Base64、存到应用的外部文件目录。
 */
public class BitmapUtil {

    /**
     * 按原尺寸读取图片文件，读不出时为 null。
     */
    public static Bitmap getImage(String path) {
        // No scaling or sampling, so a large photo is decoded at full size in memory.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 图片压成 JPEG 后编码为 Base64 字符串，bitmap 为 null 时返回 null。
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; Base64.DEFAULT inserts a line break every 76
        // characters.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 以 PNG 存到 getExternalFilesDir(dirName)/fileName，已有的同名文件被覆盖。
     */
    public static void saveBitmapAsFile(Context context, String dirName, String fileName, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return;
        }
        File dir = context.getExternalFilesDir(dirName);
        // Gives up silently when external storage is unavailable (null) or the folder can't be
        // created.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        // try-with-resources closes the stream even when writing fails; write errors are only
        // printed.
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
