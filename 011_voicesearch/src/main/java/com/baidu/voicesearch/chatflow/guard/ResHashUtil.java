/*
 * Maps a string to a bucket number by taking the MD5 hex digest, cutting a short slice starting at
 * its first digit, turning that slice into a decimal string in which each letter becomes its
 * character code, and reducing the parsed number modulo moder. getHashWithCount repeats this over
 * a chain of SHA-1 hex strings. Any failure inside getHash yields 0.
 */
package com.baidu.voicesearch.chatflow.guard;

import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;

public class ResHashUtil {

    private static final String TAG = "hash";

    /**
     * Example: the slice "3A" keeps 3 and turns A into 65, giving "365". The slice holds at most 8
     * chars, and each letter adds only two digits, so the number fits in a long. Empty or null
     * src, a moder of 0, or a first digit after index 24 (the slice would run past the 32-char
     * digest) all end in the catch and return 0.
     */
    public static int getHash(String src, int moder) {
        if (TextUtils.isEmpty(src)) {
            return 0;
        }
        try {
            String md5Str = md5String(src);
            Log.d(TAG, "getHash: " + md5Str);
            int numIndex = -1;
            for (int i = 0; i < md5Str.length(); i++) {
                if (Character.isDigit(md5Str.charAt(i))) {
                    numIndex = i;
                    break;
                }
            }
            String subString;
            // With no digit at all, the slice is the first seven characters rather than eight.
            if (numIndex < 0) {
                subString = md5Str.substring(0, 6 + 1);
            } else {
                subString = md5Str.substring(numIndex, numIndex + 8);
            }
            Log.d(TAG, "subString: " + subString);
            String asciiStr = strToAscii(subString);
            Log.d(TAG, "asciiStr: " + asciiStr);
            long hash = Long.parseLong(asciiStr) % moder;
            return (int) hash;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Each pass hashes the current src and then replaces it with its SHA-1 hex, so count 2 returns
     * getHash(shaString(src)). With count 0 or less, the first getHash value is returned.
     */
    public static int getHashWithCount(String src, int moder, int count) {
        int hash = getHash(src, moder);
        for (int i = count; i > 0; i--) {
            hash = getHash(src, moder);
            Log.d(TAG, "getHashWithCount hash->: " + hash);
            src = shaString(src);
            Log.d(TAG, "getHashWithCount sha->: " + src);
        }
        return hash;
    }

    /**
     * Returns the 32-char uppercase hex MD5 of src's bytes in the platform default charset, or ""
     * if the digest cannot be made.
     */
    public static String md5String(String src) {
        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            //计算md5函数
            byte[] bytes = md.digest(src.getBytes());
            //字节数组转换为字符串
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                //bt转换为16进制数
                String tmpStr = Integer.toHexString(b & 0xff);
                // Pads single-digit values so each byte gives exactly two chars, e.g. 0x0a becomes
                // "0a".
                if (tmpStr.length() == 1) {
                    tmpStr = "0" + tmpStr;
                }
                sb.append(tmpStr);
            }
            return sb.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将字符串进行SHA算法加密
     */
    public static String shaString(String src) {
        try {
            // 生成一个sha1加密计算摘要
            MessageDigest sMessageDigest = MessageDigest.getInstance("SHA-1");
            // 计算sha1()函数
            byte[] bytes = sMessageDigest.digest(src.getBytes());
            // 字节数组转换为字符串
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // bt转换为16进制数
                String tmpStr = Integer.toHexString(b & 0xff);
                if (tmpStr.length() == 1) {
                    tmpStr = "0" + tmpStr;
                }
                sb.append(tmpStr);
            }
            // The hex stays lowercase here, and that lowercase string is what the next
            // getHashWithCount round feeds into MD5.
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Keeps digits and replaces every other char with its decimal code.
     */
    public static String strToAscii(String value) {
        StringBuilder sbu = new StringBuilder(); //定义动态字符串对象
        char[] chars = value.toCharArray(); //将字符转换为字符数组
        for (int i = 0; i < chars.length; i++) {
            if (Character.isDigit(chars[i])) {
                sbu.append(chars[i]);
            } else {
                sbu.append((int) chars[i]);
            }
        }
        return sbu.toString();
    }

    /**
     * Expands each byte to eight '0'/'1' chars, most significant bit first, e.g. 5 gives
     * "00000101".
     */
    public static String bytesToBit(byte[] bytes){
        StringBuilder builder = new StringBuilder();
        for (byte item : bytes) {
            for (int i = 0; i < 8; i++) {
                int bit = (item >> 8 - (i + 1)) & 1;
                builder.append(bit);
            }
        }
        return builder.toString();
    }
}
