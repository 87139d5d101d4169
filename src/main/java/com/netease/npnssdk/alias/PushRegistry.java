/*
 * Entry points that each build one task and call execute: setAlias an AliasTask, register a
 * RegisterTask, and bindApp a BindAppTask. Each returns at once, and results arrive later through
 * the supplied callback.
 */
package com.netease.npnssdk.alias;

import com.netease.npnssdk.client.Logger;
import com.netease.npnssdk.core.TimedString;
import com.netease.npnssdk.interfaces.ActionCallback;

public class PushRegistry {
	static final String TAG = Logger.tagFor(PushRegistry.class);

	private TimedString client = new TimedString();

	public PushRegistry() {
		super();
	}

	public static void setAlias(String appID, String alias, String deviceID,
								String ticket, ActionCallback actionCb) {
		new AliasTask(appID, alias, deviceID, ticket, actionCb)
				.execute();
	}

	/*
	 * Register to CPNS.
	 */
	public void register(String appId, String ticket,
			String fingerPrint, RegisterCallback callback) {
		RegisterTask taskRegister = new RegisterTask(appId, ticket,
				fingerPrint, callback);
		taskRegister.execute();
	}

	/*
	 * Bind device ID to app.
	 */
	public void bindApp(String appId, String ticket, String deviceId,
			String alias, BindAppCallback cb) {
		BindAppTask task = new BindAppTask(appId, ticket, deviceId, alias, cb);
		// execute runs doInBackground off the calling thread, then onPostExecute on the main
		// thread, where the callback fires.
		task.execute();
	}
}
