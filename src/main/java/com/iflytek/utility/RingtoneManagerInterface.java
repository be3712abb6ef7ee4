package com.iflytek.utility;

import android.content.Context;

/**
 * Sets audio files as the phone's ringtone, alarm and notification sound. A path key is the
 * title the file gets in the media library.
 */
public interface RingtoneManagerInterface {

	boolean setAllRingAudio(Context context, String ringFilePath, String ringPathKey,
			String alarmFilePath, String alarmPathKey, String notifeFilePath, String notifePathKey);

	boolean removeAllAudioSettings(Context context);

	boolean setRingtone(Context context, String ringFilePath, String ringPathKey);

	boolean isNotificationApplyed(Context context, String ringFilePath, String ringPathKey);

	boolean isRingtoneApplyed(Context context, String ringFilePath, String ringPathKey);

	boolean isAlarmApplyed(Context context, String ringFilePath, String ringPathKey);
}
