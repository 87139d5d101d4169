/*
 * Holds an HTTP status code and response text; HttpClient sets the text only for status 200.
 */
package com.netease.npnssdk.alias;

public class HttpResponse {
	public int statusCode;
	public String body;
}
