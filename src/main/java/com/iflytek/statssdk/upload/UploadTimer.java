package com.iflytek.statssdk.upload;

import com.iflytek.statssdk.config.LogConfig;

import java.util.Calendar;

/**
 * Upload timing: the rush-hour window (uploads wait until it ends), the real-time upload delay
 * and interval checks.
 */
public final class UploadTimer {

    /**
     * Milliseconds until the configured rush window ends, or 0 outside it.
     */
    public static long getRushDelay(long now) {
        int[] rush = LogConfig.getRushHours();
        if (rush == null) {
            return 0L;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour < rush[0] || hour >= rush[1]) {
            return 0L;
        }
        c.set(Calendar.HOUR_OF_DAY, rush[1]);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // spread the waiting uploads over the first ten minutes after the window
        return c.getTimeInMillis() - now + (long) (Math.random() * 10 * 60 * 1000);
    }

    public static long computeDelay(long now) {
        return getRushDelay(now) + LogConfig.getUploadDelay();
    }

    public static long getActiveCheckInterval() {
        return LogConfig.getActiveUploadInterval();
    }

    public static boolean isIntervalElapsed(long last, long interval) {
        return Math.abs(System.currentTimeMillis() - last) > interval;
    }
}
