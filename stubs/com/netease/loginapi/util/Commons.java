package com.netease.loginapi.util;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): small checks on strings.
 */
public class Commons {

    /** True when every value is neither null nor empty. */
    public static boolean notEmpty(String... values) {
        if (values == null) {
            return false;
        }
        for (String value : values) {
            if (value == null || value.length() == 0) {
                return false;
            }
        }
        return true;
    }

    /** The value as an int, or the default when it is null or not a number. */
    public static int asInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean inArray(String value, String[] array) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
