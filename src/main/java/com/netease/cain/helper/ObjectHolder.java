/*
 * A one-slot static handoff: getPending returns the stored object and clears it, so each value is
 * read once.
 */
package com.netease.cain.helper;

public class ObjectHolder {

    public static Object pending = null;

    public static void setPending(Object o) {
        pending = o;
    }

    public static Object getPending() {
        Object result = pending;
        pending = null;
        return result;
    }
}
