/*
 * Reads current date fields from a fresh Calendar, and formats or compares time strings with a
 * SimpleDateFormat built on each call, using the default time zone and locale.
 */
package com.iflytek.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getCurrentMonth() {
		// Calendar.MONTH is zero-based, so January returns 0.
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static int getCurrentDayOfMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getCurrentHourOfDay() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int getCurrentMinuteOfHour() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	public static String getCurrentFormatTime(String type) {

		return getSpecialFormatTime(type, System.currentTimeMillis());
	}

	public static String getCurrentYMDHms() {
		return getCurrentFormatTime("yyyy-MM-dd HH:mm:ss");
	}

	public static String getCurrentHms() {
		return getCurrentFormatTime("HH:mm:ss");
	}
	public static String getCurrentYMD() {
		return getCurrentFormatTime("yyyy-MM-dd") ;
		}
	public static String getSpecialFormatTime(String type, long times) {
		SimpleDateFormat sdf = new SimpleDateFormat(type);
		Date currentTime = new Date(times);
		return sdf.format(currentTime);
	}

	/***
	 * 2012-11-12 20:00:00<--->2012-11-12 21:00
	 * 
	 * @param time1
	 * @param time2
	 * @return return date1 before date2
	 */
	public static boolean compareTime(String timeType, String time1,
			String time2) {

		// Both strings must match timeType; on a parse failure the trace is printed and false is
		// returned.
		SimpleDateFormat sdf = new SimpleDateFormat(timeType);
		Date date1;
		Date date2;
		try {
			date1 = sdf.parse(time1);
			date2 = sdf.parse(time2);
			// Strictly before: equal times give false.
			return date1.before(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/***
	 * at time is the range between start and end
	 */
	public static boolean atSpecialTimeRange(String timeType, String time,
			String start, String end) {
		// Start is inclusive and end exclusive: with "HH:mm", start 09:00 and end 18:00, 09:00
		// gives true and 18:00 gives false.
		return !compareTime(timeType, time, start)
				&& compareTime(timeType, time, end);
	}
}
