package com.netease.cain.common;

import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.npnssdk.core.ConnectionService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own MyApplication as Robolectric hosts it, with what a device gives the app and
 * Robolectric does not: the platform's handler of uncaught exceptions (the app's crash reporter
 * hands every crash on to it), which here prints the crash, and the binding of the app's own
 * services: the push client's ConnectionService is created here and its binder handed to
 * bindService; and the networks named as a device names them (DeviceInfo.isWifiConnected reads
 * the names).
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    System.err.println("FATAL EXCEPTION: " + thread.getName());
                    e.printStackTrace();
                }
            });
        }
        ConnectionService service = Robolectric.buildService(ConnectionService.class).create().get();
        Shadows.shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, ConnectionService.class), service.onBind(null));
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        super.onCreate();
    }
}
