package com.netease.loginapi;

import android.content.Context;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): what the SDK hands a capability
 * when setting it up, the application context.
 */
public class URSdkEnv {
    private final Context context;

    public URSdkEnv(Context context) {
        this.context = context;
    }
}
