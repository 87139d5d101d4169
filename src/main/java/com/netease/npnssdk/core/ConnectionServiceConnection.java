/*
 * Tracks the binding to the ConnectionService for SdkClient. On connect it wraps the binder in a
 * Messenger and sends the registration message straight away; on disconnect it clears the
 * messenger and the bound and registered flags.
 */
package com.netease.npnssdk.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.netease.npnssdk.client.Logger;

class ConnectionServiceConnection implements ServiceConnection {
    final SdkClient client;

    ConnectionServiceConnection(SdkClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName component, IBinder binder) {
        Logger.verbose(SdkClient.LOG_TAG, "Connect to the ConnectionService succeed.");
        client.bound = true;
        client.serviceMessenger = new Messenger(binder);
        // Must come after the messenger is set, since sendRegistrationMessage does nothing while
        // it is null.
        client.sendRegistrationMessage();
    }

    @Override
    public void onServiceDisconnected(ComponentName component) {
        Logger.verbose(SdkClient.LOG_TAG, "Disconnect from the ConnectionService");
        client.serviceMessenger = null;
        client.bound = false;
        client.registered = false;
    }
}
