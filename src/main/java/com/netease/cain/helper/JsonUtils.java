/*
 * Thin wrappers around one shared Gson instance that turn JSON strings, JsonElements or an
 * object's toString() into typed values and back; the TypeToken overloads keep generic types such
 * as List<T> intact.
 */
package com.netease.cain.helper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

public class JsonUtils {
    /**
     * Gson instances are thread-safe, so one is shared by all calls.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return gson.fromJson(json, typeToken.getType());
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJsonObject(Object object, Class<T> clazz) {
        return gson.fromJson(object.toString(), clazz);
    }

    public static <T> T fromJsonElement(JsonElement element, TypeToken<T> typeToken) {
        return gson.fromJson(element, typeToken.getType());
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
