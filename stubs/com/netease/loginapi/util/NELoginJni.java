package com.netease.loginapi.util;

/**
 * Stand-in for the URS sign-in SDK's native core (not served by any registry; the native library
 * is not part of this app). getConsts hands out constants that the native library keeps; the
 * stand-in answers with values of its own, which the local sign-in alone uses.
 */
public class NELoginJni {

    /**
     * @param index 2: the fixed key of the SDK's local store (AesCipher); 6: the name of the
     *              digest algorithm for the stored random key
     */
    public static String getConsts(int index) {
        switch (index) {
            case 2:
                return "urs-local-store-key";
            case 6:
                return "SHA-256";
            default:
                throw new IllegalArgumentException("no constant " + index);
        }
    }
}
