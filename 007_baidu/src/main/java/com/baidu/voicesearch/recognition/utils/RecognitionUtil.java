/*
 * Two static encoders: md5 hashes the text's UTF-8 bytes into hex, and toURLEncoded applies form
 * URL encoding in UTF-8.
 */
package com.baidu.voicesearch.recognition.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 百科请求签名用到的编码工具。
 */
public class RecognitionUtil {

    /**
     * 字符串的 MD5，32 位小写十六进制。
     */
    public static String md5(String text) {
        try {
            // A null text throws NullPointerException here, unlike toURLEncoded.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a signed byte into 0..255 so -1 prints "ff", and %02x pads 10 to
                // "0a", giving 32 characters for 16 bytes.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * 按 UTF-8 做 URL 编码，null 编为空串。
     */
    public static String toURLEncoded(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
