/*
 * Holds the AES key that NEConfig uses to encrypt its stored values. The key starts as a fixed
 * value from native code. If preferences hold an encrypted random key, initAesKey decrypts it with
 * a hex digest of the server public key and uses it instead. SdkManager creates one during init
 * and reads the key through getAesKey.
 */
package com.netease.loginapi;

import android.content.Context;
import android.text.TextUtils;

import com.netease.loginapi.expose.SDKInitException;
import com.netease.loginapi.util.AesCipher;
import com.netease.loginapi.util.NELoginJni;
import com.netease.loginapi.util.Trace;

import java.security.MessageDigest;

class AesKeyManager {
    static final String STORAGE_KEY = "URSRSK_0";

    // 用于本地加密存储的AES Key, 默认使用native层提供的固定值
    private String aesKey;
    
    AesKeyManager() throws SDKInitException {
        aesKey = NELoginJni.getConsts(2);
    }
    
    /**
     * Returns lowercase hex, two characters per byte: negative bytes are shifted into 128..255 and
     * values below 0x10 get a leading zero, e.g. -1 gives "ff" and 5 gives "05"; any failure
     * returns null.
     */
    private String digestHex(String content) {
        try {
            MessageDigest md = MessageDigest.getInstance(NELoginJni.getConsts(6));
            byte[] bytes = md.digest(content.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                int hexValue = bytes[i];
                if (hexValue < 0) hexValue += 256;
                if (hexValue < 0x10) sb.append("0");
                sb.append(Integer.toHexString(hexValue));
            }
            return sb.toString();
        } catch (Exception ignored) {
            return null;
        }
    }

    String getAesKey() {
        return aesKey;
    }
    
    void initAesKey(Context context, String serverPubKey) throws SDKInitException {
        try {
            String encryptedRawKey = NEConfig.getPrefs().getString(STORAGE_KEY, null);
            if (!TextUtils.isEmpty(encryptedRawKey)) {
                // 本地存有加密的随机Key时, 用服务器公钥的摘要解密
            	String aesAuthKey = digestHex(serverPubKey);
                // A null or empty digest aborts init, and the message records NULL or the digest
                // length.
                if (TextUtils.isEmpty(aesAuthKey))
                    throw new SDKInitException("KM init failed with ekey exist (MDLE_" 
                            + (aesAuthKey == null ? "NULL" : aesAuthKey.length()) + ")");
                // An empty decryption result is treated as a bad stored key rather than used.
                String storedKey = AesCipher.decrypt(encryptedRawKey, aesAuthKey);
                if (TextUtils.isEmpty(storedKey))
                    throw new SDKInitException("KM init failed (INVALID EKEY)");
                aesKey = storedKey;
                Trace.p(getClass(), "使用随机AES Key");
            } else {
            	Trace.p(getClass(), "使用固定AES Key");
            }
        } catch (Exception e) {
            // Every failure, including the SDKInitExceptions thrown above, is rewrapped as one
            // generic init failure with the cause attached.
            throw new SDKInitException("KM init failed", e);
        }
    }

}
