/*
 * Sends log calls at five levels to android.util.Log under one shared on/off switch. Each message
 * is also handed to FileLogger.log with a timestamp and tag in front.
 */
package com.iflytek.utility;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class IFlytekLog {

	/**
	 * The switch is static and on by default, so closeLog silences every level in the process
	 * until openLog is called.
	 */
	private static boolean mLogEnabled = true;

	public static void closeLog() {
		mLogEnabled = false;
	}

	public static void openLog() {
		mLogEnabled = true;
	}

	public static void e(String tag, String msg) {
		if (mLogEnabled) {
			Log.e(tag, msg);
			// The text passed on has the form date:tag>>:message.
			FileLogger.log(getDate() + ":" + tag + ">>:" + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (mLogEnabled) {
			Log.i(tag, msg);
			FileLogger.log(getDate() + ":" + tag + ">>:" + msg);
		}
	}

	public static void v(String tag, String msg) {
		if (mLogEnabled) {
			Log.v(tag, msg);
			FileLogger.log(getDate() + ":" + tag + ">>:" + msg);
		}
	}

	public static void d(String tag, String msg) {
		if (mLogEnabled) {
			Log.d(tag, msg);
			FileLogger.log(getDate() + ":" + tag + ">>:" + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (mLogEnabled) {
			Log.w(tag, msg);
			FileLogger.log(getDate() + ":" + tag + ">>:" + msg);
		}
	}

	public static String getDate() {
		Calendar cal = Calendar.getInstance();
		// A new formatter is made on each call, which avoids sharing SimpleDateFormat across
		// threads. It gives 24-hour time with seconds.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(cal.getTime());
	}
}
