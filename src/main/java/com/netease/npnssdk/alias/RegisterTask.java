/*
 * Posts a form-encoded finger_print to the register endpoint on a background thread, with the
 * ticket header and a 30-second timeout, and stores the HTTP status and body in a Bundle.
 * onPostExecute parses token, session_key and timestamp from a 200 body and passes them to the
 * callback with the app ID. Any other status, or a parse failure, yields a failure StatusInfo with
 * a null device and session.
 */
package com.netease.npnssdk.alias;

import android.os.AsyncTask;
import android.os.Bundle;

import com.netease.cain.constants.GameConfig;
import com.netease.npnssdk.client.Logger;
import com.netease.npnssdk.core.StatusInfo;
import com.netease.npnssdk.core.TimedString;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterTask extends AsyncTask<Void, Void, Bundle> {
	private String appId;
	private String ticket;
	private String fingerPrint;
	private RegisterCallback callback;

	public RegisterTask(String appId, String ticket, String fingerPrint,
			RegisterCallback callback) {
		super();

		this.appId = appId;
		this.ticket = ticket;
		this.fingerPrint = fingerPrint;

		this.callback = callback;
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		Bundle msg = new Bundle();

		String route = GameConfig.pushUrl;

		route += String.format("sdk/v1/register/%s?v=1.1.5", appId);

		HashMap headers = new HashMap();
		headers.put("X-NPNs-Ticket", ticket);
		HashMap req = new HashMap();
		req.put("finger_print", fingerPrint);
		try {
			HttpResponse response = HttpClient.post(route,
					HttpClient.encodeParams(req), headers, 30000);
			// A null response or an encoding error leaves status_code absent; getInt then returns
			// 0 in onPostExecute, so the callback sees a failure with code 0.
			if (response != null) {
				msg.putInt("status_code", response.statusCode);
				if (response.body != null) {
					msg.putString("response_body", response.body);
				}
			}
		} catch (UnsupportedEncodingException e) {
			Logger.error(PushRegistry.TAG, e.getMessage());
		}
		return msg;
	}

	@Override
	public void onPostExecute(Bundle msg) {
		super.onPostExecute(msg);

		// With no callback, the result is discarded.
		if (callback != null) {
			int statusCode = msg.getInt("status_code");
			if (statusCode != 200) {
				StatusInfo status = new StatusInfo(statusCode,
						"Register to CPNs failed!");
				callback.onRegisterResult(status, appId, null, null);
			} else {
				String responseBody = msg.getString("response_body");
				String deviceToken = null;
				TimedString sessionKey = null;

				try {
					JSONObject response = new JSONObject(responseBody);
					// getString and getLong throw JSONException when a key is missing or can't be
					// converted, so a partial body lands in the failure branch, still carrying
					// code 200.
					deviceToken = response.getString("token");

					sessionKey = new TimedString();
					sessionKey.value = response.getString("session_key");
					sessionKey.timestamp = response.getLong("timestamp");

					StatusInfo status = new StatusInfo(statusCode,
							"Register to CPNs succeed!");
					callback.onRegisterResult(status, appId, deviceToken,
							sessionKey);
				} catch (JSONException e) {
					Logger.error(PushRegistry.TAG, "JSONException:" + e.getMessage());
					e.printStackTrace();
					StatusInfo status = new StatusInfo(statusCode,
							"Register to CPNs failed!");
					callback.onRegisterResult(status, appId, null, null);
				}
			}
		}
	}
}
