/*
 * IplayException subtype that takes no code or extra message, so getExceptionCode returns 0.
 */
package com.netease.cain.exception;

public class UnsupportLightModeException extends IplayException {
    public UnsupportLightModeException() {
        super();
    }

    public UnsupportLightModeException(String message) {
        super(message);

    }
}
