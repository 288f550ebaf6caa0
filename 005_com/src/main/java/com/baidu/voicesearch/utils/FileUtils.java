/*
 * Groups independent static file helpers: reading and copying bundled assets, listing directories,
 * renaming and deleting files, checking external storage and free space, extracting zip archives
 * and encoding raw PCM recordings to MP3. Two private stream helpers are shared: readText for
 * UTF-8 text and copy for raw bytes. Failures come back as a false, empty or null result or an
 * unzip failure callback instead of a thrown IOException, so callers must check what they get.
 */
package com.baidu.voicesearch.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import com.baidu.voicesearch.core.utils.Md5Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件、assets 与解压工具。
 */
public class FileUtils {

    /**
     * unzipFile calls success after every entry has been written, or failure on the first
     * IOException, both on the calling thread.
     */
    public interface UnzipResultListener {
        void success();

        void failure();
    }

    public static String getFileMD5(File file) {
        return Md5Util.getFileMD5(file);
    }

    /**
     * 读取 assets 下的文本文件；不存在时返回空串。
     */
    public static String readAssertResource(Context context, String fileName) {
        // A missing asset makes open throw, which becomes an empty string, so callers cannot tell
        // a missing file from an empty one.
        try (InputStream in = context.getAssets().open(fileName)) {
            return readText(in);
        } catch (IOException e) {
            Console.log.e("FileUtils", "readAssertResource " + fileName + ": " + e.getMessage());
            return "";
        }
    }

    /**
     * 把 assets 下的文件复制到 destPath。
     */
    public static boolean copyAssetsToExternalFilesDir(Context context, String assetName, String destPath) {
        File dest = new File(destPath);
        // Parent directories are created first so FileOutputStream can open the target; a mkdirs
        // failure surfaces as the IOException below.
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            Console.log.e("FileUtils", "copyAssets " + assetName + ": " + e.getMessage());
            // Removes a partly written copy so no truncated file stays at destPath.
            dest.delete();
            return false;
        }
    }

    /**
     * assets 目录 path 下的全部文件路径（path/名字）。
     */
    public static List<String> getPathList(AssetManager assetManager, String path) {
        List<String> pathList = new ArrayList<>();
        if (assetManager == null) {
            return pathList;
        }
        try {
            String[] names = assetManager.list(path);
            if (names != null) {
                for (String name : names) {
                    // list returns bare names, so the prefix makes each usable with
                    // AssetManager.open; for example, path "skins" and name "a.png" give
                    // "skins/a.png".
                    pathList.add(path + File.separator + name);
                }
            }
        } catch (IOException e) {
            Console.log.e("FileUtils", "getPathList " + path + ": " + e.getMessage());
        }
        return pathList;
    }

    /**
     * 目录下的文件路径；recursive 为 true 时包含子目录中的文件。
     */
    public static ArrayList<String> getFiles(String dirPath, boolean recursive) {
        ArrayList<String> files = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory, which gives an empty
        // list, the same as a null dirPath.
        File[] children = dirPath == null ? null : new File(dirPath).listFiles();
        if (children == null) {
            return files;
        }
        for (File child : children) {
            if (child.isFile()) {
                files.add(child.getAbsolutePath());
            } else if (recursive && child.isDirectory()) {
                files.addAll(getFiles(child.getAbsolutePath(), true));
            }
        }
        return files;
    }

    /**
     * 外部存储 files/folder 下是否有文件 fileName。
     */
    public static boolean isExistFileInFolder(Context context, String folder, String fileName) {
        if (context == null) {
            return false;
        }
        File dir = context.getExternalFilesDir(folder);
        // getExternalFilesDir can return null when external storage is unavailable, which counts
        // as not found; a directory named fileName also gives false.
        return dir != null && new File(dir, fileName).isFile();
    }

    public static boolean renameFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        if (!oldFile.exists()) {
            return false;
        }
        // An existing target is deleted first so renameTo can take its name; if the rename then
        // fails, that target is already gone.
        if (newFile.exists()) {
            newFile.delete();
        }
        return oldFile.renameTo(newFile);
    }

    public static boolean deleteSingleFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * path 所在分区的可用空间是否大于 needBytes。
     */
    public static boolean checkStorageSpace(String path, long needBytes) {
        try {
            StatFs statFs = new StatFs(path);
            // The comparison is strictly greater, so exactly needBytes free returns false; an
            // invalid path makes StatFs throw, which also returns false.
            return statFs.getAvailableBytes() > needBytes;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 读取文件的第一行（去掉首尾空白）；读取失败时返回 null。
     */
    public static String getFileOutputString(String path) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path),
                StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            // Only the first line is read; an empty file gives null, not an empty string.
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 把 zip 解压到 destDir，在调用线程上完成后回调。
     */
    public static void unzipFile(String zipPath, String destDir, UnzipResultListener listener) {
        File dest = new File(destDir);
        dest.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Each entry's canonical path must lie inside destDir. A name such as "../x"
                // aborts the whole extraction with failure, and entries written before it stay on
                // disk. The appended separator stops a sibling directory like "dest2" from
                // matching "dest".
                if (!out.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
                    throw new IOException("zip entry outside destDir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parents are created because an archive may list a file before its directory
                    // entry, or without one.
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        // copy reads until the ZipInputStream reports the end of the current
                        // entry, so each file receives only that entry's bytes.
                        copy(in, os);
                    }
                }
            }
        } catch (IOException e) {
            Console.log.e("FileUtils", "unzipFile " + zipPath + ": " + e.getMessage());
            if (listener != null) {
                listener.failure();
            }
            return;
        }
        if (listener != null) {
            listener.success();
        }
    }

    private static String readText(InputStream in) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        char[] buffer = new char[4096];
        int length;
        while ((length = reader.read(buffer)) != -1) {
            builder.append(buffer, 0, length);
        }
        return builder.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }

    /**
     * Encodes a recording (16 kHz, 16-bit little-endian mono PCM) as MP3. Returns false when the
     * PCM file cannot be read or the MP3 file cannot be written.
     */
    public static boolean convertAudioFiles(String pcmPath, String mp3Path) {
        javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat(16000f, 16, 1, true, false);
        de.sciss.jump3r.lowlevel.LameEncoder encoder = new de.sciss.jump3r.lowlevel.LameEncoder(format, 32,
                de.sciss.jump3r.lowlevel.LameEncoder.CHANNEL_MODE_MONO, de.sciss.jump3r.lowlevel.LameEncoder.QUALITY_MIDDLE, false);
        try (InputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(mp3Path)) {
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int read;
            while ((read = in.read(pcm)) > 0) {
                // A read can return an odd byte count; subtracting read % 2 encodes only whole
                // 16-bit samples, so 4097 bytes read gives 4096 encoded.
                int encoded = encoder.encodeBuffer(pcm, 0, read - read % 2, mp3);
                out.write(mp3, 0, encoded);
            }
            // encodeFinish flushes the samples still buffered in the encoder; its output is
            // written last to complete the MP3.
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            encoder.close();
        }
    }
}
