/*
 * Encrypts and decrypts strings with AES in CBC mode. encrypt puts a fresh random 16-byte IV in
 * front of the ciphertext and Base64-encodes the whole, and decrypt splits them apart again. The
 * key is passed as hex text, such as the 32 hex characters getKey makes from a seed.
 */
package com.netease.nis.bugrpt;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上报数据与本地存储的加解密：AES/CBC/PKCS5Padding，随机IV放在密文前，整体Base64编码
 */
public class CipherUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * 16 bytes is the AES block size, which is the IV length CBC requires.
     */
    private static final int IV_LENGTH = 16;

    /**
     * 由种子得到密钥：种子的MD5（十六进制）
     */
    public static String getKey(String seed) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(seed.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static SecretKeySpec keySpec(String key) {
        // Every two hex characters become one byte, so a 32-character key from getKey gives a
        // 16-byte, 128-bit AES key.
        byte[] bytes = new byte[key.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16);
        }
        return new SecretKeySpec(bytes, "AES");
    }

    public static String encrypt(String key, String content) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        byte[] result = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String content) throws Exception {
        byte[] data = Base64.decode(content, Base64.NO_WRAP);
        // Data no longer than the IV holds no cipher block, so it is rejected before the cipher
        // sees it.
        if (data.length <= IV_LENGTH) {
            throw new IllegalArgumentException("ciphertext too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key), new IvParameterSpec(data, 0, IV_LENGTH));
        // Decrypts only the bytes after the IV, which are the output of doFinal in encrypt.
        byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(decrypted, "UTF-8");
    }
}
