/*
 * Helpers for a photo flow: createCameraFile picks a timestamped JPEG path, fileToBase64 reads a
 * file into a Base64 string, and deleteTempFile removes a file in the background.
 */
package com.baidu.voicesearch.activity.jiaojiao.utils;

import android.content.Context;
import android.util.Base64;

import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ThreadTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class JiaojiaoUtils {

    /**
     * Builds the path under the app's external "faceshow" directory; the millisecond timestamp in
     * the name keeps calls made in different milliseconds from sharing a file.
     */
    public static File createCameraFile(Context context) {
        File dir = context.getExternalFilesDir("faceshow");
        String fileName = "jiaojiao_" + System.currentTimeMillis() + ".jpg";
        return new File(dir, fileName);
    }

    /**
     * 将文件转成base64 字符串
     *
     * @param file
     * @return base64 字符串，失败时为 null
     */
    public static String fileToBase64(File file) {
        String base64 = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from available() and filled by a single read; only the bytes
            // that read reports are encoded.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    public static void deleteTempFile(final String filePath) {
        // Deletion runs on the IO executor, so this returns before the file is gone; only an
        // existing regular file is deleted, and the result is logged.
        ThreadTool.getIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                if (file.exists() && file.isFile()) {
                    boolean delete = file.delete();
                    Console.log.d("jiaojiao", "deleteTempFile: " + delete);
                }
            }
        });
    }
}
