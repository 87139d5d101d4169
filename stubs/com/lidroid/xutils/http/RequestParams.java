package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's RequestParams (not served by any registry), with only the member the app
 * calls: the no-argument constructor. The app builds its parameters elsewhere; it only creates
 * this object and tests for the type.
 */
public class RequestParams {
    public RequestParams() {
    }
}
