/*
 * Reads values out of org.json objects without throwing and maps JSON onto plain Java objects by
 * reflection. The getters return null or a caller default when a key is absent, JSON null or
 * unreadable, and they log any failure. toBean creates the target with its no-arg constructor and
 * fills each field, found through FieldUtil, from the key of the same name. It recurses through
 * toBean, toList and toArray for nested objects and arrays. fromJson parses text first, and
 * parseAny picks a path by whether it gets an object or an array.
 */
package com.netease.cain.leaf.lib.util;

import android.util.Log;

import com.netease.cain.leaf.lib.util.convert.FieldConverter;
import com.netease.cain.leaf.lib.util.convert.TypeConverter;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    private static final String TAG = "JsonUtil";

    public static String getString(JSONObject json, String name) {
        return getStringOr(json, name, null);
    }

    public static String getStringOr(JSONObject json, String name, String defaultVal) {
        String result = null;
        if (json != null && json.has(name) && !json.isNull(name)) {
            try {
                result = json.getString(name);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        // A failed read leaves result null, so absent, JSON-null and unreadable keys all yield
        // defaultVal.
        return result != null ? result : defaultVal;
    }

    public static int getIntOr(JSONObject json, String name, int defaultVal) {
        Integer result = null;
        if (json != null && json.has(name) && !json.isNull(name)) {
            try {
                result = json.getInt(name);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        // Boxing into Integer lets null mark a missing or failed read, distinct from a real 0.
        return result != null ? result : defaultVal;
    }

    public static JSONObject getJSONObject(JSONObject json, String name) {
        JSONObject result = null;
        if (json != null && json.has(name) && !json.isNull(name)) {
            try {
                result = json.getJSONObject(name);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return result;
    }

    public static Object getObject(JSONObject json, String name) {
        Object result = null;
        if (json != null && json.has(name) && !json.isNull(name)) {
            try {
                result = json.get(name);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return result;
    }

    public static <T> T getBean(JSONObject json, String name, Class<T> type) {
        JSONObject jsonObject = getJSONObject(json, name);
        // A missing or non-object key gives a null JSONObject, which toBean turns into a null
        // result.
        return toBean(jsonObject, type);
    }

    /**
     * 将JSONArray转换为简单（String、Long、Boolean、Int、Double、Float、Short等）列表
     */
    public static <T> List<T> toList(JSONArray jsonArray, Class<T> itemType) {
        if (jsonArray == null || itemType == null) {
            return null;
        }

        List<T> beanList = new ArrayList<T>(jsonArray.length());
        // The loop stops at the first JSON null element, so elements after it are not read; an
        // element that throws is logged and skipped.
        for (int i = 0; i < jsonArray.length() && !jsonArray.isNull(i); i++) {
            try {
                Object value = jsonArray.get(i);
                if (JSONObject.class.isInstance(value)) {
                    // 如果是复杂类型（Bean）的情况，先转换成Bean
                    value = toBean((JSONObject) value, itemType);
                }
                // Non-object values are added as org.json returns them, for example Integer, Long,
                // Double or String, with no conversion to itemType.
                beanList.add((T) value);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return beanList;
    }

    /**
     * 将JSONArray转换为简单类型（String、Long、Boolean、Int、Double、Float、Short等）数组
     */
    public static <T> T[] toArray(JSONArray jsonArray, Class<T> itemType) {
        if (jsonArray == null || itemType == null) {
            return null;
        }

        List<T> beanList = toList(jsonArray, itemType);
        // Array.newInstance builds an array of the real component type, so the result can be
        // assigned to, for example, a String[] field.
        return beanList.toArray((T[]) Array.newInstance(itemType, beanList.size()));
    }

    /**
     * 将JSONObject转换为Map，<br>
     * 适用于不知道JSONObject有什么属性的情况
     */
    public static Map<String, Object> toMap(JSONObject json) {
        // JSONObject.NULL, the sentinel for JSON null, is treated like a missing object.
        if (json == null || json.equals(JSONObject.NULL)) {
            return null;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> iterator = json.keys();
        String key = null;
        while (iterator.hasNext()) {
            key = iterator.next();
            try {
                // Values are stored as org.json returns them, so nested objects and arrays stay
                // JSONObject and JSONArray.
                map.put(key, json.get(key));
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        return map;
    }

    /**
     * 将JSONObject转换为Bean
     */
    public static <T> T toBean(JSONObject json, Class<T> type) {
        if (json == null || type == null) {
            return null;
        }

        T bean = null;
        try {
            // The type needs an accessible no-arg constructor; if instantiation fails, the whole
            // result is null.
            bean = type.newInstance();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }

        // Static and inherited fields are included, because getAllFields walks every declared
        // field up the class chain.
        for (Field field : FieldUtil.getAllFields(type)) {
            String fieldName = field.getName();
            if (!json.has(fieldName) || json.isNull(fieldName)) {
                // The fallback key is the whole name upper-cased, so field userId also matches key
                // USERID.
                fieldName = fieldName.toUpperCase();
                if (!json.has(fieldName) || json.isNull(fieldName)) {
                    continue;
                }
            }

            // This is needed so that private fields can be set by field.set below.
            field.setAccessible(true);

            Object fieldValue = null;
            Class<?> valueType = field.getType();

            try {
                TypeConverter converter = null;
                // 字段上有FieldConverter注解时，按转换器的源类型读取值
                FieldConverter annotation = field.getAnnotation(FieldConverter.class);
                if (annotation != null) {
                    Class converterClass = TypeConverter.class;
                    Class annotationClass = annotation.converterClass();
                    // An annotation naming a class that is not a TypeConverter is ignored, and the
                    // field's own type is used.
                    if (converterClass.isAssignableFrom(annotationClass)) {
                        converter = (TypeConverter) annotationClass.newInstance();
                        // The value is read as the converter's source type and then converted: a
                        // converter from Long to Date would read with getLong and hand the Long to
                        // convert.
                        valueType = converter.getSourceClass();
                    }
                }

                // 获得相应类型的值
                if (int.class == valueType || Integer.class == valueType) {
                    fieldValue = json.getInt(fieldName);
                } else if (long.class == valueType || Long.class == valueType) {
                    fieldValue = json.getLong(fieldName);
                } else if (double.class == valueType || Double.class == valueType) {
                    fieldValue = json.getDouble(fieldName);
                } else if (boolean.class == valueType || Boolean.class == valueType) {
                    fieldValue = json.getBoolean(fieldName);
                } else if (float.class == valueType || Float.class == valueType) {
                    // JSON numbers are read as double and narrowed; values outside float's range
                    // become infinity.
                    fieldValue = (float) json.getDouble(fieldName);
                } else if (short.class == valueType || Short.class == valueType) {
                    // The cast keeps the low 16 bits, so 70000 becomes 4464.
                    fieldValue = (short) json.getInt(fieldName);
                } else if (String.class == valueType) {
                    fieldValue = json.getString(fieldName);
                } else if (Map.class.isAssignableFrom(valueType)) {
                    fieldValue = toMap(json.getJSONObject(fieldName));
                } else if (List.class.isAssignableFrom(valueType)) {
                    // The element type comes from the field's generic argument; a raw List gives
                    // Object.class.
                    fieldValue = toList(json.getJSONArray(fieldName), TypeUtil.getFirstGenericArgument(field));
                } else if (valueType.isArray()) {
                    fieldValue = toArray(json.getJSONArray(fieldName), valueType.getComponentType());
                } else {
                    // Any other type takes the raw value and, when it is a JSONObject, maps it
                    // recursively into a bean of the field's type.
                    fieldValue = json.get(fieldName);
                    if (JSONObject.class.isInstance(fieldValue)) {
                        fieldValue = toBean((JSONObject) fieldValue, valueType);
                    }
                }

                // 值转换
                if (converter != null) {
                    fieldValue = converter.convert(fieldValue);
                }

                // 对属性赋值
                field.set(bean, fieldValue);
            } catch (Throwable e) {
                // Any failure, including a type mismatch in the getters or in convert, is logged
                // and leaves that field at its default while the remaining fields are still
                // filled.
                Log.e(TAG, e.getMessage(), e);
            }
        }

        return bean;
    }

    /**
     * 不明类型转换
     */
    public static Object parseAny(Object jsonObject, Class<?> itemType) {
        Object result = null;
        if (jsonObject instanceof JSONArray) {
            // Arrays become a List of itemType and objects become a bean; any other input,
            // including null, gives null.
            result = toList((JSONArray) jsonObject, itemType);
        } else if (jsonObject instanceof JSONObject) {
            result = toBean((JSONObject) jsonObject, itemType);
        }
        return result;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        Object result = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            // Invalid JSON text, or text whose top level is an array, is logged and yields null.
            result = JsonUtil.toBean(jsonObj, classOfT);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return (T) result;
    }
}
