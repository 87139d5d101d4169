/*
 * A lazily created singleton whose init only logs that native hooking is unavailable and changes
 * no state.
 */
package com.netease.nis.bugrpt;

import android.content.Context;
import android.util.Log;

/**
 * 原生信号处理的挂钩。原生库不随本应用发布，init 只记下原生挂钩不可用。
 */
public class NativeHook {
    private static NativeHook instance;

    public static synchronized NativeHook getInstance() {
        if (instance == null) {
            instance = new NativeHook();
        }
        return instance;
    }

    public void init(Context context) {
        Log.i("bugrpt", "native hook unavailable: libbugrpt.so is not bundled");
    }
}
