package com.netease.npnssdk.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.netease.npnssdk.core.ConnectionService;

/**
 * Asks the ConnectionService of this app for its version: binds it, sends a version request
 * (what 6) and hands the answer (what 7, "version") to the callback, then unbinds. When the
 * service cannot be bound the callback gets version 0 at once.
 */
public class ServiceConnector {
	static final String TAG = Logger.tagFor(ServiceConnector.class);

	private final VersionCallback callback;

	public ServiceConnector(VersionCallback callback) {
		this.callback = callback;
	}

	public void queryVersion(Context context) {
		ComponentName name = new ComponentName(context.getPackageName(),
				ConnectionService.class.getName());
		Intent intent = new Intent();
		intent.setComponent(name);
		VersionQuery query = new VersionQuery(context, name, callback);
		if (!context.bindService(intent, query, Context.BIND_AUTO_CREATE)) {
			Logger.error(TAG, "Bind to " + name.getClassName() + " for its version failed!");
			context.unbindService(query);
			callback.onVersionResult(name, 0);
		}
	}
}
