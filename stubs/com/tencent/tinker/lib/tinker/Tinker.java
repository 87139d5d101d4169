package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tinker's Tinker (not served by any registry), with only the members the app calls.
 * No patch is ever loaded by the stand-in, so there is never one to clean.
 */
public class Tinker {
    static final String TAG = "TinkerStandIn";
    private static Tinker instance;

    private final Context context;

    private Tinker(Context context) {
        this.context = context;
    }

    /** The one instance of the process, bound to the application context. */
    public static synchronized Tinker with(Context context) {
        if (instance == null) {
            instance = new Tinker(context.getApplicationContext());
        }
        return instance;
    }

    public void cleanPatch() {
        Log.i(TAG, "cleanPatch: no patch is loaded, nothing to clean");
    }
}
