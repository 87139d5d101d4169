package com.netease.loginapi;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): quitting the SDK drops the
 * handlers that wait for its answers.
 */
public class QuitHandler {

    public static void quit() {
        NELoginAPIImpl.removeAllHandlers();
    }
}
