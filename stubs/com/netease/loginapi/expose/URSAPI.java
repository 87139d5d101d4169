package com.netease.loginapi.expose;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): the request a
 * {@link URSAPICallback} answers, with only the requests the app makes.
 */
public enum URSAPI {
    LOGIN,
    MOBILE_LOGIN
}
