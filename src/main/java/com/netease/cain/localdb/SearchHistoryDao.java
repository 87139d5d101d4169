/*
 * Static helpers over one lazily created SearchHistoryDao for saved search keywords, grouped by a
 * type string. saveEntry appends rows, findByType reads them back reversed and capped at ten, and
 * rows are removed either per type or per type and keyword.
 */
package com.netease.cain.localdb;

import android.database.sqlite.SQLiteDatabase;

import com.netease.cain.common.AppSettings;
import com.netease.cain.dao.BaseDao;
import com.netease.cain.entity.SearchEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索记录的数据库操作类
 */

public class SearchHistoryDao extends BaseDao<SearchEntity, String> {
    private static SearchHistoryDao instance;

    public SearchHistoryDao() {
        super(AppSettings.getDbHelper());
    }

    private static SearchHistoryDao getInstance() {
        if (instance == null) {
            instance = new SearchHistoryDao();
        }
        return instance;
    }

    public static void saveEntry(SearchEntity entry) {
        getInstance().insert(entry);
    }

    public static List<SearchEntity> findByType(String type) {
        List<SearchEntity> list = getInstance().query(null, "type=?", new String[]{type}, null, null, null, null);
        List<SearchEntity> inverseList = new ArrayList<>();
        // Reverses the order the query returned, then keeps at most the first ten. For example, 12
        // rows come back as query positions 12 down to 3.
        Collections.reverse(list);
        if (list.size() > 10) {
            // subList returns a view backed by the reversed list, not a separate copy.
            inverseList = list.subList(0, 10);
        } else {
            inverseList = list;
        }
        return inverseList;

    }

    public static void clearByType(String type) {
        SearchHistoryDao dao = getInstance();
        SQLiteDatabase database = dao.getReadableDatabase();
        String[] arg = {type};
        // Every row of this type is removed; other types are untouched.
        database.delete(dao.getTableName(), "type=?", arg);
        database.close();
    }

    public static void removeByTypeAndKeyword(String type, String keyword) {
        SearchHistoryDao dao = getInstance();
        SQLiteDatabase database = dao.getReadableDatabase();
        String[] arg = {type, keyword};
        // Both type and keyword must match, so other keywords saved under the same type remain.
        database.delete(dao.getTableName(), "type=? and keywords = ?", arg);
        database.close();
    }

    public static boolean existsByKeyword(String keyword, String type) {
        List<SearchEntity> list = getInstance().query(null, "keywords=? and type=?",
                new String[]{keyword, type}, null, null, null, null);
        // True when at least one row has this exact keyword and type.
        return list.size() > 0;
    }

}
