package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException (not served by any registry), with only the member the app
 * calls: the no-argument constructor.
 */
public class HttpException extends Exception {
    public HttpException() {
    }
}
