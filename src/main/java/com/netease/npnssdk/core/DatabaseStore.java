/*
 * Static access layer over the SQLite database for app info, flags, config JSON, connect and
 * register timestamps, and the seen-message table. init must run first: until it has opened a
 * database, every reader logs an error and returns null or false, and every writer does nothing.
 * Keys pass through PayloadHasher.hashKey and values through PayloadHasher.encrypt before storage.
 * Readers hash the key the same way to find the row, then decrypt the blob. The connection is
 * shared process-wide in static fields.
 */
package com.netease.npnssdk.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.netease.npnssdk.client.Logger;
import com.netease.npnssdk.client.PayloadHasher;

import java.util.LinkedList;

public class DatabaseStore {
    private static final String tag = Logger.tagFor(DatabaseStore.class);

    /**
     * Shared by all methods. Set only by init, and left null after a failed open.
     */
    private static DatabaseHelper dbHelper = null;
    private static SQLiteDatabase database = null;

    public static String getAppId() {
        return getAppInfo("app_id");
    }

    // keeps only the newest rows of the msg table
    private static void trimMessages(int capacity) {
        // capacity is formatted into the SQL. With 500, every row whose _id is not among the 500
        // largest is deleted, so the newest 500 remain.
        String sql = String.format("DELETE FROM msg WHERE _id NOT IN (     SELECT _id     FROM msg     ORDER BY _id DESC     LIMIT %s )", capacity);
        database.execSQL(sql);
    }

    /**
     * Synchronized so concurrent first calls build only one helper. Later calls return at once,
     * unless the earlier open failed; in that case a new helper is built and the open is tried
     * again.
     */
    public synchronized static void init(Context context) {
        if (dbHelper == null || database == null) {
            dbHelper = new DatabaseHelper(context);
            PayloadHasher.init(context); // init hasher
            try {
                database = dbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
                Logger.error(tag, "SQLiteException:" + e.getMessage());
                database = null;
            }
        }
    }

    public static void setAppId(String appId) {
        putAppInfo("app_id", appId);
    }

    private static void putAppInfo(String key, String value) {
        if (key == null)
            return;

        if (database == null) {
            Logger.error(tag, "Db object is null!");
            return;
        }

        String hashedKey = PayloadHasher.hashKey(key);
        byte[] hashedValue = PayloadHasher.encrypt(value);
        ContentValues values = new ContentValues();
        values.put("key", hashedKey);
        values.put("value", hashedValue);

        // replace inserts or overwrites the row with this hashed key, which is the table's primary
        // key.
        database.replace("app_info", null, values);
    }

    /**
     * Flags are stored in the config table as the text 1 or 0.
     */
    private static void putAppFlag(String key, boolean flag) {
        if (flag) {
            putConfig(key, "1");
        } else {
            putConfig(key, "0");
        }
    }

    public static void saveConnectTimes(LinkedList<Long> copy) {
        // Every time is followed by a comma, so [10, 20] is stored as 10,20, and getConnectTimes
        // parses it back.
        StringBuilder sb = new StringBuilder();
        for (Long time : copy) {
            sb.append(String.valueOf(time));
            sb.append(",");
        }
        putConfig("connect_time", sb.toString());
    }

    public static void setPushEnabled(boolean state) {
        putAppFlag("push_enabled", state);
    }

    public static boolean saveMessage(int msgId, String md5) {
        boolean ok = false;
        if (md5 == null)
            return ok;

        if (database == null) {
            Logger.error(tag, "Db object is null!");
            return ok;
        }

        ContentValues values = new ContentValues();
        values.put("msg_id", msgId);
        values.put("payload_md5", md5);

        // Because of ON CONFLICT REPLACE, a duplicate pair replaces its row and gets a new _id, so
        // it counts as newest for trimming. replace returns -1 only on failure.
        if (database.replace("msg", null, values) != -1) {
            ok = true;
        }
        // Trimming runs after every save, whether or not the insert succeeded, and caps the table
        // at 500 rows.
        trimMessages(500);
        return ok;
    }

    public static String getTicket() {
        return getAppInfo("ticket");
    }

    public static void setTicket(String ticket) {
        putAppInfo("ticket", ticket);
    }

    private static void putConfig(String key, String value) {
        if (key == null)
            return;

        if (database == null) {
            Logger.error(tag, "Db object is null!");
            return;
        }

        String hashedKey = PayloadHasher.hashKey(key);
        byte[] hashedValue = PayloadHasher.encrypt(value);
        ContentValues values = new ContentValues();
        values.put("key", hashedKey);
        values.put("value", hashedValue);
        database.replace("config", null, values);
    }

