/*
 * Encrypts bytes with an RSA public key in segments of at most 117 bytes, concatenates the cipher
 * blocks and returns them Base64-encoded. encrypt uses the embedded key, while encryptWithKey
 * accepts any Base64 X.509 public key.
 */
package com.baidu.duer.dcs.ces.util;

import com.baidu.duer.dcs.util.base64.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * rsa encryptor
 */
public final class RsaEncryptor {

    /**
     * 公钥
     */
    private static final String PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpCI+EyYj7sZFa8UjBpWG1Nrqj\r"
                    + "cXKhl+B3M7rwWwPsNVH8MwsiS1C6wGhh8+6CdERe66GGnE0VsbokG0lkbrBenmqt\r"
                    + "rjg/XX5JeTKbgNjcxVm0rVMDa5z68cAsix6lKdjY6aHTSyRG/MVNH5WEfq1r/YPc\r"
                    + "h+2T/by0/zm21aQh4QIDAQAB\r";

    /**
     * 使用内置公钥加密
     *
     * @param data 数据
     * @return Base64编码的加密数据
     * @throws Exception Exception
     */
    public static byte[] encrypt(byte[] data) throws Exception {
        return encryptWithKey(data, PUBLIC_KEY);
    }

    /**
     * 加密
     *
     * @param data 数据
     * @param key  Base64编码的公钥
     * @return Base64编码的加密数据
     * @throws Exception 异常
     */
    public static byte[] encryptWithKey(byte[] data, String key) throws Exception {
        // The key text is Base64-decoded and parsed as an X.509 SubjectPublicKeyInfo structure
        // into an RSA public key.
        byte[] keyBytes = Base64.decode(key, 0);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        int inputLen = data.length;
        int offLen = 0;// 偏移量
        int i = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For example, 300 input bytes are encrypted as segments of 117, 117 and 66 at offsets 0,
        // 117 and 234, and the next offset, 351, ends the loop. Empty input runs no segment and
        // yields the Base64 of an empty array.
        while (inputLen - offLen > 0) {
            byte[] cache;
            // 按每段最多117字节分段加密
            if (inputLen - offLen > 117) {
                cache = cipher.doFinal(data, offLen, 117);
            } else {
                cache = cipher.doFinal(data, offLen, inputLen - offLen);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the segment counter, so each segment starts at a
            // multiple of 117.
            offLen = 117 * i;// 下一段的起始位置
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        // The returned bytes are Base64 text, not raw ciphertext, which is why callers can turn
        // them straight into a String.
        return Base64.encode(encryptedData, 0);
    }
}
