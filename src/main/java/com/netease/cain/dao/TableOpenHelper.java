/*
 * Opens a SQLite database whose tables are built from the given entity classes: TableSchema
 * creates them on first open, and a raised version drops and recreates them.
 */
package com.netease.cain.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.cain.dao.schema.TableSchema;

/**
 * 表开启帮助类
 */
public class TableOpenHelper extends SQLiteOpenHelper {
    private Class<?> classes[];

    public TableOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version, Class<?>...classes) {
        super(context, name, factory, version);
        this.classes = classes;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableSchema.createTables(db, classes);
    }

    /**
     * An upgrade discards every row stored in these tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 删除之前的表
        TableSchema.dropTables(db, classes);
        // 新建表
        onCreate(db);
    }
}
