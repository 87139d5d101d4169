package com.netease.npnssdk.alias;

import com.netease.npnssdk.core.StatusInfo;
import com.netease.npnssdk.interfaces.ActionCallback;

/**
 * Binds an alias to a device: the device bind request of BindAppTask with the alias in its body
 * (an empty alias unbinds). The callback, which may be null, gets the server's code (0 when the
 * alias is bound) and the alias.
 */
class AliasTask extends BindAppTask {

	public AliasTask(String appId, final String alias, String deviceId, String ticket,
			final ActionCallback callback) {
		super(appId, ticket, deviceId, alias, new BindAppCallback() {
			@Override
			public void onBindResult(StatusInfo statusInfo, String deviceID) {
				if (callback != null) {
					callback.onResult(statusInfo.code, alias);
				}
			}
		});
	}
}