    public static void saveRegisterTimes(LinkedList<Long> copy) {
        StringBuilder sb = new StringBuilder();
        for (Long time : copy) {
            sb.append(String.valueOf(time));
            sb.append(",");
        }
        putConfig("register_time", sb.toString());
    }

    public static void setDebugMode(boolean state) {
        putAppFlag("debug_mode", state);
    }

    public static boolean hasMessage(int msgId, String md5) {
        boolean exists = false;
        if (md5 == null)
            return false;

        if (database == null) {
            Logger.error(tag, "Db object is null!");
            return false;
        }

        // Matches the exact pair, so the same msgId with a different payload hash counts as not
        // seen.
        String where = String.format("%s = ? AND %s = ?", "msg_id", "payload_md5");
        Cursor cursor = database.query(true, "msg", new String[] { "_id" }, where,
                new String[] { String.valueOf(msgId), md5 }, null, null, null, null);
        try {
            if (cursor != null && cursor.getCount() != 0) {
                exists = true;
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return exists;
    }

    public static String getReceiverClass() {
        return getAppInfo("receiver_class");
    }

    public static void setReceiverClass(String receiverClass) {
        putAppInfo("receiver_class", receiverClass);

    }

    /**
     * Three states: null when never stored, false for 0, and true for any other stored text.
     */
    public static Boolean isPushEnabled() {
        String result = getConfig("push_enabled");
        if (result == null)
            return null;
        else if (result.equals("0"))
            return false;
        else
            return true;
    }

    public static void setRemoteConfig(String params) {
        putConfig("remote_config", params);
    }

    /**
     * Same three-state reading as isPushEnabled.
     */
    public static Boolean isDebugMode() {
        String result = getConfig("debug_mode");
        if (result == null)
            return null;
        else if (result.equals("0"))
            return false;
        else
            return true;
    }

    private static String getAppInfo(String key) {
        String value = null;
        if (key == null)
            return value;

        if (database == null) {
            Logger.error(tag, "Db object is null!");
            return value;
        }

        String hashedKey = PayloadHasher.hashKey(key);
        String where = String.format("%s = ?", "key");
        byte[] hashedValue = null;
        Cursor cursor = database.query(true, "app_info", new String[] { "value" }, where,
                new String[] { hashedKey }, null, null, null, null);
        try {
            // key is the primary key, so at most one row matches and only the first row is read.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                hashedValue = cursor.getBlob(cursor.getColumnIndex("value"));
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        // Decryption happens only when a blob was found; otherwise the result stays null.
        if (hashedValue != null) value = PayloadHasher.decrypt(hashedValue);

        return value;
    }

    public static String getRemoteConfig() {
        return getConfig("remote_config");
    }

    /**
     * Same lookup as getAppInfo, but against the config table.
     */
    private static String getConfig(String key) {
        String value = null;
        if (key == null)
            return value;

        if (database == null) {
            Logger.error(tag, "Db object is null!");
            return value;
        }

        String hashedKey = PayloadHasher.hashKey(key);
        String where = String.format("%s = ?", "key");
        byte[] hashedValue = null;
        Cursor cursor = database.query(true, "config", new String[] { "value" }, where,
                new String[] { hashedKey }, null, null, null, null);
        try {
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                hashedValue = cursor.getBlob(cursor.getColumnIndex("value"));
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        if (hashedValue != null) value = PayloadHasher.decrypt(hashedValue);

        return value;
    }

    /**
     * Returns null when nothing was stored, and otherwise the parsed list. String.split drops the
     * trailing empty piece, so 10,20, yields [10, 20]. A stored empty list splits into one empty
     * piece; its NumberFormatException is caught, which gives an empty list.
     */
    public static LinkedList<Long> getConnectTimes() {
        LinkedList<Long> value = null;
        String result = getConfig("connect_time");
        if (result != null) {
            value = new LinkedList<Long>();
            for (String s : result.split(",")) {
                Long l = null;
                try {
                    l = Long.valueOf(s);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Unparsable pieces are skipped instead of aborting the whole list.
                if (l != null)
                    value.add(l);
            }
        }
        return value;
    }

    /**
     * Mirror of getConnectTimes for the register_time entry.
     */
    public static LinkedList<Long> getRegisterTimes() {
        LinkedList<Long> value = null;
        String result = getConfig("register_time");
        if (result != null) {
            value = new LinkedList<Long>();
            for (String s : result.split(",")) {
                Long l = null;
                try {
                    l = Long.valueOf(s);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (l != null)
                    value.add(l);
            }
        }
        return value;
    }
}
