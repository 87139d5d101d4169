/*
 * The Base64 and AES steps are separate calls that the caller combines: encrypt then encode before
 * sending, decode then decrypt on the way back.
 */
package com.netease.cain.helper;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录 token / ticket 的加解密：AES（ECB/PKCS5Padding），密文用 Base64（不换行）传输。
 * 出错时返回 null。
 */
public class CryptoUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Base64 文本转字节
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Malformed Base64 raises IllegalArgumentException, which becomes null like every
            // other failure here.
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 字节转 Base64 文本
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return doFinal(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return doFinal(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] doFinal(int mode, byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key must be 16, 24 or 32 bytes long; any other length fails in init and gives
            // null.
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            // Decrypting with the wrong key or damaged data normally fails the padding check and
            // also gives null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
