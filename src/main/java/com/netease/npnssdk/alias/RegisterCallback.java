/*
 * Declares the callback that receives the registration status, app ID, device token and timed
 * session key.
 */
package com.netease.npnssdk.alias;

import com.netease.npnssdk.core.StatusInfo;
import com.netease.npnssdk.core.TimedString;

public interface RegisterCallback {
	public void onRegisterResult(StatusInfo status, String key, String device,
			TimedString session);
}
