/*
 * Persists Java-serialized objects as files under the app's internal files directory, one file per
 * name inside a subfolder ("info" by default), and resolves cache directories. Write, read and
 * remove all build the path through getStorageFile, which always creates the subfolder; only
 * writes and deleteStorage also create an empty file. A read can treat a file as expired by its
 * last-modified time and delete it instead of returning it. Errors are printed and swallowed, so
 * callers see failure only as a null or false result.
 */
package com.baidu.voicesearch.utils;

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
     * Resolves the path with isCreateFile true, so a missing file is first created empty and then
     * removed again.
     */
    public static void deleteStorage(Context mContext, String dir, String fileName) {
        File file = getStorageFile(mContext, dir, fileName, true);
        if (file != null && file.isFile()) {
            file.delete();
        }
    }

    public static void writeObjectToStorage(Context mContext, Object object, String fileName) {
        writeObjectToStorage(mContext, object, "info", fileName);
    }

    /**
     * FileOutputStream truncates earlier content before writing. The object and everything it
     * references must be serializable; otherwise writeObject throws and the exception is only
     * printed. Closing the ObjectOutputStream before the buffered stream flushes its data through
     * first.
     */
    public static void writeObjectToStorage(Context mContext, Object object, String dir,
                                            String fileName) {
        File f = getStorageFile(mContext, dir, fileName, true);
        BufferedOutputStream bo = null;
        ObjectOutputStream out = null;
        try {
            bo = new BufferedOutputStream(new FileOutputStream(f));
            out = new ObjectOutputStream(bo);
            out.writeObject(object);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SystemUtils.closeQuietly(out, bo);
        }
    }

    public static Object getObjectFromStorage(Context mContext, String fileName) {
        return getObjectFromStorage(mContext, "info", fileName, -1);
    }

    public static Object getObjectFromStorage(Context mContext, String fileName,
                                              long overdueTime) {
        return getObjectFromStorage(mContext, "info", fileName, overdueTime);
    }

    /**
     * Returns null when the file is missing, expired or unreadable. overdueTime is in
     * milliseconds, and zero or less disables expiry. Example: with overdueTime 3600000 and a file
     * last modified two hours ago, 7200000 > 3600000, so the file is deleted and null is returned.
     */
    public static Object getObjectFromStorage(Context mContext, String dir, String fileName,
                                              long overdueTime) {
        Object result = null;
        File f = getStorageFile(mContext, dir, fileName, false);

        // 判断文件是否存在
        if (f != null && f.exists()) {
            // 判断文件是否过时
            if (overdueTime > 0 &&
                    System.currentTimeMillis() - f.lastModified() > overdueTime) {
                removeObjectFromStorage(mContext, dir, fileName);
            } else {
                BufferedInputStream bis = null;
                ObjectInputStream ois = null;
                try {
                    bis = new BufferedInputStream(new FileInputStream(f.toString()));
                    ois = new ObjectInputStream(bis);
                    // Callers cast the result back to the written type. If the stored class no
                    // longer matches, readObject throws; that is caught below and the method
                    // returns null.
                    result = ois.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    SystemUtils.closeQuietly(ois, bis);
                }
            }
        }
        return result;
    }

    public static boolean removeObjectFromStorage(Context mContext, String fileName) {
        return removeObjectFromStorage(mContext, "info", fileName);
    }

    /**
     * Returns true only when the file existed and its delete succeeded.
     */
    public static boolean removeObjectFromStorage(Context mContext, String dir, String fileName) {
        File f = getStorageFile(mContext, dir, fileName, false);
        if (f != null && f.exists()) {
            return f.delete();
        }
        return false;
    }

    /**
     * The directory is created as a side effect even for reads. With isCreateFile false the
     * returned File may not exist, so callers check exists() themselves.
     */
    private static File getStorageFile(Context context, String dir, String fileName, boolean isCreateFile) {
        // 创建文件夹
        File f = new File(context.getApplicationContext().getFilesDir() + File.separator + dir);

        if (!f.exists()) {
            f.mkdirs();
        }

        // 创建文件
        f = new File(f, fileName);
        if (!f.exists() && isCreateFile) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    /**
     * 获取应用内部存储空间文件缓存路径
     */
    public static File getInternalCacheDirSafely(Context context, String configDirFileName) {
        // When getCacheDir returns null, a hard-coded internal cache path is used instead.
        // configDirFileName is then appended, and that directory is created.
        File documentPath = context.getCacheDir();
        String documentAbsPath;
        if (documentPath == null) {
            documentAbsPath = "/data/data/" + context.getPackageName() + "/cache/";
        } else {
            documentAbsPath = documentPath.getAbsolutePath();
        }
        documentAbsPath += File.separator + configDirFileName;
        File document = new File(documentAbsPath);
        if (!document.exists()) {
            document.mkdirs();
        }
        return document;
    }

    /**
     * 获取应用外部存取空间缓存路径
     */
    public static File getExternalCacheDirSafely(Context context, String configDirFileName) {
        // The external path <storage>/Android/data/<package>/<configDirFileName> is used only when
        // storage is mounted and write permission is granted, and it is not created here. Both
        // fallbacks return the internal cache root itself, without configDirFileName appended.
        File document = null;

        if (hasExternalStorageMounted(context) && hasExternalStoragePermission(context)) {
            document = new File(new File(new File(Environment.getExternalStorageDirectory(),
                    "Android"), "data"), context.getPackageName());
            document = new File(document, configDirFileName);
        }

        if (document == null) {
            document = context.getCacheDir();
        }

        if (document == null) {
            // context.getCacheDir()可能返回null
            document = new File("/data/data/" + context.getPackageName() + "/cache/");
        }

        return document;
    }

    /**
     * 删除文件夹下的所有文件和目录。
     * @param path 文件夹路径
     */
    public static void deleteAllFiles(String path) {
        // Deletes depth first: each subdirectory is emptied recursively before its own delete,
        // because File.delete does not remove a non-empty directory. The directory at path itself
        // is kept.
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            String[] childFilePaths = file.list();
            for (int i = 0; i < childFilePaths.length; i++) {
                File childFile;
                // Avoids a doubled separator when path already ends with one.
                if (path.endsWith(File.separator)) {
                    childFile = new File(path + childFilePaths[i]);
                } else {
                    childFile = new File(path + File.separator + childFilePaths[i]);
                }
                if (childFile.isFile()) {
                    childFile.delete();
                }
                if (childFile.isDirectory()) {
                    deleteAllFiles(path + "/" + childFilePaths[i]);
                    childFile.delete();
                }
            }
        }
    }

    /**
     * 获取外部sdcard是否可用
     */
    private static boolean hasExternalStorageMounted(Context context) {
        // A NullPointerException or IncompatibleClassChangeError leaves state empty, which counts
        // as not mounted.
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {

        } catch (IncompatibleClassChangeError e) {
        }
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * 检测是否有外部存储空间的权限
     */
    private static boolean hasExternalStoragePermission(Context context) {
        // Any Throwable from the permission check counts as not granted.
        boolean result = false;
        try {
            int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            result = (perm == PackageManager.PERMISSION_GRANTED);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }


}
