/*
 * Keeps the app's external and internal cache directories under a size limit in megabytes.
 * clearCache measures each directory with getFileOrFolderSize and, when one is over the limit,
 * empties it through deleteFolderOrFile. A size comes from a recursive walk that sums file
 * lengths, and is then scaled to the requested unit and rounded to two decimals. A separate String
 * formatter picks the unit by itself for display. The limit is a static field that clearCache
 * lowers for the light build and never sets back.
 */
package com.baidu.voicesearch.chatflow;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 缓存清理
 */

public class AppCache {

    /**
     * Unit selectors for getFileOrFolderSize; any other int makes formatFileSize return 0.
     */
    public static final int SIZETYPE_B = 1;// 获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;// 获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;// 获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;// 获取文件大小单位为GB的double值
    private static final String TAG = "cache";

    /**
     * Limit in MB that each cache directory's size is compared against.
     */
    public static final double DEFAULT_MAX_CACHE_SIZE = 10.0;
    /**
     * Shared by every clearCache call; once set to 3.0 for the light build it keeps that value for
     * later calls.
     */
    private static double maxCacheSize = DEFAULT_MAX_CACHE_SIZE;

    /**
     * Returns at once on a null context. Each directory is checked on its own, so a 12.4 MB
     * external cache is emptied while a 4 MB internal cache is left alone. Passing true also
     * removes the cache directory itself once it is empty.
     */
    public static void clearCache(Context context) {
        if (context == null) {
            return;
        }

        // 清除应用私有SD卡缓存的目录 sdcard/Android/data/包名/cache
        File fileExternal = context.getExternalCacheDir();

        //轻量版的话改为3M
        if (BuildConfigUtils.isLightVersion()){
            // Set before either directory is measured, so both checks use the 3 MB limit.
            maxCacheSize = 3.0;
        }
        // getExternalCacheDir can return null when shared storage is not available, and the
        // external check is then skipped.
        if (fileExternal != null) {
            double cacheSize = getFileOrFolderSize(fileExternal.getPath(), SIZETYPE_MB);
            Console.log.d(TAG, "sdcard/Android/data/" + context.getPackageName() + "/cache 目录下大小为：" + cacheSize + "MB");
            if (cacheSize > maxCacheSize) {
                deleteFolderOrFile(fileExternal.getPath(), true);
            }
        }

        File fileCahe = context.getCacheDir();
        if (fileCahe != null) {
            double cacheSize = getFileOrFolderSize(fileCahe.getPath(), SIZETYPE_MB);
            Console.log.d(TAG, "data/data/" + context.getPackageName() + "/cache 目录下大小为：" + cacheSize + "MB");
            if (cacheSize > maxCacheSize) {
                deleteFolderOrFile(fileCahe.getPath(), true);
            }
        }
    }

    /**
     * 取得文件或者目录的大小
     *
     * @param filePath
     * @param sizeType
     * @return double
     */
    public static double getFileOrFolderSize(String filePath, int sizeType) {
        // Any exception during the walk is logged and leaves blockSize at 0, so the caller gets
        // 0.0 rather than a partial sum. A path that does not exist is not a directory, and
        // getFileSize gives 0 for it.
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFolderSize(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Console.log.e("获取文件大小", "获取失败!");
        }
        return formatFileSize(blockSize, sizeType);
    }

    /**
     * Uses the same walk as getFileOrFolderSize but lets formatFileSize pick the unit, e.g. 1536
     * bytes gives "1.50KB". A failed walk yields "0B".
     */
    public static String getAutoFileOrFolderSize(String filePath) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFolderSize(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Console.log.e("获取文件大小", "获取失败!");
        }
        return formatFileSize(blockSize);
    }

    /**
     * 取得文件byte大小
     *
     * @param f
     * @return
     * @throws Exception
     */
    private static long getFileSize(File f) throws Exception {
        // A file that does not exist counts as 0 bytes.
        long size = 0;
        if (f.exists()) {
            size = f.length();
        }
        return size;
    }

    /**
     * 获取文件夹大小
     *
     * @param file File实例
     * @return long
     */
    private static long getFolderSize(File file) throws Exception {
        // Recurses into subdirectories and adds up file lengths. If listFiles returns null, the
        // exception goes up to getFileOrFolderSize or getAutoFileOrFolderSize, which then report
        // 0.
        long size = 0;
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + getFolderSize(fileList[i]);
            } else {
                size = size + getFileSize(fileList[i]);
            }
        }
        return size;
    }

    /**
     * Picks the unit from the byte count: below 1024 stays in B, below 1048576 is KB, below
     * 1073741824 is MB, and anything larger is GB. For example, 1572864 bytes becomes "1.50MB".
     * The DecimalFormat uses the default locale, so the decimal separator follows the device
     * setting.
     */
    private static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero returns "0B" without decimals, while 5 bytes becomes "5.00B".
        if (fileS == 0) {
            return "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 转换文件大小
     *
     * @param fileS
     * @return
     */
    private static double formatFileSize(long fileS, int sizeType) {
        // Locale.US fixes the decimal separator to a dot, so Double.valueOf can parse the text in
        // any device locale. The rounding happens through the text: 1572864 bytes with SIZETYPE_MB
        // is 1.5, which is formatted as "1.50" and parsed back to 1.5.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        double fileSizeLong = 0;
        switch (sizeType) {
            case SIZETYPE_B:
                fileSizeLong = Double.valueOf(df.format((double) fileS));
                break;
            case SIZETYPE_KB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case SIZETYPE_MB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case SIZETYPE_GB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
            // An unknown sizeType leaves the result at 0.
            default:
                break;
        }
        return fileSizeLong;
    }

    /**
     * 删除指定目录下文件及目录
     *
     * @param filePath
     * @param deleteThisPath
     */
    public static void deleteFolderOrFile(String filePath, boolean deleteThisPath) {
        // A null or empty path does nothing. Children are always deleted with deleteThisPath true,
        // so only the top path's own removal depends on the flag; with false, a directory is
        // emptied but kept.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 如果下面还有文件
                    File files[] = file.listFiles();
                    // Goes depth first, so a directory's contents are handled before the directory
                    // is tested for emptiness.
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderOrFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        // Files whose name contains hzmdl_dnn are kept on every pass. Every
                        // directory above such a file is kept too, because it never becomes empty.
                        if (!TextUtils.isEmpty(file.getName()) &&
                                !file.getName().contains("hzmdl_dnn")) {
                            file.delete();
                        }
                    } else {// 目录
                        // Tested after the loop has run, so a directory still holding a kept file
                        // stays in place.
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends this call, so children not yet visited at this level stay in
                // place.
                e.printStackTrace();
            }
        }
    }
}
