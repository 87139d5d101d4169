/*
 * Singleton that connects an app to a push ConnectionService over Messenger IPC and relays what
 * arrives to the app as broadcasts. registerPush must come first: it stores the context, ids and
 * reply Messenger and picks a delivery path, and unless push was disabled in DatabaseStore it
 * starts a version query. onVersionResult chooses which service component to bind, binds it and
 * schedules the heartbeat. ConnectionServiceConnection then sends the registration message, and
 * IncomingHandler feeds tokens, acks and payloads back into the package-private methods here. Each
 * broadcast goes to the app's receiver class when one is given, and otherwise through
 * LocalBroadcastManager to an internal BaseReceiver.
 */
package com.netease.npnssdk.core;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.netease.npnssdk.alias.PushRegistry;
import com.netease.npnssdk.client.DeviceInfo;
import com.netease.npnssdk.client.Logger;
import com.netease.npnssdk.client.ServiceConnector;
import com.netease.npnssdk.client.VersionCallback;
import com.netease.npnssdk.interfaces.ActionCallback;
import com.netease.npnssdk.interfaces.BaseReceiver;
import com.netease.npnssdk.receivers.ServiceVersionListener;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkClient implements VersionCallback, ServiceVersionListener {

	static final String LOG_TAG = Logger.tagFor(SdkClient.class);

	private static SdkClient instance = null;
	Context context;
	private ServiceConnector versionChecker;
	/**
	 * Set while a version query is outstanding so that startReceivePushMessage does not start a
	 * second one; onVersionResult clears it.
	 */
	private volatile boolean fetchingVersion;
	private String sdkKey;
	private String appId;
	private String ticket;
	private String packageName;
	String deviceToken;
	private boolean connected;
	/**
	 * The number of heartbeats allowed without an ACK before reconnecting; sendHeartBeat
	 * decrements it and resetHeartBeat restores it to 1.
	 */
	private int heartBeatCount = 1;
	boolean bound;
	/**
	 * Written from the bind callback and the service connection callbacks, and read through
	 * isRegistered.
	 */
	volatile boolean registered;
	/**
	 * Passed as replyTo so that the service answers into IncomingHandler.
	 */
	private Messenger replyMessenger;
	Messenger serviceMessenger = null;
	private AlarmManager alarmManager;
	private PendingIntent heartBeatIntent;

	private BroadcastReceiver localReceiver = null;
	private Class appReceiverClass = null;


	/**
	 * Maps an increasing sequence number to a notification id, so the TreeMap's first key is
	 * always the oldest.
	 */
	private TreeMap notificationIds = new TreeMap();
	private long notificationSeq = 0;
	/**
	 * The cap on notifications kept; beyond it the oldest one is cancelled.
	 */
	private int maxNotifications = 5;

	private ServiceConnection serviceConnection = new ConnectionServiceConnection(this);
	private ComponentName connectionService;
	private PushRegistry registrationClient;


	private SdkClient() {
		registrationClient = new PushRegistry();
		versionChecker = new ServiceConnector(this);
	}

	/**
	 * Creation happens under the class lock, so concurrent first calls build only one instance.
	 */
	public static SdkClient getInstance() {
		synchronized (SdkClient.class) {
			if (instance == null) {
				instance = new SdkClient();
				Logger.verbose(LOG_TAG, "new SdkClient()");
			}
		}
		return instance;
	}

	/**
	 * Acknowledges a received payload by its id, and does nothing when no service is connected.
	 */
	void sendMessageToService(int msg_id) {
		if (serviceMessenger == null) {
			return;
		}
		Message msg = Message.obtain(null, 4);
		Bundle msgBundle = new Bundle();
		msgBundle.putString("app_id", appId);
		msgBundle.putInt("msg_id", msg_id);
		msg.setData(msgBundle);
		ConnectionService.prepareMessage(msg);
		try {
			serviceMessenger.send(msg);
		} catch (RemoteException e) {
			Logger.error(LOG_TAG, "RemoteException:" + e.getMessage());
			e.printStackTrace();
		}
	}

	void broadcastPushNotification(int msg_id, String payload) {

		if (context == null) {
			return;
		}
		// Keep only the latest notifications, cancel the oldest one
		notificationIds.put(notificationSeq++, DeviceInfo.generateId(msg_id));
		// Each call adds one entry, so at most one needs removing: the sixth notification
		// (sequence 5) raises the size to 6 and cancels the one stored under sequence 0.
		if (notificationIds.size() > maxNotifications) {
			int key = (Integer) notificationIds.get(notificationIds.firstKey());
			notificationIds.remove(notificationIds.firstKey());
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(key);
		}


		Intent intent = new Intent();
		intent.setAction("com.netease.npnssdk.intent.PUSH_NOTIFICATION_RECEIVED");
		intent.putExtra("msg_id", msg_id);
		intent.putExtra("payload", payload);
		// An explicit receiver class gets a component-targeted broadcast; otherwise only the local
		// receiver sees it, if one is registered, and with neither the intent is dropped.
		if (appReceiverClass != null) {
			intent.setComponent(new ComponentName(context, appReceiverClass));
			context.sendBroadcast(intent);
		} else if (localReceiver != null) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	void broadcastRegistrationStatus(Bundle msg_bundle) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction("com.netease.npnssdk.intent.REGISTRATION_STATUS_RECEIVED");
		intent.putExtra("status_code", msg_bundle.getInt("status_code"));
		intent.putExtra("token", msg_bundle.getString("token"));
		// ttl is copied from the bundle, so a caller that leaves it out yields a null extra.
		intent.putExtra("ttl", msg_bundle.getString("ttl"));
		if (appReceiverClass != null) {
			intent.setComponent(new ComponentName(context, appReceiverClass));
			context.sendBroadcast(intent);
		} else if (localReceiver != null) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	/**
	 * A non-null class takes priority; with null, a BaseReceiver is registered locally once for
	 * the push, user-message and registration-status actions.
	 */
	private void setAppReceiverClass(Class receiver) {
		if (receiver != null) {
			appReceiverClass = receiver;
		} else if (localReceiver == null) {
			localReceiver = new BaseReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.netease.npnssdk.intent.PUSH_NOTIFICATION_RECEIVED");
			intentFilter.addAction("com.netease.npnssdk.intent.USER_MESSAGE_RECEIVED");
			intentFilter.addAction("com.netease.npnssdk.intent.REGISTRATION_STATUS_RECEIVED");
			LocalBroadcastManager.getInstance(context).registerReceiver(localReceiver, intentFilter);
		}
	}

	/**
	 * Needs appId and ticket from registerPush. An unchanged token skips the network bind and just
	 * marks the client registered, while a new token is bound and BindResultCallback reports the
	 * outcome.
	 */
	void registerDevice(String token) {
		if (token == null || appId == null || ticket == null) {
			return;
		}

		if (deviceToken != null && deviceToken.equals(token)) {
			registered = true;
			Logger.verbose(LOG_TAG, "Device already bind to NPNs");
			return;
		}
		registrationClient.bindApp(appId, ticket, token , sdkKey, new BindResultCallback(this));
	}

	// JSON formatted payload with an optional "dummy" flag
	boolean isDummyMessage(String payload) {
		// Parse errors are logged and count as not dummy, so an unparseable payload is still
		// delivered.
		boolean dummy = false;
		try {
			JSONObject p = new JSONObject(payload);
			if (p.has("dummy")) {
				dummy = p.getBoolean("dummy");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Logger.error(LOG_TAG, "JSONException:" + e.getMessage());
		}
		return dummy;
	}

	final void broadcastUserMessage(int msg_id, String payload) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction("com.netease.npnssdk.intent.USER_MESSAGE_RECEIVED");
		intent.putExtra("msg_id", msg_id);
		intent.putExtra("payload", payload);
		if (appReceiverClass != null) {
			intent.setComponent(new ComponentName(context, appReceiverClass));
			context.sendBroadcast(intent);
		} else if (localReceiver != null) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	private void broadcastConnectionStatus(boolean connected) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction("com.netease.npnssdk.intent.CONNECTION_STATUS_RECEIVED");
		intent.putExtra("connection_state", connected);
		if (appReceiverClass != null) {
			intent.setComponent(new ComponentName(context, appReceiverClass));
			context.sendBroadcast(intent);
		} else if (localReceiver != null) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	/**
	 * Broadcasts only when the state changes, so repeated reports of the same state stay silent.
	 */
	final void setConnected(boolean connected) {
		if (connected != this.connected) {
			this.connected = connected;
			broadcastConnectionStatus(connected);
		}
	}

	/**
	 * Requires connectionService to have been set by onVersionResult; bound follows bindService's
	 * return value.
	 */
	private void bindConnectionService() {
		if (connectionService == null) {
			Logger.error(LOG_TAG, "Failed to get the latest ConnectionService", true);
			return;
		}
		Intent intent = new Intent();
		intent.setComponent(connectionService);
		intent.putExtra("debug_mode", Logger.isDebugEnabled());
		intent.putExtra("signature", "<SIGNATURE>");
		Logger.verbose(LOG_TAG, "Bind to ConnectionService: " + connectionService.toString(), true);
		if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			bound = true;
		} else {
			bound = false;
			Logger.error(LOG_TAG, "Bind to ConnectionService failed!", true);
			context.unbindService(serviceConnection);
		}
	}

	private void unbindConnectionService() {

		if (!bound) {
			return;
		}
		// Tells the service to stop for this app before unbinding, but only while a messenger
		// exists.
		if (serviceMessenger != null) {
			sendStopMessage();
		}
		context.unbindService(serviceConnection);
		bound = false;
	}

	/**
	 * Registers appId, ticket and package with the service and sets replyTo so the token and
	 * payloads come back to IncomingHandler; this runs on each connect and when onVersionResult
	 * finds the service already bound.
	 */
	final void sendRegistrationMessage() {
		if (serviceMessenger == null) {
			return;
		}

		Message msg = Message.obtain(null, 0);
		msg.replyTo = replyMessenger;
		Bundle msgBundle = new Bundle();
		msgBundle.putString("app_id", appId);
		msgBundle.putString("ticket", ticket);
		msgBundle.putString("package_name", packageName);
		msg.setData(msgBundle);
		ConnectionService.prepareMessage(msg);
		try {
			serviceMessenger.send(msg);
		} catch (RemoteException e) {
			Logger.error(LOG_TAG, "RemoteException:" + e.getMessage());
			e.printStackTrace();
		}
	}

	private void sendStopMessage() {
		if (serviceMessenger == null) {
			return;
		}

		Message msg = Message.obtain(null, 1);
		Bundle msgBundle = new Bundle();
		msgBundle.putString("app_id", appId);
		msg.setData(msgBundle);
		ConnectionService.prepareMessage(msg);
		try {
			serviceMessenger.send(msg);
		} catch (RemoteException e) {
			Logger.error(LOG_TAG, "RemoteException:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Called on a heartbeat ACK; it restores the one allowed missed heartbeat.
	 */
	final void resetHeartBeat() {
		heartBeatCount = 1;
	}

	/**
	 * Sent when the running service reports a version below 13.
	 */
	final void sendLegacyShutdown() {
		if (serviceMessenger == null) {
			return;
		}

		Message msg = Message.obtain(null, 8);
		ConnectionService.prepareMessage(msg);
		try {
			serviceMessenger.send(msg);
		} catch (RemoteException e) {
			Logger.error(LOG_TAG, "RemoteException:" + e.getMessage());
			e.printStackTrace();
		}
	}

	// Heart beat every five minutes
	private void scheduleHeartBeat() {
		if (context == null) {
			return;
		}
		prepareHeartBeatAlarm();
		// An elapsed-realtime wakeup keeps the heartbeat counting through sleep, and inexact
		// repeating lets the system batch it.
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + 300000L,
				300000L, heartBeatIntent);
	}

	/**
	 * Builds the PendingIntent and AlarmManager once and cancels any pending alarm, so
	 * rescheduling replaces alarms instead of stacking them.
	 */
	private void prepareHeartBeatAlarm() {
		if (heartBeatIntent == null) {
			Intent intent = new Intent(context, NpnsPushService.class);
			intent.putExtra("com.netease.npnssdk.intent.SEND_HEART_BEAT", true);
			// Android 12+ refuses a PendingIntent that does not say whether it is mutable.
			heartBeatIntent = PendingIntent.getService(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
		if (alarmManager == null) {
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		}
		alarmManager.cancel(heartBeatIntent);
	}

	@Override
	public void onVersionResult(ComponentName name, int versionCode) {
		Logger.verbose(LOG_TAG, "Latest version of others running ConnectionService:"
				+ versionCode);
		fetchingVersion = false;
		// A version more than 100 above 13 means this SDK is too old: 114 stops receiving and
		// reports disconnected, while 113 continues.
		if (versionCode - 13 > 100) {
			Logger.error(LOG_TAG, "SDK is too old! please update!", true);
			stopReceivePushMessage();
			setConnected(false);
			return;
		}

		// A version of 13 or more uses the reported component; anything lower falls back to the
		// ConnectionService in the app's own package.
		if (versionCode >= 13) {
			connectionService = name;
		} else {
			// Local ConnectionService
			connectionService = new ComponentName(packageName, "com.netease.npnssdk.core.ConnectionService");
		}
		// On the first call it binds and starts the heartbeat; if already bound, it only
		// re-registers over the existing messenger.
		if (!bound) {
			bindConnectionService();
			scheduleHeartBeat();
		} else {
			sendRegistrationMessage();
		}
	}

	/**
	 * Same as the five-argument form with no key.
	 */
	public synchronized void registerPush(Context context, String appId, String ticket,
										   Class appReceiver) {
		registerPush(context, appId, ticket, appReceiver, null);

	}

	public synchronized void registerPush(Context context, String appId, String ticket, Class receiverClazz, String key) {
		this.context = context;
		// Builds a new reply Messenger on each call, so the service's replies go to the handler
		// created here.
		replyMessenger = new Messenger(new IncomingHandler(getInstance()));
		this.appId = appId;
		this.ticket = ticket;
		sdkKey = key;
		packageName = this.context.getPackageName();
		// Use LocalBroadcastManager without receiver class
		setAppReceiverClass(receiverClazz);
		
		DatabaseStore.init(context);
		// A null status means the flag was never set, which counts as enabled.
		Boolean status = DatabaseStore.isPushEnabled();
		if (status == null || status.booleanValue()) {
			// With a known token and a live binding it only re-binds the token; otherwise it
			// starts the version query that leads to binding.
			if (deviceToken != null && bound) {
				// Reuse the known device token and bound ConnectionService
				registerDevice(deviceToken);
			} else {
				startReceivePushMessage();
			}
		}
	}

	/**
	 * Needs a completed registration; otherwise the callback gets code 10001 with the alias and
	 * nothing is sent.
	 */
	public void setAlias(String alias, ActionCallback callback) {
		if (appId == null || ticket == null || deviceToken == null) {
			Logger.error(LOG_TAG, "setAlias(): push service is not registered!", true);
			if (callback != null) {
				callback.onResult(10001, alias);
			}
			return;
		}
		PushRegistry.setAlias(appId, alias, deviceToken, ticket, callback);
	}

	@Override
	public void onConnectivityChanged(boolean connected) {
		Logger.verbose(LOG_TAG, "onConnectivityChanged() is called");
		if (connected) {
			Logger.verbose(LOG_TAG, "The network is connected!");
		}
	}

	public synchronized void startReceivePushMessage() {
		if (context == null) {
			Logger.error(LOG_TAG, "startReceivePushMessage() failed, Please call registerPush() first!", true);
			return;
		}

		// Ignored while a query is pending, so repeated calls before onVersionResult trigger only
		// one query.
		if (!fetchingVersion) {
			fetchingVersion = true;
			Logger.verbose(LOG_TAG, "Get the latest version of others running ConnectionServices");
			versionChecker.queryVersion(context);
		}
	}

	/**
	 * Only stores the flag and leaves the connection alone; the flag takes effect when payloads,
	 * heartbeats or registerPush next check it.
	 */
	public void enablePushService(boolean enable) {

		if (context == null) {
			return;
		}
		if (enable) {
			Logger.verbose(LOG_TAG, "Enable push service!");
		} else {
			Logger.verbose(LOG_TAG, "Disable push service!");
		}
		DatabaseStore.init(context);
		DatabaseStore.setPushEnabled(enable);
	}

	public synchronized void stopReceivePushMessage() {
		if (context == null) {
			Logger.error(LOG_TAG, "stopReceivePushMessage() failed, Please call registerPush() first!", true);
			return;
		}
		// The heartbeat alarm is cancelled as well, so no reconnect is attempted until
		// startReceivePushMessage runs again.
		if (bound) {
			Logger.verbose(LOG_TAG, "stop receiving push notification", true);
			unbindConnectionService();
		}
		if (alarmManager != null && heartBeatIntent != null) {
			Logger.info(LOG_TAG,"Cancel heart beat alarm");
			alarmManager.cancel(heartBeatIntent);
		}
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public boolean isRegistered() {
		return registered;
	}

	/**
	 * True only when a stored flag says disabled; a missing flag counts as enabled.
	 */
	public boolean isPushDisabled() {
		DatabaseStore.init(context);
		Boolean status = DatabaseStore.isPushEnabled();
		if (status != null && !status.booleanValue()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Called for each heartbeat; when push has been disabled it tears the connection down and
	 * reports disconnected instead of sending.
	 */
	public void sendHeartBeat() {
		if (isPushDisabled()) {
			stopReceivePushMessage();
			setConnected(false);
			return;
		} else {
			Logger.verbose(LOG_TAG, "Send heart beat to ConnectionService", true);
		}

		if (serviceMessenger == null) {
			Logger.error(LOG_TAG, "Send heartbeat failed: no ConnectionService!", true);
		} else {
			// replyTo lets the ACK come back to IncomingHandler, which resets the counter.
			Message msg = Message.obtain(null, 9);
			msg.replyTo = replyMessenger;
			ConnectionService.prepareMessage(msg);
			try {
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				Logger.error(LOG_TAG, "RemoteException:" + e.getMessage());
				e.printStackTrace();
			}
		}

		// The post-decrement checks the old count: starting from 1 a send leaves 0, and if no ACK
		// resets it, the next send sees 0 and reconnects; a lost binding reconnects at once.
		if ((heartBeatCount--) <= 0 || !bound) {
			Logger.warn(LOG_TAG, "Heartbeat ACK expired, reconnect to ConnectionService!", true);
			heartBeatCount = 1;
			stopReceivePushMessage();
			startReceivePushMessage();
		}
	}

}
