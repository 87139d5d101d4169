/*
 * Keeps a per-user tally of today's online milliseconds in an on-disk ObjectStore. A login
 * broadcast calls startTracking, which loads or creates the user's record, resets it if it is from
 * another day, and stamps a new session start. A logout broadcast adds the elapsed session to the
 * stored total and clears the in-memory state. getTotalOnlineTime computes the live total without
 * writing anything, and it is the value OnlineTimeTask polls. The receiver is registered once,
 * when the singleton is first constructed.
 */
package com.netease.cain.credittask.onlinetime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

import com.netease.cain.common.AppSettings;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.helper.ObjectStore;

import java.io.File;

/**
 * 正在运行的应用通过定时器读取在线时长并更新
 * <p/>
 * 监听登录和登出事件，通过开始和结束时的两个时间点计算在线时长
 * <p/>
 * 在本地记录某个用户的一天累计，在线时长单位为毫秒
 */
public class OnlineTimeTracker {
    private static final String cachePath = StoragePaths.ONLINE_DIR;

    private static OnlineTimeTracker instance;

    private OnlineTimeEntity onlineTime;
    private ObjectStore cache;
    private String userKey;

    private OnlineTimeTracker() {
        cache = ObjectStore.open(new File(cachePath));
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.netease.iplay.EVENT_LOGIN");
        intent.addAction("com.netease.iplay.EVENT_LOGOUT");
        // The receiver is registered on the application context, so it is not tied to any one
        // screen's lifetime.
        MyApplication.getInstance().getApplicationContext().registerReceiver(loginReceiver, intent);
    }

    public static OnlineTimeTracker getInstance() {
        if (instance == null) {
            synchronized (OnlineTimeTracker.class) {
                if (instance == null) {
                    instance = new OnlineTimeTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 读取当天总的在线时间
     *
     * @return 时间（单位：毫秒）
     */
    public long getTotalOnlineTime() {
        // Reading the field once into a local keeps the null check and the arithmetic on the same
        // object, even if a logout nulls the field in between.
        OnlineTimeEntity current = onlineTime;
        if (current != null) {
            // Example: a stored total of 600,000 ms and a session that started 120,000 ms ago give
            // 720,000 ms.
            return System.currentTimeMillis() - current.getStartOnline() + current.getTodayTotalOnline();
        }
        return 0;
    }

    /**
     * 只统计已登录用户的在线时间，未登录时不予统计
     */
    public void startTracking() {
        // When the user is not logged in, nothing is loaded, reset or saved.
        if (!AppSettings.isLoggedIn()) {
            return;
        }
        // Each user's record is stored under the nickname with an "online" prefix.
        userKey = "online" + AppSettings.getUserInfo().getNickname();
        onlineTime = (OnlineTimeEntity) cache.getAsObject(userKey);
        if (onlineTime == null) {
            onlineTime = new OnlineTimeEntity(0, System.currentTimeMillis());
        } else if (DateUtils.isToday(onlineTime.getStartOnline())) {
            onlineTime.setStartOnline(System.currentTimeMillis());
        } else {
            // 不是今天的，清空今日累计时间
            onlineTime.setTodayTotalOnline(0);
            onlineTime.setStartOnline(System.currentTimeMillis());
        }
        // Saving right away means a day reset or a new start time survives even if the app is
        // killed before logout.
        cache.put(userKey, onlineTime);
    }

    public void saveOnlineTime() {
        if (userKey != null && onlineTime != null) {
            // Adds the time since the session start to the stored total. The start time itself is
            // not moved here, and the logout path clears the state right after calling this.
            long totalOnlineToday = System.currentTimeMillis() - onlineTime.getStartOnline()
                    + onlineTime.getTodayTotalOnline();
            onlineTime.setTodayTotalOnline(totalOnlineToday);
            cache.put(userKey, onlineTime);
        }
    }

    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            if (i.getAction().equals("com.netease.iplay.EVENT_LOGIN")) {
                startTracking();
            } else if (i.getAction().equals("com.netease.iplay.EVENT_LOGOUT")) {
                // The save must come before clearing, because saveOnlineTime does nothing once
                // userKey or onlineTime is null.
                saveOnlineTime();
                userKey = null;
                onlineTime = null;
            }
        }
    };
}
