/*
 * Process-wide key-value cache whose values are held through soft references, so the garbage
 * collector may clear them under memory pressure and get then returns null. The backing HashMap is
 * created lazily on first use.
 */
package com.netease.cain.leaf.lib.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SoftCache {

    /**
     * The field is public, so it can be replaced or nulled from outside; getCache then creates a
     * fresh map.
     */
    public static Map<String, SoftReference<Object>> cache = null;

    private static Map<String, SoftReference<Object>> getCache() {
        if (cache == null) {
            cache = new HashMap<String, SoftReference<Object>>();
        }

        return cache;
    }

    public static Object get(String key) {
        SoftReference<Object> softReference = getCache().get(key);
        return softReference != null ? softReference.get() : null;
    }

    public static void put(String key, Object obj) {
        getCache().put(key, new SoftReference<Object>(obj));
    }

    public static void remove(String key) {
        getCache().remove(key);
    }
}
