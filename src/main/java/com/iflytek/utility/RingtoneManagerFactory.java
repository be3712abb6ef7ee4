package com.iflytek.utility;

import android.content.Context;
import android.os.Build;

public class RingtoneManagerFactory {

	/**
	 * Baidu Yi phones keep a ringtone per SIM card; every other phone takes the standard
	 * settings.
	 */
	public static RingtoneManagerInterface getRingtoneManager(Context context) {
		String model = (Build.MANUFACTURER + " " + Build.MODEL).toLowerCase();
		if (model.contains("baidu")) {
			return new RingtoneManagerForBaiduYi();
		}
		return new RingtoneManagerStanderd();
	}
}
