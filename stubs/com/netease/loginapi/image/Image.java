package com.netease.loginapi.image;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): the SDK's image (captcha) cache.
 * The local sign-in asks for no captcha, so the cache never holds anything to release.
 */
public class Image {

    public static void destroy() {
    }
}
