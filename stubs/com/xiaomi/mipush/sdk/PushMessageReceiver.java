package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK's receiver base (not served by any registry), with only the hook
 * the app overrides. There is no MIUI push service behind it (see MiPushClient), so only a
 * broadcast that carries a MiPushMessage under "key_message" reaches the hook, as the tap on a
 * notification the SDK showed.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra("key_message");
        if (message instanceof MiPushMessage) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        }
    }

    /** A notification the SDK showed was tapped. */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
