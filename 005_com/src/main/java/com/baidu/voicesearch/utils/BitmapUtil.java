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
 * 拍照图片的读写：读成位图、存到应用外部文件目录、转成 base64 上传。
 */
public class BitmapUtil {

    public static Bitmap getImage(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 以 PNG 存到 getExternalFilesDir(dirName)/fileName，返回该文件；失败时为 null。
     */
    public static File saveBitmapAsFile(Context context, String dirName, String fileName, Bitmap bitmap) {
        File dir = context.getExternalFilesDir(dirName);
        if (dir == null || bitmap == null) {
            return null;
        }
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            Console.log.e("BitmapUtil", "saveBitmapAsFile " + fileName + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * JPEG 压缩后的 base64（不换行）。
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
