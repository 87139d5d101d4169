/*
 * Static helpers over one lazily created AttentionDao for the local table of followed games.
 * Lookup, containment, conditional insert and delete all match a row on its id together with its
 * mobile-game flag, so one id can have both a mobile row and a non-mobile row.
 */
package com.netease.cain.localdb;

import android.database.sqlite.SQLiteDatabase;

import com.netease.cain.common.AppSettings;
import com.netease.cain.dao.BaseDao;
import com.netease.cain.entity.AttentionEntity;

import java.util.List;

/**
 * "我的关注"游戏本地dao帮助类
 * <p/>
 */
public class AttentionDao extends BaseDao<AttentionEntity, String> {

    private static AttentionDao instance;

    public AttentionDao() {
        super(AppSettings.getDbHelper());
    }

    /**
     * The instance is created on first use; nothing here guards against two threads both creating
     * it.
     */
    private static AttentionDao getInstance() {
        if (instance == null) {
            instance = new AttentionDao();
        }
        return instance;
    }

    public static void replaceAll(List<AttentionEntity> entries) {
        AttentionDao dao = getInstance();
        // The table is emptied first, so afterwards it holds exactly the given list. An empty list
        // clears the table, and a null list throws only after the delete has already run.
        dao.deleteAll();
        for (AttentionEntity entry : entries) {
            dao.insert(entry);
        }
    }

    public static List<AttentionEntity> findByMobileGame(Boolean isMobileGame) {
        AttentionDao dao = getInstance();
        String selection = null;
        String[] values = null;
        // A null argument means no filter: selection and values stay null, and every row is
        // returned.
        if (isMobileGame != null) {
            selection = "is_mobile_game= ?";
            // BaseDao stores the flag as 1 or 0.
            values = isMobileGame ? new String[]{"1"} : new String[]{"0"};
        }
        return dao.query(null, selection, values, null, null, null, null);
    }

    public static int countAll() {
        List<AttentionEntity> list = getInstance().findAll();
        return list != null ? list.size() : 0;
    }

    public static AttentionEntity findByIdAndMobile(String id, boolean isMobile) {
        List<AttentionEntity> res = getInstance().query(null, "id=? and is_mobile_game= ?",
                isMobile ? new String[]{id, "1"} : new String[]{id, "0"}, null, null, null, null);
        // Only the first match is returned, and null when there is none.
        return res != null && res.size() > 0 ? res.get(0) : null;
    }

    public static boolean containsEntry(String id, boolean isMobile) {
        return findByIdAndMobile(id, isMobile) != null;
    }

    public static void removeEntity(AttentionEntity entity) {
        AttentionDao dao = getInstance();
        SQLiteDatabase database = dao.getHelper().getWritableDatabase();
        String[] args = {entity.getId(), entity.getIs_mobile_game() ? "1" : "0"};
        // The delete goes straight to the writable database with the same id-and-flag condition
        // used by findByIdAndMobile.
        database.delete(dao.getTableName(), "id=? and is_mobile_game= ?", args);
    }

    public static void saveIfAbsent(AttentionEntity entity) {
        // Checking before inserting means a repeated call with the same id and flag adds nothing.
        if (findByIdAndMobile(entity.getId(), entity.getIs_mobile_game()) == null) {
            getInstance().insert(entity);
        }
    }
}
