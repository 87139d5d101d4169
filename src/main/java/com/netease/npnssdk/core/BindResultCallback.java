/*
 * Reports the result of binding the device token to the app. On success it marks the shared
 * SdkClient registered and stores the token, then broadcasts the status code in either case.
 */
package com.netease.npnssdk.core;

import android.os.Bundle;

import com.netease.npnssdk.alias.BindAppCallback;
import com.netease.npnssdk.client.Logger;

class BindResultCallback implements BindAppCallback {
    final SdkClient client;

    BindResultCallback(SdkClient client) {
        this.client = client;
    }

    @Override
    public void onBindResult(StatusInfo statusInfo, String token) {
        // Any nonzero code is a failure, and the client's stored token is left unchanged.
        if (statusInfo.code != 0) {
            Logger.error(SdkClient.LOG_TAG, "Bind device failed! code:" + statusInfo.code + "message:" + statusInfo.message, true);
        } else {
            Logger.verbose(SdkClient.LOG_TAG, "Bind device to NPNs succeed!", true);
            client.registered = true;
            client.deviceToken = token;
        }
        Bundle statusBundle = new Bundle();
        statusBundle.putInt("status_code", statusInfo.code);
        // On failure this can still forward a token kept from an earlier successful bind.
        if (client.deviceToken != null) {
            statusBundle.putString("token", client.deviceToken);
        }
        client.broadcastRegistrationStatus(statusBundle);
        Logger.verbose(SdkClient.LOG_TAG, "Broadcast registration status to APP");
    }
}
