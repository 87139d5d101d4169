/*
 * Declares the callback that receives an integer error code from the producer thread.
 */
package com.netease.npnssdk.alias;

public interface ErrorListener {
	public void onError(int errorCode);
}
