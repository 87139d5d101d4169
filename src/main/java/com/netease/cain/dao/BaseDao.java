package com.netease.cain.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.netease.cain.dao.annotation.Column;
import com.netease.cain.dao.annotation.PrimaryKey;
import com.netease.cain.dao.annotation.Table;
import com.netease.cain.leaf.lib.util.FieldUtil;
import com.netease.cain.leaf.lib.util.FormatUtil;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * CRUD：Create、Read、Update、Delete
 * 
 * @param <T>
 *            实体类型
 * @param <ID>
 *            ID类型
 */
public class BaseDao<T, ID> {
	private static String tag = "TemplateDAO";

	private SQLiteOpenHelper helper;

	private Class<T> entityClass;

	private String tableName;

	private String idColumn;

	public SQLiteDatabase getReadableDatabase() {
		// tag is static, so every BaseDao instance shares this one lock.
		synchronized (tag) {
			return this.helper.getReadableDatabase();

		}
	}

	@SuppressWarnings("unchecked")
	public BaseDao(SQLiteOpenHelper helper) {
		this.helper = helper;
		// T is read from the subclass's generic superclass, e.g. UserDao extends BaseDao<User,
		// Long>. Creating BaseDao directly leaves no ParameterizedType to cast.
		this.entityClass = (Class<T>) (((ParameterizedType) this.getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0]);
		// 获取表名
		trace("clazz:" + this.entityClass);
		// Without @Table, tableName stays null.
		if (this.entityClass.isAnnotationPresent(Table.class)) {
			Table table = this.entityClass.getAnnotation(Table.class);
			this.tableName = table.name();
			trace("tableName:" + this.tableName);
		}
		// 获取主键
		Field[] fields = FieldUtil.getDeclaredFieldsWithSuper(this.entityClass);
		// If several fields carry @PrimaryKey, the last one found sets idColumn.
		for (Field field : fields) {
			if (field.isAnnotationPresent(PrimaryKey.class)) {
				trace("### get idColumn");
				// A @PrimaryKey field must also carry @Column, or column is null here.
				Column column = field.getAnnotation(Column.class);
				this.idColumn = column.name();

				if (TextUtils.isEmpty(this.idColumn)) {
					// An empty name falls back to the underscored field name. fillEntities and
					// fillValues use the same rule.
					this.idColumn = FormatUtil.toUnderscore(field.getName());
				}
			}
		}
	}

	public List<T> findAll() {
		return query(null, null, null, null, null, null, null);
	}

	/**
	 * 查询
	 * 
	 * @param columns
	 *            A list of which columns to return. Passing null will
	 *            return all columns, which is discouraged to prevent reading data from
	 *            storage that isn't going to be used.
	 * @param selection
	 *            A filter declaring which rows to return, formatted as an SQL
	 *            WHERE clause (excluding the WHERE itself). Passing null will
	 *            return all rows for the given table.
	 * @param selectionArgs
	 *            You may include ?s in selection, which will be replaced by the
	 *            values from selectionArgs, in order that they appear in the
	 *            selection. The values will be bound as Strings.
	 * @param groupBy
	 *            A filter declaring how to group rows, formatted as an SQL
	 *            GROUP BY clause (excluding the GROUP BY itself). Passing null
	 *            will cause the rows to not be grouped.
	 * @param having
	 *            A filter declare which row groups to include in the cursor, if
	 *            row grouping is being used, formatted as an SQL HAVING clause
	 *            (excluding the HAVING itself). Passing null will cause all row
	 *            groups to be included, and is required when row grouping is
	 *            not being used.
	 * @param orderBy
	 *            How to order the rows, formatted as an SQL ORDER BY clause
	 *            (excluding the ORDER BY itself). Passing null will use the
	 *            default sort order, which may be unordered.
	 * @param limit
	 *            Limits the number of rows returned by the query, formatted as
	 *            LIMIT clause. Passing null denotes no LIMIT clause.
	 */
	public List<T> query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {

		List<T> entities = new ArrayList<T>();

		SQLiteDatabase db = null;

		Cursor cursor = null;

		// Errors are only logged, so callers get an empty or partly filled list rather than an
		// exception.
		try {
			db = this.helper.getReadableDatabase();

			cursor = db.query(tableName, columns, selection, selectionArgs,
					groupBy, having, orderBy, limit);

			fillEntities(entities, cursor);

		} catch (Exception ex) {
			Log.i(tag, "find:" + ex.getMessage(), ex);
		} finally {
			// Only the cursor is closed. The database stays with the helper.
			if (cursor != null) {
				cursor.close();
			}
		}

		return entities;
	}

	public SQLiteOpenHelper getHelper() {
		return helper;
	}

	public String getTableName() {
		return tableName;
	}

