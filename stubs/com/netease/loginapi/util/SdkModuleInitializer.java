package com.netease.loginapi.util;

import android.content.Context;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): loads a module of the SDK. The
 * native core ("ursandroidcore") is not part of this app and its one entry, NELoginJni, is a Java
 * stand-in, so there is nothing to load; the module is only recorded as initialised.
 */
public class SdkModuleInitializer {

    public static void initialize(Context context, String module) {
        Trace.p(SdkModuleInitializer.class, "module " + module + " served by the Java stand-in");
    }
}
