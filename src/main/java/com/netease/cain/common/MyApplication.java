/*
 * Application entry point: the constructor hands startup to the Tinker loader, and onCreate sets
 * up crash reporting, the static instance, lifecycle tracking, push, toasts, the account SDK,
 * night mode and fonts in a fixed order. Many classes call getInstance, which returns null until
 * onCreate reaches the instance assignment. It stays null in the LeakCanary analyzer process
 * because onCreate returns early there. Push setup picks one of two providers depending on device
 * support.
 */
package com.netease.cain.common;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.netease.cain.base.ActivityLifecycleMonitor;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.entity.OpenFlagEntity;
import com.netease.cain.font.CurrentTypeface;
import com.netease.cain.font.FontLoader;
import com.netease.cain.font.FontRecordManager;
import com.netease.cain.helper.CrashHandler2;
import com.netease.cain.prefs.CheckStatusPrefs;
import com.netease.cain.receiver.MessageReceiver;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.SDKInitException;
import com.netease.loginapi.util.Trace;
import com.netease.nis.bugrpt.CrashHandler;
import com.netease.nis.bugrpt.UserStrategy;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.util.List;

public class MyApplication extends TinkerApplication {

    private static MyApplication instance;

    // 小米推送 key
    private static final String miPushAppId = GameConfig.devMode ? "" : "";
    private static final String miPushAppKey = GameConfig.devMode ? "" : "";

    public static String appTag = "";

    private static ActivityLifecycleMonitor lifecycleCallbacks;

    private OpenFlagEntity openFlag;

    public OpenFlagEntity getOpenFlag() {
        // Loads the flag from AppSettings on first use and caches it; setOpenFlag replaces only
        // the cached field.
        if (openFlag == null) {
            openFlag = AppSettings.getOpenFlag();
        }
        return openFlag;
    }

    public void setOpenFlag(OpenFlagEntity openFlag) {
        this.openFlag = openFlag;
    }

    public MyApplication() {
        // Enables all Tinker patch types and names the delegate and loader classes by string, so
        // renaming those classes means updating these strings.
        super(
                ShareConstants.TINKER_ENABLE_ALL,
                "com.netease.cain.tinker.application.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false
        );
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static boolean isAppForeground() {
        // Reports foreground until the lifecycle monitor exists, that is before onCreate registers
        // it.
        if (lifecycleCallbacks != null) {
            return !lifecycleCallbacks.isInBackground();
        }
        return true;
    }

    @Override
    public void onCreate() {

        // 预先加载 AsyncTask 类
        try {
            // Loads the class on the main thread before anything else; any failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable e) {
            // ignore
        }

        super.onCreate();

        // LeakCanary 分析进程中不做初始化
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);

        MainHandler.init();

        // 崩溃上报
        UserStrategy strategy = new UserStrategy(getApplicationContext());
        // The channel is read with the passed context because the static instance is not assigned
        // yet at this point.
        strategy.setChannel(DeviceInfo.getChannel(getApplicationContext()));
        CrashHandler.init(getApplicationContext(), strategy);

        // Code above this line gets null from MyApplication.getInstance(); everything below can
        // use it.
        instance = this;

        lifecycleCallbacks = new ActivityLifecycleMonitor();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // 开发模式下记录崩溃日志
        if (GameConfig.devMode) {

            // Only in dev mode, replaces the default uncaught-exception handler with one that
            // writes traces to the stack trace directory.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler2(this, StoragePaths.getStackTraceDir()));
        }

        initPush();

        ToastUtils.initToasts();

        // Account SDK setup runs on a plain background thread, so it may finish after onCreate
        // returns.
        new Thread() {
            @Override
            public void run() {
                initAccount();
            }
        }.start();

        // 夜间模式
        setNightMode();

        initFont();

        if (GameConfig.devMode) {
            com.netease.bugease.BugEase.init(this, "", 0);
        }

    }

    private void setNightMode() {
        if (CheckStatusPrefs.isDayNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    private void initFont() {
        FontRecordManager fontManager = FontRecordManager.getInstance();
        int curId = fontManager.getSelectedId();
        // If the selected font cannot be loaded or set, the default typeface is used instead.
        if (!CurrentTypeface.setCurrent(FontLoader.loadTypeface(curId, fontManager.getRecordPath(curId)), getApplicationContext())) {
            CurrentTypeface.setCurrent(Typeface.DEFAULT, getApplicationContext());
        }
    }

    private void initPush() {
        // Registers with the vendor push SDK only in the main process; otherwise the other push
        // service is registered and enabled, and any exception is only printed.
        if (DeviceInfo.isMiPushAvailable(getApplicationContext())) {
            //小米推送处理
            // 注册方法需要在主进程中调用
            if (isMainProcess()) {
                com.xiaomi.mipush.sdk.MiPushClient.registerPush(this, miPushAppId, miPushAppKey);

                // Sends SDK log output to logcat under the MIPush tag; setTag is ignored.
                com.xiaomi.channel.commonutils.logger.LoggerInterface logger = new com.xiaomi.channel.commonutils.logger.LoggerInterface() {
                    @Override
                    public void setTag(String tag) {
                    }

                    @Override
                    public void log(String content, Throwable t) {
                        Log.d("MIPush", content, t);
                    }

                    @Override
                    public void log(String content) {
                        Log.d("MIPush", content);
                    }
                };
                com.xiaomi.mipush.sdk.Logger.setLogger(getApplicationContext(), logger);
            }
        } else {
            //网易推送处理
            try {
                com.netease.npnssdk.interfaces.PushManager.registerPush(getApplicationContext(), GameConfig.forumAppKey,
                        GameConfig.forumToken, MessageReceiver.class);
                com.netease.npnssdk.interfaces.PushManager.enablePushService(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        // Finds the running-process entry with this pid and compares its name to the package name;
        // false if no entry matches.
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化通行证 SDK
     */
    void initAccount() {
        createUrSdkApi();
    }

    private void createUrSdkApi() {
        try {
            URSdk.createAPI(this,
                    "URS_PRODUCT_PLACEHOLDER",
                    "",
                    "");

            Trace.p(this.getClass(), "Sdk init success");
        } catch (SDKInitException e) {
            // Initialization failure is only traced, not rethrown.
            Trace.pStack(this.getClass(), e);
        }
    }

    /**
     * only useful for testing in emulator
     */
    @Override
    public void onTerminate() {
        com.lidroid.xutils.util.LogUtils.e("onTerminate");

        // Drops pending main-thread work before the superclass teardown; the database is closed
        // afterwards.
        MainHandler.release();

        super.onTerminate();

        SQLiteDatabase sqLiteDatabase = AppSettings.getDbHelper().getWritableDatabase();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
    }

    /**
     * 启用 MultiDex
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed after super so the base context exists.
        MultiDex.install(this);
    }
}
