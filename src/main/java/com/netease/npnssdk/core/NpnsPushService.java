package com.netease.npnssdk.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by SdkClient's heartbeat alarm (extra "com.netease.npnssdk.intent.SEND_HEART_BEAT"):
 * sends one heartbeat to the ConnectionService, then stops.
 */
public class NpnsPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("com.netease.npnssdk.intent.SEND_HEART_BEAT", false)) {
            SdkClient.getInstance().sendHeartBeat();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
