package com.netease.npnssdk.receivers;

/**
 * Told when the device's network connection comes up or goes down.
 */
public interface ServiceVersionListener {
	public void onConnectivityChanged(boolean connected);
}
