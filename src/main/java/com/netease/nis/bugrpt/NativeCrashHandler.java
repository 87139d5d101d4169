package com.netease.nis.bugrpt;

import android.content.Context;
import android.util.Log;

/**
 * 原生（C/C++）崩溃捕获的入口。原生库 libbugrpt.so 不随本应用发布，
 * 所以各方法都回报原生能力不可用（null），由 CrashHandler 走Java层的处理。
 */
public class NativeCrashHandler {
    private static final String TAG = "bugrpt";

    /**
     * 初始化原生崩溃捕获
     *
     * @return 原生SDK版本，形如 "x.y.z (abi)"；原生库不可用时为 null
     */
    public static String initNative(Context context) {
        Log.i(TAG, "native crash capture unavailable: libbugrpt.so is not bundled");
        return null;
    }

    /**
     * 由原生层判断设备是否ROOT
     *
     * @return "True"/"False"；原生库不可用时为 null，由调用方自行检查 su
     */
    public static String isRoot(Context context, String params) {
        return null;
    }

    /**
     * 由原生层读取设备信息
     *
     * @return 设备信息的JSON串；原生库不可用时为 null
     */
    public static String collectJniDeviceInfo(Context context, String params) {
        return null;
    }
}
