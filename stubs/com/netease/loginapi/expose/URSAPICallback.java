package com.netease.loginapi.expose;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): the answer to a request, called
 * on the main thread.
 */
public interface URSAPICallback {

    void onSuccess(URSAPI api, Object data1, Object data2);

    /**
     * @param errorCode the SDK's error code (2002: the service could not be reached)
     * @param httpCode  the HTTP status of the answer, or 0 when none came
     */
    void onError(URSAPI api, int errorCode, int httpCode, Object data1, Object data2);
}
