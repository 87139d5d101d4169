/*
 * Posts a bind request for one app and device ID on a background thread, then reports the result
 * on the main thread. doInBackground builds the URL from GameConfig.pushUrl, adds the ticket
 * header and an optional JSON alias body, calls HttpClient.post, and packs the server's code and
 * description into a Bundle. onPostExecute turns that Bundle into a StatusInfo and hands it, with
 * the device ID, to the callback.
 */
package com.netease.npnssdk.alias;

import android.os.AsyncTask;
import android.os.Bundle;

import com.netease.cain.constants.GameConfig;
import com.netease.npnssdk.client.DeviceInfo;
import com.netease.npnssdk.client.Logger;
import com.netease.npnssdk.core.StatusInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bind NPNs with the device ID and app ID.
 */
class BindAppTask extends AsyncTask<Void, Void, Bundle> {
	private String appId;
	private String deviceId;
	private String ticket;
	private String alias;

	private BindAppCallback callback;

	public BindAppTask(String appId, String ticket, String deviceID,
			String alias, BindAppCallback callback) {
		super();

		this.appId = appId;
		this.ticket = ticket;
		this.deviceId = deviceID;
		this.alias = alias;
		this.callback = callback;
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		Bundle msg = new Bundle();

		// Construct the bind URL.
		String route = GameConfig.pushUrl;
		route += String.format("sdk/v1/device/%s/%s/1?v=1.1.5", appId, deviceId);
		try {
			HashMap headers = new HashMap();
			headers.put("X-NPNs-Ticket", ticket);

			String content = null;
			// With a null alias the POST carries no body and no Content-Type header.
			if (alias != null) {
				JSONObject jsonTmp = new JSONObject();
				jsonTmp.put("alias", alias);
				content = jsonTmp.toString();
				headers.put("Content-Type", "application/json");
			}

			// -1 unless the server answered: only its code 0 means the device is bound.
			int statusCode = -1;
			String message = "";

			HttpResponse response = HttpClient.post(route, content, headers);
			// A null response, a non-200 reply or a null body leaves statusCode at -1; for
			// example, an HTTP 500 reaches the callback as code -1.
			if (response != null && response.statusCode == 200) {
				if (response.body != null) {
					Bundle bundleTmp = DeviceInfo.parseResponse(response.body);
					statusCode = bundleTmp.getInt("code");
					message = bundleTmp.getString("description");
				}
			}

			msg.putInt("status_code", statusCode);
			msg.putString("status_message", message);

		} catch (JSONException e) {
			e.printStackTrace();
			Logger.error(PushRegistry.TAG, "JSONException:" + e.getMessage());
		}

		return msg;
	}

	@Override
	public void onPostExecute(Bundle msg) {
		super.onPostExecute(msg);

		if (callback == null) {
			Logger.warn(PushRegistry.TAG, "BindAppCallback not set!");
		} else {
			// The -1 default covers a Bundle with no status_code, which is what a JSONException
			// leaves behind; any nonzero code gets the fixed failure text instead of the server's
			// description.
			final StatusInfo statusInfo = new StatusInfo(msg.getInt(
					"status_code", -1));
			if (statusInfo.code != 0) {
				statusInfo.message = "Register APP to NPNs failed!";
			} else {
				statusInfo.message = msg.getString("status_message");
			}

			callback.onBindResult(statusInfo, deviceId);
		}
	}
}
