/*
 * Reads favorite image sets, news and forum threads, each stored as a JSON array in PrefsHelper
 * preferences, plus a first-visit flag and a login session string. Each list reader parses with
 * Gson, replaces a null result with an empty list and drops entries without an id. When parsing
 * succeeds, callers get a non-null mutable list.
 */
package com.netease.cain.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.cain.entity.FavImgSetEntity;
import com.netease.cain.entity.FavNewsEntity;
import com.netease.cain.entity.bbs.FavThreadEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class FavoritesStore extends PrefsHelper {

    public static ArrayList<FavImgSetEntity> getFavImgSets(Context context) {
        Type type = new TypeToken<List<FavImgSetEntity>>() {
        }.getType();
        // A missing key reads as an empty string, which Gson parses to null; that case is handled
        // below.
        String json = getString(context, "imgset_fav", "");
        Gson gson = new Gson();
        // Gson builds an ArrayList for a List type, and this assignment relies on that.
        ArrayList<FavImgSetEntity> list = gson.fromJson(json, type);
        if (list == null) {
            list = new ArrayList<FavImgSetEntity>();
        }
        Iterator<FavImgSetEntity> it = list.iterator();
        while (it.hasNext()) {
            // Removal goes through the iterator so that the list can shrink during the loop.
            if (TextUtils.isEmpty(it.next().picSetId)) {
                it.remove();
            }
        }
        return list;
    }


    public static ArrayList<FavNewsEntity> getFavNewsList(Context context) {
        Type type = new TypeToken<List<FavNewsEntity>>() {
        }.getType();
        String json = getString(context, "news_fav", "");
        Gson gson = new Gson();
        ArrayList<FavNewsEntity> list = gson.fromJson(json, type);
        if (list == null) {
            list = new ArrayList<FavNewsEntity>();
        }
        Iterator<FavNewsEntity> it = list.iterator();
        while (it.hasNext()) {
            if (TextUtils.isEmpty(it.next().docid)) {
                it.remove();
            }
        }
        return list;
    }

    public static ArrayList<FavThreadEntity> getFavThreads(Context context) {
        Type type = new TypeToken<List<FavThreadEntity>>() {
        }.getType();
        String json = getString(context, "thread_fav", "");
        Gson gson = new Gson();
        ArrayList<FavThreadEntity> list = gson.fromJson(json, type);
        if (list == null) {
            list = new ArrayList<FavThreadEntity>();
        }
        Iterator<FavThreadEntity> it = list.iterator();
        while (it.hasNext()) {
            FavThreadEntity entity = it.next();
            if (TextUtils.isEmpty(entity.getId())) {
                it.remove();
            }
            // Entries with an empty favid are given the favid "-1".
            if (TextUtils.isEmpty(entity.getFavid())) {
                entity.setFavid("-1");
            }
        }
        return list;
    }

    public static boolean consumeFirstEnterExchange(Context context) {
        // Returns true only the first time. It then stores false, so every later call returns
        // false.
        boolean isFirst = getBoolean(context, "first_enter_exchange_page", true);
        if (isFirst) {
            putBoolean(context, "first_enter_exchange_page", false);
        }
        return isFirst;
    }

    public static void saveLoginSession(Context context, String loginSession) {
        putString(context, "login_session", loginSession);
    }

    public static String getLoginSession(Context context) {
        // Returns null when no session was saved.
        return getString(context, "login_session", null);
    }

}
