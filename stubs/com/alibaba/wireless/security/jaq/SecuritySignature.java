package com.alibaba.wireless.security.jaq;

import android.content.Context;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Alibaba JAQ's SecuritySignature (not served by any registry), with only the members
 * the app calls. It signs locally with HmacSHA256, keyed by the UTF-8 bytes of the key name it is
 * given, and returns the MAC as lowercase hex. A server expecting the vendor's signature will not
 * accept it.
 */
public class SecuritySignature {
    /** Error code: SecurityInit.Initialize has not succeeded. */
    static final int ERROR_NOT_INITIALIZED = 2;
    /** Error code: no input or no key name. */
    static final int ERROR_BAD_ARGUMENT = 3;
    /** Error code: the platform could not compute the MAC. */
    static final int ERROR_CRYPTO = 4;

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public SecuritySignature(Context context) {
    }

    public String sign(String input, String keyName) throws JAQException {
        if (!SecurityInit.isInitialized()) {
            throw new JAQException("SecurityInit.Initialize has not been called", ERROR_NOT_INITIALIZED);
        }
        if (input == null || keyName == null || keyName.isEmpty()) {
            throw new JAQException("input and key name are required", ERROR_BAD_ARGUMENT);
        }
        byte[] mac;
        try {
            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(keyName.getBytes(UTF_8), "HmacSHA256"));
            mac = hmac.doFinal(input.getBytes(UTF_8));
        } catch (Exception e) {
            throw new JAQException("HmacSHA256 failed", ERROR_CRYPTO, e);
        }
        char[] out = new char[mac.length * 2];
        for (int i = 0; i < mac.length; i++) {
            out[2 * i] = HEX[(mac[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[mac[i] & 0xf];
        }
        return new String(out);
    }
}
