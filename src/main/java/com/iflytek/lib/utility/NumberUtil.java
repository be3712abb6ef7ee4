/*
 * Parses numbers from text, returning a default instead of throwing.
 */
package com.iflytek.lib.utility;

public class NumberUtil {

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int def) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42. "4.2", or a value outside int
            // range, gives def.
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long parseLong(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
