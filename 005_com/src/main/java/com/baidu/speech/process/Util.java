/*
 * Static helpers for a speech module. They read a device id by reflection, check strings for
 * punctuation and extract zip archives under a target directory. Others delete files, compare
 * versions by their fourth dot-separated field and mask tokens in log text. The rest join byte
 * arrays and truncate files. Most helpers catch their own exceptions and report failure as false,
 * "" or null instead of throwing.
 */
package com.baidu.speech.process;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.speech.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class Util {

    private static final String TAG = "Util";

    private static String getDevName() {
        return "Device";
    }

    public static String getDevId(TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            return "";
        }

        try {
            // The name resolves to "getDeviceId"; a missing method, a non-String result or any
            // invocation failure all end in "".
            Method method = telephonyManager.getClass().getMethod("get" + getDevName() + "Id");
            Object devId = method.invoke(telephonyManager);
            if (devId instanceof String) {
                return (String) devId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses find, so one listed character anywhere, including a space, gives true; an empty string
     * gives false.
     */
    public static boolean containsInvalidChar(String str) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？ ]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Returns true only after every entry has been written; any exception returns false, and files
     * extracted before the failure stay on disk.
     */
    public static boolean unzip(String zipFileName, String outputDirectory) {
        LogUtil.d(TAG, "unzip file = " + zipFileName + ", path = " + outputDirectory);
        long start = System.currentTimeMillis();
        try {
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFileName));
            // Reads on in pass through to zin, so each inner copy loop ends at the current entry's
            // end.
            BufferedInputStream in = new BufferedInputStream(zin);
            try {
                ZipEntry entry;
                // Directory entries are skipped; parent directories are created for each file.
                while ((entry = zin.getNextEntry()) != null) {
                    if (entry.isDirectory()) {
                        continue;
                    }
                    File file = new File(outputDirectory, entry.getName());
                    // 防止条目名含 "../" 写出目标目录之外
                    if (!file.getCanonicalPath().startsWith(new File(outputDirectory).getCanonicalPath() + File.separator)) {
                        throw new IOException("invalid zip entry: " + entry.getName());
                    }
                    if (!file.exists()) {
                        (new File(file.getParent())).mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    BufferedOutputStream Bout = new BufferedOutputStream(out);
                    int b;
                    // Copies one byte per call; the buffered streams keep that from becoming one
                    // system call per byte.
                    while ((b = in.read()) != -1) {
                        Bout.write(b);
                    }
                    Bout.close();
                    out.close();
                    LogUtil.d(TAG, file + " unzip success");
                }
                in.close();
                zin.close();
                LogUtil.d(TAG, "unzip cost " + (System.currentTimeMillis() - start) + " ms");
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "unzip cost " + (System.currentTimeMillis() - start) + " ms");
        return false;
    }

    public static void deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Only non-directory entries are deleted; the directory tree itself, root included, remains. A
     * root that is a plain file is deleted directly.
     */
    public static void deleteAllFiles(String root) {
        LogUtil.d(TAG, "deleteAllFiles");
        if (TextUtils.isEmpty(root)) {
            return;
        }
        try {
            File rootFile = new File(root);
            if (!rootFile.exists() || !rootFile.isDirectory()) {
                if (rootFile.exists() && !rootFile.isDirectory()) {
                    deleteFile(root);
                }
                return;
            }
            File[] files = rootFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.exists() && file.isDirectory()) {
                        deleteAllFiles(file.getAbsolutePath());
                    } else if (file.exists()) {
                        LogUtil.d(TAG, "delete file = " + file.getAbsolutePath());
                        deleteFile(file.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null is ignored, and close failures are printed, never rethrown.
     */
    public static void closeSlient(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isNeedUpdate(String curV, String updateV, String updatedV, String md5) {
        LogUtil.d(TAG, "isNeedUpdate");
        if (TextUtils.isEmpty(updateV)) {
            LogUtil.e(TAG, "updateVersion is empty");
            return false;
        }
        if (TextUtils.isEmpty(curV)) {
            LogUtil.e(TAG, "curVersion is empty");
            return false;
        }

        try {
            int curVersion = Integer.parseInt(curV.split("\\.")[3]);
            int updateVersion = Integer.parseInt(updateV.split("\\.")[3]);
            if (curVersion == updateVersion) {
                if (TextUtils.isEmpty(updatedV)) {
                    return false;
                }
                return !updatedV.equals(md5);
            }
            if (curVersion < updateVersion) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isVersionMatch(String curV, String appV) {
        LogUtil.d(TAG, "isVersionMatch");
        if (TextUtils.isEmpty(appV)) {
            LogUtil.e(TAG, "updateVersion is empty");
            return false;
        }
        if (TextUtils.isEmpty(curV)) {
            LogUtil.e(TAG, "curVersion is empty");
            return false;
        }

        try {
            int curVersion = Integer.parseInt(curV.split("\\.")[3]);
            int appVersion = Integer.parseInt(appV.split("\\.")[3]);
            if (curVersion == appVersion) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isCurVersionLess(String curV, String updateV) {
        LogUtil.d(TAG, "isCurVersionLess");
        if (TextUtils.isEmpty(updateV)) {
            LogUtil.e(TAG, "updateVersion is empty");
            return false;
        }
        if (TextUtils.isEmpty(curV)) {
            LogUtil.e(TAG, "curVersion is empty");
            return false;
        }

        try {
            int curVersion = Integer.parseInt(curV.split("\\.")[3]);
            int updateVersion = Integer.parseInt(updateV.split("\\.")[3]);
            LogUtil.d(TAG, "curVersion = " + curVersion + ", updateV = " + updateVersion);
            return curVersion < updateVersion;
        } catch (Exception e) {
            LogUtil.d(TAG, "parse error");
            e.printStackTrace();
        }
        return false;
    }

    public static String hideToken(String log) {
        if (TextUtils.isEmpty(log)) {
            return "";
        }
        // "Bearer" plus up to 70 following characters, or "BDUSS" plus up to 180, becomes "***";
        // "." does not cross line terminators, so masking stops at a line end.
        String reg = "(Bearer.{0,70})|(BDUSS.{0,180})";
        return log.replaceAll(reg, "***");
    }

    public static byte[] concat(byte[] cacheBuff, byte[] buff) {
        // A null buff passes length 0, but the null branch returns cacheBuff before length is
        // used.
        return concat(cacheBuff, buff, buff == null ? 0 : buff.length);
    }

    /**
     * length is the number of leading bytes taken from buff. A null side returns the other array
     * itself, untrimmed. For example, a 3-byte cacheBuff with length 2 gives a 5-byte array.
     */
    public static byte[] concat(byte[] cacheBuff, byte[] buff, int length) {
        if (cacheBuff == null && buff == null){
            return null;
        }else if (cacheBuff == null){
            return buff;
        }else if (buff == null){
            return cacheBuff;
        } else {
            // copyOf zero-pads the new tail, which arraycopy then fills; a length larger than
            // buff.length throws IndexOutOfBoundsException.
            byte[] tempByte = Arrays.copyOf(cacheBuff, cacheBuff.length + length);
            System.arraycopy(buff, 0, tempByte, cacheBuff.length, length);
            return tempByte;
        }
    }

    /**
     * Folds left to right, so null entries are skipped and all-null input gives null. When only
     * one entry is non-null, that array itself is returned.
     */
    public static byte[] concat(byte[]... from){
        byte[] result = null;
        for (int i = 0; i < from.length; i++){
            byte[] tempByte = from[i];
            result = concat(result, tempByte);
        }
        return result;
    }

    public static void saveOutFile(String path, byte[] data){

    }

    public static void clearOutFile(String path){
        if(path == null || path.equals("")){
            return;
        }
        OutputStream os = null;
        try {
            // Opening without append truncates an existing file to zero length, or creates it when
            // the parent directory exists; the empty write adds nothing.
            os = new FileOutputStream(path);
            os.write(new String("").getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
