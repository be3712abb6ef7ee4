/*
 * Shortens large counts with the 万 unit.
 */
package com.iflytek.lib.utility;

import java.util.Locale;

public class NumberFormat {

    /**
     * Counts from 10000 on as "1.2万"; smaller counts as they are.
     */
    public static String formatWanCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Locale.US keeps the dot as separator. 12345 gives "1.2"; 20000 gives "2.0", which is
        // trimmed to "2"; and 99999 rounds to "10.0", which gives "10万".
        String s = String.format(Locale.US, "%.1f", count / 10000.0);
        if (s.endsWith(".0")) {
            s = s.substring(0, s.length() - 2);
        }
        return s + "万";
    }

    public static String formatWanCount(String count) {
        // Text that cannot be parsed counts as 0.
        return formatWanCount(NumberUtil.parseLong(count, 0));
    }
}
