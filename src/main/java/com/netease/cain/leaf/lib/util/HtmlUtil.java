package com.netease.cain.leaf.lib.util;

public class HtmlUtil {

    public static String unescapeHtml(String str) {
        // Only pieces of exactly five digits become a char, as in "&#12345;". Shorter references
        // stay as digits, and every ';' is dropped.
        String[] dec = str.split(";&#|&#|;");
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < dec.length; i++) {
            if (dec[i].matches("\\d{5}")) {
                sb.append((char) Integer.parseInt(dec[i]));
            } else {
                sb.append(dec[i]);
            }
        }

        return sb.toString();
    }

    public static boolean isBlank(String str) {
        // A whitespace-only string counts as blank.
        return str == null || str.trim().equalsIgnoreCase("");
    }
}
