/*
 * Keeps a fixed log-file path and an output switch, with helpers to delete that file and to give
 * the current date as text.
 */
package com.iflytek.utility;

import java.io.File;
import java.util.Date;

public class FileLogger {
	public final static String LOG_PATH = "/sdcard/voiceshow.txt";
	private static boolean mIsOutputLog = false;

	/**
	 * 设置是否输出日志
	 */
	public static void setIsSupportOuputLog(boolean b) {
		mIsOutputLog = b;
	}

	// 目前不输出任何日志
	public static void log(String msg) {
	}

	/**
	 * 删除日志文件
	 */
	public static boolean delete() {
		// Returns true when the file is already absent; otherwise it returns the result of
		// deleting it.
		File f = new File(LOG_PATH);
		if (f.exists())
			return f.delete();
		else
			return true;
	}

	/**
	 * 获取当前日期
	 */
	public static String getCurrentDate() {
		Date d = new Date();
		// Date.toString uses the default time zone and its own fixed format, not the pattern that
		// IFlytekLog.getDate uses.
		return d.toString();
	}
}
