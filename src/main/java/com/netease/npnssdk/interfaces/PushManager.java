package com.netease.npnssdk.interfaces;

import android.content.Context;

import com.netease.npnssdk.core.SdkClient;

/**
 * The push SDK's entry for apps; each call hands on to SdkClient.
 */
public class PushManager {

	/**
	 * Registers the app with the push service; pushes and statuses go to the receiver class
	 * (a BaseReceiver declared in the manifest).
	 */
	public static void registerPush(Context context, String appKey, String token, Class receiver) {
		SdkClient.getInstance().registerPush(context, appKey, token, receiver);
	}

	/**
	 * Switches the push service on or off; kept across starts.
	 */
	public static void enablePushService(boolean enable) {
		SdkClient.getInstance().enablePushService(enable);
	}

	/**
	 * Starts receiving pushes.
	 */
	public static void startReceivePushMessage() {
		SdkClient.getInstance().startReceivePushMessage();
	}

	/**
	 * The device token, or null while the device is not bound yet.
	 */
	public static String getDeviceToken() {
		return SdkClient.getInstance().getDeviceToken();
	}

	/**
	 * Binds the alias to this device; an empty alias unbinds it.
	 */
	public static void setAlias(String alias, ActionCallback callback) {
		SdkClient.getInstance().setAlias(alias, callback);
	}
}
