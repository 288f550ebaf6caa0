/*
 * Persists Java-serialized objects as files under the app's internal files directory, one file per
 * path inside a subdirectory named by key (default "info"), with optional age-based expiry on
 * read. Every store, read and remove goes through getStorageFile, which builds filesDir/key/path
 * and creates the directory, and for writes also the empty file. The remaining methods resolve
 * cache directories, with hard-coded fallbacks when the platform returns null, and recursively
 * empty a directory.
 */
package com.baidu.voicesearch.core.utils;

import com.baidu.voicesearch.utils.SystemUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StorageUtils {
    /**
     * Deletes the file only if it is a regular file. Because create is true, a missing file is
     * first created and then deleted, and the key directory is left in place.
     */
    public static void deleteStorage(Context context, String key, String path) {
        File file = getStorageFile(context.getApplicationContext(), key, path, true);
        if(file != null && file.isFile()) {
            file.delete();
        }
    }

    public static void writeObjectToStorage(Context context, Object object, String path) {
        writeObjectToStorage(context, object, "info", path);
    }

    /**
     * The file is created empty before serializing. If writeObject fails, for example on a
     * non-serializable object, an empty or partial file remains, and a later read of it fails and
     * returns null.
     */
    public static void writeObjectToStorage(Context context, Object object, String key, String path) {
        File file = getStorageFile(context.getApplicationContext(), key, path, true);
        ObjectOutputStream out = null;
        BufferedOutputStream bfs = null;
        try {
            bfs = new BufferedOutputStream(new FileOutputStream(file));
            out = new ObjectOutputStream(bfs);
            out.writeObject(object);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SystemUtils.closeQuietly(out, bfs);
        }
    }

    public static Object getObjectFromStorage(Context context, String path) {
        return getObjectFromStorage(context, "info", path, -1);
    }

    public static Object getObjectFromStorage(Context context, String path, long timeout) {
        return getObjectFromStorage(context, "info", path, timeout);
    }

    /**
     * A timeout of zero or less disables expiry; the short overloads pass -1. Otherwise age is
     * measured from the file's last-modified time: with timeout 60000 and a file written 90
     * seconds ago, 90000 > 60000, so the file is deleted and null is returned. Any failure while
     * deserializing also yields null.
     */
    public static Object getObjectFromStorage(Context context, String key, String path, long timeout) {
        File file = getStorageFile(context.getApplicationContext(), key, path, false);
        if (file == null || !file.exists()) {
            return null;
        }

        if (timeout > 0 && System.currentTimeMillis() - file.lastModified() > timeout) {
            removeObjectFromStorage(context, key, path);
            return null;
        }

        BufferedInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = new BufferedInputStream(new FileInputStream(file.toString()));
            objectInputStream = new ObjectInputStream(fileInputStream);
            return objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SystemUtils.closeQuietly(objectInputStream, fileInputStream);
        }
        return null;
    }

    public static boolean removeObjectFromStorage(Context context, String path) {
        return removeObjectFromStorage(context, "info", path);
    }

    /**
     * false covers both a missing file and a failed delete.
     */
    public static boolean removeObjectFromStorage(Context context, String key, String path) {
        File file = getStorageFile(context.getApplicationContext(), key, path, false);
        if (file == null || !file.exists()) {
            return false;
        }
        return file.delete();
    }

    /**
     * The key directory is created even for reads (create false), so a lookup can leave an empty
     * directory behind.
     */
    private static File getStorageFile(Context context, String key, String path, boolean create) {
        File directory = new File(context.getFilesDir() + File.separator + key);

        if (!directory.exists()) {
            directory.mkdirs();
        }

        File file = new File(directory, path);
        if (!file.exists() && create) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * When getCacheDir() returns null, the conventional internal cache path built from the package
     * name is used instead. The dirName subdirectory is created if absent.
     */
    public static File getInternalCacheDirSafely(Context context, String dirName) {
        File internalCacheDir = context.getCacheDir();
        if (null == internalCacheDir) {
            internalCacheDir = new File("/data/data/" + context.getPackageName() + "/cache/");
        }
        File file = new File(internalCacheDir.getAbsolutePath() + File.separator + dirName);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * The external location is used only when storage is mounted and write permission is granted,
     * and it is not created here. The fallbacks return the internal cache root itself, without
     * dirName appended.
     */
    public static File getExternalCacheDirSafely(Context context, String dirName) {
        File externalCacheDir = null;
        if (hasExternalStorageMounted(context) && hasExternalStoragePermission(context)) {
            File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
            dataDir = new File(dataDir, context.getPackageName());
            dataDir = new File(dataDir, dirName);
            externalCacheDir = dataDir;
        }
        if (null == externalCacheDir) {
            externalCacheDir = context.getCacheDir();
        }
        if (null == externalCacheDir) {
            externalCacheDir = new File("/data/data/" + context.getPackageName() + "/cache/");
        }

        return externalCacheDir;
    }

    /**
     * Empties the directory tree but keeps the directory at path itself; a missing path or a plain
     * file is left untouched. Subdirectories are emptied depth-first and then deleted, since
     * File.delete() only removes empty directories.
     */
    public static void deleteAllFiles(String path) {
        File file = new File(path);
        if (!file.exists()) {// 判断是否待删除目录是否存在
            return;
        }

        if (!file.isDirectory()) {// 判断是否是目录
            return;
        }
        String[] tempFileList = file.list();
        File temp = null;
        for (int i = 0; i < tempFileList.length; i++) {// 遍历所有子目录/文件并删除
            // Avoids a doubled separator when path already ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempFileList[i]);
            } else {
                temp = new File(path + File.separator + tempFileList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                deleteAllFiles(path + "/" + tempFileList[i]);// 先删除文件夹里面的文件
                temp.delete();// 再删除空文件夹
            }
        }
    }

    /**
     * If querying the state throws one of the caught errors, state stays empty and storage counts
     * as unmounted.
     */
    private static boolean hasExternalStorageMounted(Context context) {
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError e) {
            // Do nothing.
        }
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Any Throwable from the check is printed and treated as not granted.
     */
    private static boolean hasExternalStoragePermission(Context context) {
        boolean hasPermission = false;
        try {
            int ret = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (ret == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return hasPermission;
    }
}
