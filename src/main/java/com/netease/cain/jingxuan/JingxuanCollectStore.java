/*
 * Keeps the user's collected articles in one shared in-memory list and mirrors the whole list to
 * an ObjectStore in a fixed "iplay" folder. The list is loaded once by the static initializer,
 * before any method can run. Every public method is synchronized on the class. Add and set write
 * the full list back after changing it, and remove writes it back only when something was removed.
 * getCollects returns a copy, so callers cannot change the shared list.
 */
package com.netease.cain.jingxuan;

import com.netease.cain.constants.StoragePaths;
import com.netease.cain.entity.JingXuanEntity;
import com.netease.cain.helper.ObjectStore;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 已收藏文章持久化
 */
public class JingxuanCollectStore {

    private static ObjectStore storage;
    /**
     * Never null after loadCollects, because a missing stored value falls back to an empty list.
     */
    private static volatile List<JingXuanEntity> collects;

    static {
        loadCollects();
    }


    private static void loadCollects() {
        storage = ObjectStore.open(new File(StoragePaths.JINGXUAN_COLLECT_DIR + "/iplay"));
        collects = (List<JingXuanEntity>) storage.getAsObject("JINGXUAN_COLLECT");
        if (collects == null) {
            collects = new ArrayList<>();
        }
    }

    public static synchronized void clearCollects() {
        if (collects != null) {
            collects.clear();
        }
        saveCollects();
    }


    public static synchronized List<JingXuanEntity> getCollects() {
        if(collects == null){
            return null;
        }
        return new ArrayList<JingXuanEntity>(collects);
    }

    public static synchronized void setCollects(List<JingXuanEntity> collects) {
        // Null or empty input is ignored, so this cannot empty the list; clearCollects does that.
        if (collects == null || collects.size() == 0) {
            return;
        }
        JingxuanCollectStore.collects.clear();
        JingxuanCollectStore.collects.addAll(collects);
        saveCollects();
    }

    public static synchronized boolean isCollected(JingXuanEntity jingXuanEntity) {
        //空直接判定未收藏
        if(jingXuanEntity == null)
            return false;
        // Membership is decided by JingXuanEntity's equals.
        return collects.contains(jingXuanEntity);
    }

    public static synchronized void addCollect(JingXuanEntity jingXuanEntity) {
        jingXuanEntity.setCollectState(1);
        // The newest item goes to index 0, and the loop renumbers so sortNum equals position.
        // Adding to a list of two gives the new item 0 and moves the old ones to 1 and 2. There is
        // no duplicate check, so adding an entity twice stores it twice.
        collects.add(0, jingXuanEntity);
        //每次加入收藏后重新排序
        for (int i = 0; i < collects.size(); i++) {
            collects.get(i).setSortNum(i);
        }
        saveCollects();
    }

    public static synchronized void removeCollect(JingXuanEntity jingXuanEntity) {
        // Saves only when the list actually changed.
        if (collects.remove(jingXuanEntity)) {
            saveCollects();
        }
    }


    /**
     * 持久化用户收藏
     */
    private static void saveCollects() {
        // The list is either a new ArrayList or was read back from storage, so the Serializable
        // cast holds.
        storage.put("JINGXUAN_COLLECT", (Serializable) collects);
    }

}
