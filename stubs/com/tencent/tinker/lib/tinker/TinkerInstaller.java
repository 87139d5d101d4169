package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tinker's TinkerInstaller (not served by any registry), with only the member the app
 * calls. The stand-in applies no patches: a received patch file is left untouched and only logged.
 */
public class TinkerInstaller {
    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        Log.i(Tinker.TAG, "onReceiveUpgradePatch " + patchLocation + ": not applied (stand-in)");
    }
}
