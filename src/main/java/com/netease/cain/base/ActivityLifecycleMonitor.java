/*
 * Tracks whether any of the app's activities is visible by counting start and stop callbacks, and
 * uses that to drive the online-time tracker. The first start after a stay in the background
 * starts tracking. The stop that leaves no visible activity saves the online time and re-arms that
 * first-start step. Each start also runs the online credit task once tracked time reaches 30
 * minutes, and on a new calendar day it restarts tracking and refreshes the task cache key.
 */
package com.netease.cain.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.netease.cain.common.Logger;
import com.netease.cain.credittask.TaskEntity;
import com.netease.cain.credittask.onlinetime.OnlineTimeTracker;
import com.netease.cain.task.CreditTask;
import com.netease.cain.task.TaskCache;

public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    private int startedCount;
    private int stoppedCount;
    private int resumedCount;
    private int pausedCount;
    private boolean resumed;
    /**
     * Static, so every instance shares one day marker; it is set at class load and moves forward
     * only when a start finds it is no longer today.
     */
    private static long lastCheckTime = System.currentTimeMillis();
    /**
     * True before the first start and again after going to the background, so tracking starts once
     * per return to the foreground rather than on every activity start.
     */
    private boolean startPending = true;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startPending) {
            startPending = false;
            OnlineTimeTracker.getInstance().startTracking();
        }
        // 30 * 60 * 1000 = 1,800,000 ms. This check runs before the day rollover below, so a start
        // on a new day tests the total before tracking is restarted.
        if (OnlineTimeTracker.getInstance().getTotalOnlineTime() >= 30 * 60 * 1000L) {//在线时长达到30分钟
            new CreditTask(activity, TaskEntity.online).executeIfUncompleted();
        }
        boolean isToday = DateUtils.isToday(lastCheckTime);
        if (!isToday) {//如果抓取的时超过一天重新获取
            OnlineTimeTracker.getInstance().startTracking();
            TaskCache.getInstance().refreshKey();
            lastCheckTime = System.currentTimeMillis();
        }
        Logger.log("ActivityLifeCycle", activity.getLocalClassName() + " started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        resumed = true;
        Logger.log("ActivityLifeCycle", activity.getLocalClassName() + " resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
        resumed = false;
        Logger.log("ActivityLifeCycle", activity.getLocalClassName() + " paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
        if (isInBackground()) {
            startPending = true;
            OnlineTimeTracker.getInstance().saveOnlineTime();
        }
        Logger.log("ActivityLifeCycle", activity.getLocalClassName() + " stopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private boolean hasVisibleActivity() {
        // The next activity starts before the previous one stops, so switching screens keeps
        // started ahead. For example, A starts (1,0), B starts (2,0) and A stops (2,1), so the app
        // is still visible; only B stopping (2,2) reports background.
        return startedCount > stoppedCount;
    }

    /**
     * 是否已不存在可见的Activity
     */
    public boolean isInBackground() {
        return !hasVisibleActivity();
    }
}
