/*
 * Turns annotated entity classes into SQLite CREATE TABLE and DROP TABLE statements. createTables
 * reads each class's @Table name, then walks its fields, including superclass fields via
 * FieldUtil, and writes one column definition per @Column field. dropTables needs only the table
 * name. Both skip any class without @Table.
 */
package com.netease.cain.dao.schema;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.netease.cain.dao.annotation.Column;
import com.netease.cain.dao.annotation.PrimaryKey;
import com.netease.cain.dao.annotation.Table;
import com.netease.cain.leaf.lib.util.FieldUtil;
import com.netease.cain.leaf.lib.util.FormatUtil;

import java.lang.reflect.Field;
import java.sql.Blob;

/**
 * 根据实体类的 @Table/@Column/@PrimaryKey 注解建表、删表，列名与 BaseDao 的规则相同
 */
public class TableSchema {

    public static void createTables(SQLiteDatabase db, Class<?>... classes) {
        for (Class<?> clazz : classes) {
            Table table = clazz.getAnnotation(Table.class);
            if (table == null) {
                continue;
            }
            // IF NOT EXISTS lets a rerun pass, but an existing table keeps its old columns;
            // changing the columns of an existing table needs dropTables first.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(table.name()).append(" (");
            boolean first = true;
            for (Field field : FieldUtil.getDeclaredFieldsWithSuper(clazz)) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                // first keeps a comma from being written before the first column.
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                // Without an explicit name, the column name is the field name passed through
                // FormatUtil.toUnderscore.
                String columnName = TextUtils.isEmpty(column.name()) ? FormatUtil.toUnderscore(field.getName()) : column.name();
                String columnType = TextUtils.isEmpty(column.columnType()) ? columnType(field.getType()) : column.columnType();
                sql.append(columnName).append(' ').append(columnType);
                // Example: a String field with length 20 gives "title TEXT(20)"; SQLite accepts
                // the size but does not enforce it.
                if (column.length() > 0) {
                    sql.append('(').append(column.length()).append(')');
                }
                PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                if (primaryKey != null) {
                    // Only fields that also carry @Column get here. SQLite allows AUTOINCREMENT
                    // only on an INTEGER PRIMARY KEY column.
                    sql.append(" PRIMARY KEY");
                    if (primaryKey.autoIncrement()) {
                        sql.append(" AUTOINCREMENT");
                    }
                }
                if (!column.nullable()) {
                    sql.append(" NOT NULL");
                }
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    public static void dropTables(SQLiteDatabase db, Class<?>... classes) {
        for (Class<?> clazz : classes) {
            Table table = clazz.getAnnotation(Table.class);
            if (table != null) {
                db.execSQL("DROP TABLE IF EXISTS " + table.name());
            }
        }
    }

    /**
     * 与 BaseDao 的存储方式对应：布尔和日期存为整数
     */
    private static String columnType(Class<?> type) {
        // Any type not matched here, including boolean, long, Integer and Date, is stored as
        // INTEGER.
        if (type == String.class || type == Character.class) {
            return "TEXT";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == Blob.class) {
            return "BLOB";
        }
        return "INTEGER";
    }
}
