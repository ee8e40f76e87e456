/*
 * Static string checks and formatting for the UI; each is… check accepts exactly one character, so
 * a longer or empty string gives false.
 */
package com.welrobex.meeting.common;

public final class StringUtil {
    private static final int MAX_NAME_LENGTH = 8;

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Shortens a user name for chat titles: at most 8 characters, then "...". Null gives "".
     */
    public static String subUsername(String name) {
        if (name == null) {
            return "";
        }
        // E.g. "abcdefghij" gives "abcdefgh..."; a name of exactly 8 characters stays as is.
        return name.length() > MAX_NAME_LENGTH ? name.substring(0, MAX_NAME_LENGTH) + "..." : name;
    }

    /**
     * Elapsed seconds as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String secToHM(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        // E.g. 125 gives "02:05" and 3725 gives "01:02:05"; hours are not capped at 24.
        return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    public static boolean isDigit(String str) {
        // matches needs the whole string to fit, so "12" and "" are false.
        return str != null && str.matches("[0-9]");
    }

    public static boolean isLowerLetter(String str) {
        return str != null && str.matches("[a-z]");
    }

    public static boolean isUpperLetter(String str) {
        return str != null && str.matches("[A-Z]");
    }

    public static boolean isChinese(String str) {
        return str != null && str.matches("[\\u4e00-\\u9fa5]");
    }

    public static boolean IsEnglish(String str) {
        return str != null && str.matches("[a-zA-Z]");
    }
}
