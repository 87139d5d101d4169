package com.netease.npnssdk.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.npnssdk.client.DeviceInfo;
import com.netease.npnssdk.client.Logger;

/**
 * Receives what the push SDK broadcasts and hands it to one hook per kind. An app extends it and
 * overrides the hooks it needs (declared in the manifest with the four actions below); without a
 * receiver class the SDK uses this one as is, which only logs.
 */
public class BaseReceiver extends BroadcastReceiver {
	private static final String TAG = Logger.tagFor(BaseReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.netease.npnssdk.intent.PUSH_NOTIFICATION_RECEIVED".equals(action)) {
			onPushNotification(context, intent.getIntExtra("msg_id", -1), intent.getStringExtra("payload"));
		} else if ("com.netease.npnssdk.intent.USER_MESSAGE_RECEIVED".equals(action)) {
			onUserMessage(context, intent.getIntExtra("msg_id", -1), intent.getStringExtra("payload"));
		} else if ("com.netease.npnssdk.intent.CONNECTION_STATUS_RECEIVED".equals(action)) {
			onConnectionStatus(context, intent.getBooleanExtra("connection_state", false));
		} else if ("com.netease.npnssdk.intent.REGISTRATION_STATUS_RECEIVED".equals(action)) {
			onRegistrationStatus(context, intent.getIntExtra("status_code", -1), intent.getStringExtra("token"));
		}
	}

	/**
	 * 通知消息
	 */
	protected void onPushNotification(Context context, int msgId, String payload) {
		Logger.verbose(TAG, "Push notification received, msgId=" + msgId);
	}

	/**
	 * 自定义消息
	 */
	protected void onUserMessage(Context context, int msgId, String payload) {
		Logger.verbose(TAG, "User message received, msgId=" + msgId);
	}

	/**
	 * 与推送服务器的连接状态
	 */
	protected void onConnectionStatus(Context context, boolean connected) {
		Logger.verbose(TAG, "Connection state: " + connected);
	}

	/**
	 * 注册结果，statusCode 0 为成功，token 为设备标识
	 */
	protected void onRegistrationStatus(Context context, int statusCode, String token) {
		Logger.verbose(TAG, "Registration status: " + statusCode + " token=" + DeviceInfo.mask(token));
	}
}
