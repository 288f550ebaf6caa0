/*
 * Computes the MD5 of a string or a file and the SHA-1 of a set of strings regardless of their
 * order; toHex renders each as lowercase hex. Failures are caught: the MD5 methods return null and
 * getSHA1 returns the empty string.
 */
package com.baidu.voicesearch.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * md5 与 sha1 摘要（小写十六进制）。
 */
public class Md5Util {

    public static String stringToMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The text is encoded as UTF-8 before hashing, so the same string gives the same
            // digest on every device.
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 文件不存在或读取失败时返回 null。
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        // Reads the file in 8 KB chunks so a large file is never loaded whole; try-with-resources
        // closes the stream on every path.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                // Only the bytes read this time are added, since the last chunk is usually shorter
                // than the buffer.
                digest.update(buffer, 0, length);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 签名：各参数按字典序排序后拼接，再取 sha1。
     */
    public static String getSHA1(String... values) {
        try {
            // Sorting a copy leaves the caller's array untouched and makes the result independent
            // of argument order: ("b","a") and ("a","b") both hash "ab". A null argument array
            // ends in the catch and gives the empty string.
            String[] sorted = values.clone();
            Arrays.sort(sorted);
            StringBuilder builder = new StringBuilder();
            for (String value : sorted) {
                builder.append(value);
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return toHex(digest.digest(builder.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0..255, and %02x pads to two digits:
            // byte -1 becomes ff and 10 becomes 0a.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
