package com.netease.npnssdk.interfaces;

import android.content.Context;

import com.netease.npnssdk.core.SdkClient;

/**
 * The push SDK's entry for apps; each call hands on to SdkClient.
 */
public class b {

	/**
	 * Registers the app with the push service; pushes and statuses go to the receiver class
	 * (a BaseReceiver declared in the manifest).
	 */
	public static void a(Context context, String appKey, String token, Class receiver) {
		SdkClient.getInstance().registerPush3(context, appKey, token, receiver);
	}

	/**
	 * Switches the push service on or off; kept across starts.
	 */
	public static void a(boolean enable) {
		SdkClient.getInstance().enablePushService(enable);
	}

	/**
	 * Starts receiving pushes.
	 */
	public static void a() {
		SdkClient.getInstance().startReceivePushMessage2();
	}

	/**
	 * The device token, or null while the device is not bound yet.
	 */
	public static String b() {
		return SdkClient.getInstance().getDeviceToken();
	}

	/**
	 * Binds the alias to this device; an empty alias unbinds it.
	 */
	public static void a(String alias, ActionCallback callback) {
		SdkClient.getInstance().setAlias2(alias, callback);
	}
}
