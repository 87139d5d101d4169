package com.netease.npnssdk.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.netease.npnssdk.core.ConnectionService;

/**
 * One version request of ServiceConnector: the connection to the service and the handler of its
 * answer. The callback is told before the service is unbound, so a client that binds the same
 * service from the callback keeps it running.
 */
class VersionQuery extends Handler implements ServiceConnection {
	private final Context context;
	private final ComponentName name;
	private final VersionCallback callback;
	private boolean answered;

	VersionQuery(Context context, ComponentName name, VersionCallback callback) {
		super(Looper.getMainLooper());
		this.context = context;
		this.name = name;
		this.callback = callback;
	}

	@Override
	public void onServiceConnected(ComponentName component, IBinder binder) {
		Message msg = Message.obtain(null, 6);
		msg.replyTo = new Messenger(this);
		ConnectionService.prepareMessage(msg);
		try {
			new Messenger(binder).send(msg);
		} catch (RemoteException e) {
			Logger.error(ServiceConnector.TAG, "RemoteException:" + e.getMessage());
			answer(0);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName component) {
		answer(0);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 7) {
			answer(msg.getData().getInt("version", 0));
		} else {
			super.handleMessage(msg);
		}
	}

	private void answer(int version) {
		if (answered) {
			return;
		}
		answered = true;
		callback.onVersionResult(name, version);
		context.unbindService(this);
	}
}
