/*
 * Dispatches replies that the ConnectionService sends to SdkClient's reply Messenger, keyed on
 * msg.what. Payload messages 2 and 3 are acknowledged first, then dropped if push is disabled, if
 * they are flagged dummy, or if DatabaseStore already holds their id and payload hash; otherwise
 * they are saved and broadcast. Other codes deliver the device token, heartbeat ACKs, connection
 * state, the running service version and a rebind request.
 */
package com.netease.npnssdk.core;

import android.os.Handler;
import android.os.Message;

import com.netease.npnssdk.client.PayloadHasher;
import com.netease.npnssdk.client.Logger;

import java.lang.ref.WeakReference;

class IncomingHandler extends Handler {
	/**
	 * The reference is weak so that queued messages do not keep the client alive; it is checked
	 * once per message before any use.
	 */
	WeakReference clientRef;

	public IncomingHandler(SdkClient sdkClient) {
		clientRef = new WeakReference(sdkClient);
	}

	@Override
	public void handleMessage(Message msg) {
		if (clientRef.get() == null) {
			return;
		}
		
		switch (msg.what) {
		case 11:
			if (msg.getData() == null) {
				break;
			}
			String token = msg.getData().getString("token");
			if (token != null) {
				Logger.verbose(SdkClient.LOG_TAG, "Device token from ConnectionService received");
				((SdkClient) clientRef.get()).registerDevice(token);
			}
			break;

		case 2:
			if (msg.getData() == null) {
				break;
			}
			String payload = msg.getData().getString("payload");
			// -1 marks a missing id, so a message without msg_id is discarded without an
			// acknowledgement.
			int msgId = msg.getData().getInt("msg_id", -1);

			if (msgId == -1 || payload == null) {
				return;
			}
			Logger.verbose(SdkClient.LOG_TAG, "push notification received!", true);
			// Acknowledge immediately while the payload has been received
			((SdkClient) clientRef.get()).sendMessageToService(msgId);

			// The ack is sent before this check, so with push disabled the message is still
			// acknowledged and only the broadcast is skipped.
			if (((SdkClient) clientRef.get()).isPushDisabled()) {
				return;
			}

			// Broadcast push notification
			if (((SdkClient) clientRef.get()).isDummyMessage(payload)) {
				Logger.verbose(SdkClient.LOG_TAG, "dummy message, drop it!", true);
				break;
			}
			// The same message has been broadcasted, drop it.
			DatabaseStore.init(((SdkClient) clientRef.get()).context);
            //对Payload增加hash，防止Payload内容重复被重复下发
			if (DatabaseStore.hasMessage(msgId, PayloadHasher.hash(payload))) {
				break;
			}
			// Saving before broadcasting means a second delivery with the same id and payload
			// counts as a duplicate.
			DatabaseStore.saveMessage(msgId, PayloadHasher.hash(payload));
			((SdkClient) clientRef.get()).broadcastPushNotification(msgId, payload);
			break;

		case 3:
			if (msg.getData() == null) {
				break;
			}

			// Reuses the variables declared in the push case, since all switch cases share one
			// scope.
			payload = msg.getData().getString("payload");
			msgId = msg.getData().getInt("msg_id", -1);

			if (msgId == -1 || payload == null) {
				return;
			}
			Logger.verbose(SdkClient.LOG_TAG, "User message received!", true);
			// Acknowledge immediately while the payload has been received
			((SdkClient) clientRef.get()).sendMessageToService(msgId);

			if (((SdkClient) clientRef.get()).isPushDisabled()) {
				return;
			}

			// Broadcast User message
			if (((SdkClient) clientRef.get()).isDummyMessage(payload)) {
				Logger.verbose(SdkClient.LOG_TAG, "dummy message, drop it!", true);
				break;
			}
			// The same message has been broadcasted, drop it.
			DatabaseStore.init(((SdkClient) clientRef.get()).context);
			if (DatabaseStore.hasMessage(msgId, PayloadHasher.hash(payload))) {
				break;
			}
			DatabaseStore.saveMessage(msgId, PayloadHasher.hash(payload));
			((SdkClient) clientRef.get()).broadcastUserMessage(msgId, payload);
			break;

		case 9:
			// Receive heart beat ACK
			Logger.verbose(SdkClient.LOG_TAG, "Heartbeat ACK from ConnectionService received", true);
			((SdkClient) clientRef.get()).resetHeartBeat();
			break;
		case 12:
			if (msg.getData() == null) {
				break;
			}

			boolean connected = msg.getData().getBoolean("connection_state");
			((SdkClient) clientRef.get()).setConnected(connected);

			break;
		case 7:
			if (msg.getData() == null) {
				break;
			}
			int versionCode = msg.getData().getInt("version", -1);
			// Only versions below 13 are asked to shut down: 12 triggers the legacy shutdown, 13
			// does not.
			if (versionCode != -1) {
				Logger.verbose(SdkClient.LOG_TAG, "Running verion of ConnectionService:" + versionCode);
				// Inform running version ConnectionService to shutdown itself
				if (versionCode < 13) {
					((SdkClient) clientRef.get()).sendLegacyShutdown();
				}
			}
			break;

		case 5:
			// Restarts the whole connection: it unbinds and cancels the heartbeat, then queries
			// versions again to pick and bind a service.
			Logger.verbose(SdkClient.LOG_TAG, "Rebind to new ConnectionService", true);
			((SdkClient) clientRef.get()).stopReceivePushMessage();
			((SdkClient) clientRef.get()).startReceivePushMessage();
			break;

		default:
			super.handleMessage(msg);
			break;
		}
	}
}
