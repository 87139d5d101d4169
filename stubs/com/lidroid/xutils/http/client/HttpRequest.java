package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's HttpRequest (not served by any registry), with only the member the app
 * calls: the HTTP method enum, limited to the methods the app uses.
 */
public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
