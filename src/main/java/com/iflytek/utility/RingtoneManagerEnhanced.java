/*
 * Static front end for ringtone settings. Each method asks RingtoneManagerFactory for a
 * RingtoneManagerInterface for the given context, forwards its arguments, and returns that
 * implementation's result.
 */
package com.iflytek.utility;

import android.content.Context;

public class RingtoneManagerEnhanced {
	/**
	 * The three setters are synchronized on the class, so only one of them runs at a time. The
	 * query methods below are not synchronized and may run alongside one.
	 */
	public static synchronized boolean setAllRingAudio(Context context, String ringFilePath, String ringPathKey,
			String alarmFilePath, String alarmPathKey, String notifeFilePath, String notifePathKey) {
		RingtoneManagerInterface rimI = RingtoneManagerFactory.getRingtoneManager(context);
		return rimI.setAllRingAudio(context, ringFilePath, ringPathKey, alarmFilePath, alarmPathKey, notifeFilePath, notifePathKey);
	}

	public static synchronized boolean removeAllAudioSettings(Context context) {
		RingtoneManagerInterface rimI = RingtoneManagerFactory.getRingtoneManager(context);
		return rimI.removeAllAudioSettings(context);
	}

	public static synchronized boolean setRingtone(Context context, String ringFilePath, String ringPathKey) {
		RingtoneManagerInterface rimI = RingtoneManagerFactory.getRingtoneManager(context);
		return rimI.setRingtone(context, ringFilePath, ringPathKey);
	}

	/**
	 * Whether the given file and key count as applied for notification, ringtone or alarm is
	 * decided by the returned implementation.
	 */
	public static boolean isNotificationApplyed(Context context, String ringFilePath, String ringPathKey) {
		RingtoneManagerInterface rimI = RingtoneManagerFactory.getRingtoneManager(context);
		return rimI.isNotificationApplyed(context, ringFilePath, ringPathKey);
	}

	public static boolean isRingtoneApplyed(Context context, String ringFilePath, String ringPathKey) {
		RingtoneManagerInterface rimI = RingtoneManagerFactory.getRingtoneManager(context);
		return rimI.isRingtoneApplyed(context, ringFilePath, ringPathKey);
	}

	public static boolean isAlarmApplyed(Context context, String ringFilePath, String ringPathKey) {
		RingtoneManagerInterface rimI = RingtoneManagerFactory.getRingtoneManager(context);
		return rimI.isAlarmApplyed(context, ringFilePath, ringPathKey);
	}
}
