package com.netease.npnssdk.client;

import android.content.ComponentName;

/**
 * Receives the version of the ConnectionService that ServiceConnector asked, or 0 when none
 * answered.
 */
public interface VersionCallback {
	public void onVersionResult(ComponentName name, int versionCode);
}
