/*
 * Defines the SQLite schema at version 2: the key/value tables config and app_info, plus a msg
 * table of message ids paired with payload hashes.
 */
package com.netease.npnssdk.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
        super(context, "com_netease_npnssdk.db", null, 2);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.setLocale(Locale.US);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS config (key TEXT NOT NULL PRIMARY KEY,value BLOB);");
        db.execSQL("CREATE TABLE IF NOT EXISTS app_info (key TEXT NOT NULL PRIMARY KEY,value BLOB)");
        // A repeated (msg_id, payload_md5) pair replaces the old row instead of failing, so each
        // pair appears once.
        db.execSQL("CREATE TABLE IF NOT EXISTS msg (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,msg_id INTEGER NOT NULL,payload_md5 TEXT NOT NULL,UNIQUE (`msg_id`, `payload_md5`) ON CONFLICT REPLACE);");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 1 adds only the msg table; config and app_info are not created
        // here.
        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS msg (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,msg_id INTEGER NOT NULL,payload_md5 TEXT NOT NULL,UNIQUE (`msg_id`, `payload_md5`) ON CONFLICT REPLACE);");
        }
    }
}