	private void fillEntities(List<T> entities, Cursor cursor)
			throws IllegalAccessException, InstantiationException {

		List<Field> fields = FieldUtil.getAllFields(entityClass);
		// On an empty cursor isLast is false and moveToNext fails, so the loop breaks with no
		// entities.
		while (!cursor.isLast()) {
			if (cursor.moveToNext()) {
				T entity = entityClass.newInstance();
				for (Field field : fields) {
					Column column = field.getAnnotation(Column.class);
					if (column != null) {
						// 因为可能是protect或默认的，所以可能无法访问
						field.setAccessible(true);

						Class<?> clazz = field.getType();
						String columnName = column.name();
						if (TextUtils.isEmpty(columnName)) {
							columnName = FormatUtil.toUnderscore(field
									.getName());
						}
						// 获取列index
						int columnIndex = cursor.getColumnIndex(columnName);
						// Columns left out of the projection are skipped, and the field keeps its
						// default.
						if (columnIndex >= 0) {
							// int类型
							if (int.class == clazz || Integer.class == clazz) {
								field.set(entity, cursor.getInt(columnIndex));
							}
							// 判断是否是String类型
							else if (String.class == clazz) {
								field.set(entity, cursor.getString(columnIndex));

							}
							// long类型
							else if (long.class == clazz || Long.class == clazz) {
								field.set(entity, cursor.getLong(columnIndex));
							}
							// float类型
							else if (float.class == clazz
									|| Float.class == clazz) {
								field.set(entity, cursor.getFloat(columnIndex));
							}
							// short类型
							else if (short.class == clazz
									|| Short.class == clazz) {
								field.set(entity, cursor.getShort(columnIndex));
							}
							// double类型
							else if (double.class == clazz
									|| Double.class == clazz) {
								field.set(entity,
										cursor.getDouble(columnIndex));
							}
							// Blob类型
							else if (byte[].class == clazz) {
								field.set(entity, cursor.getBlob(columnIndex));
							}

							// Character类型

							else if (Character.class == clazz) {
								// Only Character fields take this branch. A null or empty string
								// leaves the field unset.
								String $char = cursor.getString(columnIndex);
								if ($char != null && $char.length() > 0) {
									field.set(entity, $char.charAt(0));
								}
							}
							// boolean类型
							else if (boolean.class == clazz
									|| Boolean.class == clazz) {
								// 数据库存为:1为真
								field.set(entity,
										cursor.getInt(columnIndex) == 1);
							}
							// Date类型
							else if (Date.class == clazz) {
								long date = cursor.getLong(columnIndex);
								// Dates are stored as milliseconds. A value of 0 or below leaves
								// the field null, e.g. -1000 is not restored.
								if (date > 0) {
									field.set(entity, new Date(date));
								}
							}
							// SQL类型的Date
							else if (java.sql.Date.class == clazz) {
								long date = cursor.getLong(columnIndex);
								if (date > 0) {
									field.set(entity, new java.sql.Date(date));
								}
							} else {
								// Other types, such as byte or enums, are logged and left unset.
								Log.i(tag, "列名:" + columnName + "类型不支持:"
										+ clazz);
							}
						} else {
							Log.i(tag, "columnName:" + columnName
									+ " is not exists");
						}
					}
				}
				entities.add(entity);
			} else {
				break;
			}
		}
	}

	public int insert(T entity) {
		trace("inset####################");
		SQLiteDatabase db = null;

		// -1 is also returned when an exception is caught, the same value db.insert gives on
		// failure.
		int result = -1;

		try {
			db = helper.getWritableDatabase();

			ContentValues values = new ContentValues();

			// "create" leaves out auto-increment primary keys, so SQLite assigns them.
			fillValues(entity, values, "create");

			long rowId = db.insert(tableName, null, values);

			// Row ids beyond int range are truncated by this cast.
			result = (int) rowId;
		} catch (Exception ex) {
			Log.i(tag, "insert:" + ex.getMessage(), ex);
		}

		return result;
	}

	public void deleteAll() {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			trace("delelte all");
			// A null where clause removes every row.
			db.delete(tableName, null, null);
		} catch (Exception ex) {
			Log.i(tag, "delelte all:" + ex.getMessage(), ex);
		}
	}

	/**
	 * 对象转变Values
	 */
	private void fillValues(T entity, ContentValues values, String action)
			throws IllegalAccessException {
		Field[] fields = FieldUtil.getDeclaredFieldsWithSuper(entityClass);

		for (Field field : fields) {
			Column column = field.getAnnotation(Column.class);
			if (column != null) {
				// 因为可能是protect或默认的，所以可能无法访问
				field.setAccessible(true);

				Object value = field.get(entity);

				// 跳过null值，update_with_null时除外
				if (value != null || "update_with_null".equals(action)) {
					PrimaryKey primaryKey = field
							.getAnnotation(PrimaryKey.class);
					// The key is left out only when the action is "create" and autoIncrement is
					// true.
					if (!"create".equals(action) || primaryKey == null
							|| !primaryKey.autoIncrement()) {
						String columnName = column.name();
						if (TextUtils.isEmpty(columnName)) {
							columnName = FormatUtil.toUnderscore(field
									.getName());
						}

						// Stored as 1 or 0. fillEntities reads only 1 as true.
						if (Boolean.class.isInstance(value)) { // 如果是boolen类型，则数据库存储1:表示真
							if ((boolean) (Boolean) value) {
								values.put(columnName, 1);
							} else {
								values.put(columnName, 0);
							}
						} else if (Date.class.isInstance(value)) { // 如果是Date类型，则数据库存==>存毫秒数
							values.put(columnName, ((Date) value).getTime());
						}
						// SQL类型的Date
						else if (java.sql.Date.class.isInstance(value)) {
							values.put(columnName,
									((java.sql.Date) value).getTime());
						} else {
							// Under update_with_null a null is written as "", not SQL NULL. Other
							// values go through toString, e.g. Integer 5 becomes "5".
							values.put(columnName, value == null ? "" : value
									.toString());
						}
					}
				}
			}
		}
	}

	/**
	 * The body is empty, so trace calls have no effect.
	 */
	private void trace(Object info) {
	}
}
