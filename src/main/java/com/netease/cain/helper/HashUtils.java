/*
 * Small helpers for building hashCode and equals: combineHash folds a value in as hash1*37+hash2
 * (2 and 5 give 79), with a null object counted as 0, and equalsSafe compares two values with null
 * allowed on either side.
 */
package com.netease.cain.helper;

/**
 * Hash工具方法
 */
public final class HashUtils {

    public static int combineHash(int hash1, int hash2) {
        return hash1 * 37 + hash2;
    }

    public static int combineHash(int hash1, Object obj) {
        return combineHash(hash1, (null != obj ? obj.hashCode() : 0));
    }

    public static boolean equalsSafe(Object obj1, Object obj2) {
        return (null == obj1 ? null == obj2 : obj1.equals(obj2));
    }
}
