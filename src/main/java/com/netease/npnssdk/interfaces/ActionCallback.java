package com.netease.npnssdk.interfaces;

/**
 * Result of an alias request: code 0 when the push server took it, otherwise the server's or the
 * SDK's error code (10001: the push service is not registered yet).
 */
public interface ActionCallback {
	public void onResult(int code, String alias);
}
