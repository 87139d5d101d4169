package com.netease.loginapi.library.exception;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): a value could not be encrypted
 * or decrypted (for instance with a wrong key).
 */
public class CryptoException extends Exception {

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
