/*
 * Remembers, per topic id, the id of that topic's newest document, saved to a folder named after
 * the logged-in user. When there is no user, or the user name is empty, the folder is "iplay". The
 * static initializer registers a receiver for login and logout broadcasts and then does the first
 * load. Each broadcast reloads both the store and the map, so later reads and writes use the new
 * user's data. putNewestDoc writes the whole map on every change, while getNewestDoc reads only
 * the in-memory map.
 */
package com.netease.cain.jingxuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.netease.cain.common.AppSettings;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.helper.ObjectStore;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TopicNewestDocCache {

    private static ObjectStore storage;
    private static Map<String, String> newestDocs;


    private static BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.netease.iplay.EVENT_LOGIN") || action.equals("com.netease.iplay.EVENT_LOGOUT")) {
                // Replaces storage and map together, so the old user's entries leave memory.
                loadNewestDocs();
            }
        }
    };

    static {
        IntentFilter filter = new IntentFilter("com.netease.iplay.EVENT_LOGIN");
        filter.addAction("com.netease.iplay.EVENT_LOGOUT");
        // Registered on the application instance before the first load, so a later login or logout
        // triggers a reload.
        MyApplication.getInstance().registerReceiver(loginReceiver, filter);
        loadNewestDocs();
    }


    /**
     * 用户登录状态变化需要重新加载
     */
    private static void loadNewestDocs() {
        UserInfoEntity userInfoEntity = AppSettings.getUserInfo();
        String userName = "iplay";
        if (userInfoEntity != null && !TextUtils.isEmpty(userInfoEntity.getUsername())) {
            userName = userInfoEntity.getUsername();
        }
        storage = ObjectStore.open(new File(StoragePaths.TOPIC_NEWEST_DOC_DIR + "/" + userName));
        // If nothing is stored yet, this is null and an empty HashMap is used instead.
        newestDocs = (Map<String, String>) storage.getAsObject("TOPIC_NEWEST_DOC");
        if (newestDocs == null) {
            newestDocs = new HashMap<>();
        }
    }


    /**
     * 持久化用户专栏最新文章id
     */
    public static void putNewestDoc(String topicId, String docId) {
        // Null or empty ids are ignored, so no empty key or value is stored from here.
        if (TextUtils.isEmpty(topicId) || TextUtils.isEmpty(docId)) {
            return;
        }
        newestDocs.put(topicId, docId);
        storage.put("TOPIC_NEWEST_DOC", (Serializable) newestDocs);
    }

    public static String getNewestDoc(String topicId) {
        // Returns null for an unknown topic.
        return newestDocs.get(topicId);
    }

}
