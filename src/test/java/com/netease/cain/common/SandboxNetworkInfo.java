package com.netease.cain.common;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * NetworkInfo as Robolectric hosts it. On a device every network's info carries its type name
 * ("WIFI", "MOBILE"), which the app reads (DeviceInfo.isWifiConnected); Robolectric makes its
 * infos without one, so the name is given here from the type, as the framework names it.
 */
@Implements(NetworkInfo.class)
public class SandboxNetworkInfo extends ShadowNetworkInfo {

    @RealObject
    private NetworkInfo info;

    @Implementation
    protected String getTypeName() {
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                return "UNKNOWN";
        }
    }
}
