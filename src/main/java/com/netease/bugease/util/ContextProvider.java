/*
 * Singleton that, once init has run, receives the Application's activity lifecycle callbacks. It
 * tracks the resumed activity and clears it on pause, so getContext returns the foreground
 * activity, or the application context between screens. Each resume also asks the floating bar
 * manager, if it exists yet, to show the bar on that activity.
 */
package com.netease.bugease.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.netease.bugease.view.FloatBarManager;

/**
 * 记录前台的 Activity，截屏和弹窗都用它；Activity 回到前台时重新显示悬浮条。
 */
public class ContextProvider implements Application.ActivityLifecycleCallbacks {

    private static final ContextProvider instance = new ContextProvider();

    private Context appContext;
    /**
     * Holds an activity only from its resume to its pause, so a paused or finished activity does
     * not stay referenced here.
     */
    private Activity currentActivity;

    private ContextProvider() {
    }

    public static ContextProvider getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The cast needs the application context to be an Application. Each call registers the
        // callbacks again, so init belongs in a single startup path.
        appContext = context.getApplicationContext();
        ((Application) appContext).registerActivityLifecycleCallbacks(this);
    }

    /**
     * 前台的 Activity；没有时是 Application
     */
    public Context getContext() {
        return currentActivity != null ? currentActivity : appContext;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        // The bar hides itself for a capture and the report screen keeps it hidden; the next
        // screen of the app brings it back (show() skips the tool's own screens).
        if (FloatBarManager.getInstance() != null) {
            FloatBarManager.getInstance().show(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Compared before clearing, so a late pause of an older activity does not clear a newer
        // current one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
