/*
 * Declares the callback that receives a bind request's status and the device ID it used.
 */
package com.netease.npnssdk.alias;

import com.netease.npnssdk.core.StatusInfo;

public interface BindAppCallback {
	public void onBindResult(StatusInfo statusInfo, String deviceID);
}
