/*
 * Static wrapper around the private SharedPreferences file "stats_sdk_settings", holding counters,
 * timestamps and a saved active-log string. initialize must run before any other call. Until then
 * each getter and putter catches the resulting exception: reads return their default and writes
 * are only logged. Writes use commit, so they complete on the calling thread.
 */
package com.iflytek.statssdk.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.statssdk.util.SdkLog;

/**
 * 日志相关配置（SharedPreferences）
 *
 */
public final class LogSettings {
	
	private static final String TAG = "LogSettings";

	private static SharedPreferences preferences;
	
	public static void initialize(Context context) {
		preferences = context.getSharedPreferences("stats_sdk_settings", Context.MODE_PRIVATE);
	}

	/* ----------------------- API ----------------------- */

	/**
	 * 清除时间判断
	 */
	public static synchronized long getUsedDataTraffic() {
		// A missing record time reads as 0, so the first call starts a window. When more than
		// 86,400,000 ms (24 hours) have passed, the window restarts at now with usage 0. A record
		// at 10:00 gives the stored sum at 09:00 the next day, but a reset at 10:01.
		long usedDataTraffic = 0;
		long lastRecordTime = getLong(LogSettings.SETTINGS_RECORD_DATA_TRAFFIC_TIME);
		if (Math.abs(System.currentTimeMillis() - lastRecordTime) > 86400000L) {
			LogSettings.putLong(LogSettings.SETTINGS_RECORD_DATA_TRAFFIC_TIME, System
					.currentTimeMillis());
			LogSettings.putLong(LogSettings.SETTINGS_USED_DATA_TRAFFIC, 0);
			usedDataTraffic = 0;
		} else {
			usedDataTraffic = LogSettings.getLong(LogSettings.SETTINGS_USED_DATA_TRAFFIC);
		}
		return usedDataTraffic;
	}

	/**
	 * Applies the day check before adding, so the added usage counts toward the current window.
	 */
	public static synchronized void addUsedDataTraffic(long newDataTraffic) {
		// Both methods lock on the class, so no other synchronized caller can interleave between
		// this read and the write below.
		long originDataTraffic = getUsedDataTraffic();
		LogSettings.putLong(LogSettings.SETTINGS_USED_DATA_TRAFFIC, originDataTraffic
				+ newDataTraffic);
	}
	
	public static synchronized void setLastUploadTime(String eventType,
			long lastUploadTime) {
		// The key is per event type: eventType "click" gives "settings_last_upload_time_click". An
		// unset key reads back as 0.
		LogSettings.putLong(LogSettings.SETTINGS_LAST_UPLOAD_TIME + "_"
				+ eventType, lastUploadTime);
	}

	public static synchronized long getLastUploadTime(String eventType) {
		return LogSettings.getLong(LogSettings.SETTINGS_LAST_UPLOAD_TIME + "_"
				+ eventType);
	}

	public static synchronized String getLastGetConfigTime() {
		return LogSettings.getString(SETTINGS_LAST_GET_CONFIG_TIME, "");
	}

	public static synchronized String getActiveLogString() {
		return LogSettings.getString(SETTINGS_ACTIVE_LOG_STRING, null);
	}

	public static synchronized void setActiveLogString(String activeLogString) {
		LogSettings.putString(SETTINGS_ACTIVE_LOG_STRING, activeLogString);
	}

	/* ----------------------- Basic ----------------------- */

	public static void putString(final String key, final String value) {
		try {
			final SharedPreferences.Editor editor = LogSettings.preferences.edit();
			editor.putString(key, value);
			// Failures to write are logged and not thrown, so callers cannot tell whether the
			// value was saved.
			editor.commit();
		} catch (Exception e) {
			SdkLog.info(TAG, "setSettings(), key is " + key
					+ ", value is " + value, e);
		}
	}

	public static void putTrue(final String key) {
		try {
			final SharedPreferences.Editor editor = LogSettings.preferences.edit();
			editor.putBoolean(key, true);
			editor.commit();
		} catch (Exception e) {
			SdkLog.info(TAG, "setSettings(), key is " + key
					+ ", value is true", e);
		}
	}

	public static void putLong(final String key, final long value) {
		try {
			final SharedPreferences.Editor editor = LogSettings.preferences.edit();
			editor.putLong(key, value);
			editor.commit();
		} catch (Exception e) {
			SdkLog.info(TAG, "setSettings(), key is " + key
					+ ", value is " + value, e);
		}
	}

	public static boolean getBoolean(String key) {
		try {
			return LogSettings.preferences.getBoolean(key, false);
		} catch (Exception e) {
			SdkLog.debug(TAG, "getBoolean()", e);
		}
		return false;
	}

	public static long getLong(String key) {
		try {
			return LogSettings.preferences.getLong(key, 0);
		} catch (Exception e) {
			SdkLog.debug(TAG, "getLongSetting()", e);
		}
		return 0L;
	}

	public static String getString(String key, String defaultValue) {
		try {
			return LogSettings.preferences.getString(key, defaultValue);
		} catch (Exception e) {
			SdkLog.debug(TAG, "getString()", e);
		}
		return defaultValue;
	}

	private static final String SETTINGS_USED_DATA_TRAFFIC = "settings_used_data_traffic";
	private static final String SETTINGS_RECORD_DATA_TRAFFIC_TIME = "settings_record_data_traffic_time";
	private static final String SETTINGS_LAST_UPLOAD_TIME = "settings_last_upload_time";
	private static final String SETTINGS_LAST_GET_CONFIG_TIME = "last_get_config_time";
	private static final String SETTINGS_ACTIVE_LOG_STRING = "active_log_string";

}
