package com.netease.npnssdk.client;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts the push SDK sends to its servers, and small helpers around them.
 */
public class DeviceInfo {
	private static final String TAG = Logger.tagFor(DeviceInfo.class);

	/**
	 * Notification id of a push message: its message id.
	 */
	public static int generateId(int msgId) {
		return msgId;
	}

	/**
	 * An id shortened for logs: "a1b2c3d4" becomes "a1****d4"; four characters or fewer are
	 * masked whole.
	 */
	public static String mask(String id) {
		if (id == null) {
			return "null";
		}
		if (id.length() <= 4) {
			return "****";
		}
		return id.substring(0, 2) + "****" + id.substring(id.length() - 2);
	}

	/**
	 * The fields of a JSON object answer: numbers that fit an int as ints, other numbers as longs
	 * or doubles, booleans as booleans, everything else (objects and arrays too) as its JSON
	 * text. An answer that is not a JSON object gives an empty Bundle.
	 */
	public static Bundle parseResponse(String body) {
		Bundle bundle = new Bundle();
		try {
			JSONObject json = new JSONObject(body);
			Iterator keys = json.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				Object value = json.get(key);
				if (value instanceof Integer) {
					bundle.putInt(key, (Integer) value);
				} else if (value instanceof Long) {
					bundle.putLong(key, (Long) value);
				} else if (value instanceof Number) {
					bundle.putDouble(key, ((Number) value).doubleValue());
				} else if (value instanceof Boolean) {
					bundle.putBoolean(key, (Boolean) value);
				} else if (value != JSONObject.NULL) {
					bundle.putString(key, value.toString());
				}
			}
		} catch (JSONException e) {
			Logger.error(TAG, "JSONException:" + e.getMessage());
		}
		return bundle;
	}

	/**
	 * The device's build as query parameters: os, os_version, sdk_int, manufacturer, model.
	 */
	public static String getBuildInfo() {
		return "os=android"
				+ "&os_version=" + encode(Build.VERSION.RELEASE)
				+ "&sdk_int=" + Build.VERSION.SDK_INT
				+ "&manufacturer=" + encode(Build.MANUFACTURER)
				+ "&model=" + encode(Build.MODEL);
	}

	/**
	 * What the push server knows this device by: the MD5 of ANDROID_ID, manufacturer and model,
	 * the same on every start.
	 */
	public static String fingerPrint(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return PayloadHasher.hash(androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
