package com.iflytek.lib.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

    public static String getYMDHms(long time) {
        return new SimpleDateFormat(YMDHMS, Locale.CHINA).format(new Date(time));
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time for a list: "刚刚", "n分钟前", "n小时前", then "MM-dd" this year,
     * else "yyyy-MM-dd". Text that is no such time is returned as it is.
     */
    public static String getFormatTime(String time) {
        Date date;
        try {
            date = new SimpleDateFormat(YMDHMS, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        } catch (NullPointerException e) {
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 60000L) {
            return "刚刚";
        } else if (diff < 3600000L) {
            return diff / 60000L + "分钟前";
        } else if (diff < 86400000L) {
            return diff / 3600000L + "小时前";
        }
        String year = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date());
        return time.startsWith(year) ? time.substring(5, 10) : time.substring(0, 10);
    }

    /**
     * True when the "yyyy-MM-dd HH:mm:ss" time lies after now.
     */
    public static boolean isFuture(String time) {
        try {
            return new SimpleDateFormat(YMDHMS, Locale.CHINA).parse(time).getTime() > System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }
}
