package com.telletec.xfgj.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * True for null, "" or only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * True for any non-null string of length above 0 (whitespace counts).
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * True when any of the strings is blank.
     */
    public static boolean hasBlank(String... strs) {
        if (strs == null) {
            return true;
        }
        for (String str : strs) {
            if (isBlank(str)) {
                return true;
            }
        }
        return false;
    }
}
