package com.iflytek.bli;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.voiceshow.App;
import com.iflytek.voiceshow.R;

/**
 * The values of a request's base element, read from App: the app id setting and the user's
 * uid, sid and caller from the runtime config.
 */
public class ApplicationConfig {

	private static final String PROTOCOL_VERSION = "1.0";
	private static final String OS_ID = "android";

	private static ApplicationConfig mInstance;

	public static synchronized ApplicationConfig getInstance() {
		if (mInstance == null) {
			mInstance = new ApplicationConfig();
		}
		return mInstance;
	}

	private static Context context() {
		return App.getInstance().getContext();
	}

	private static ConfigInfo config() {
		return App.getInstance().getConfig();
	}

	public String getAppid() {
		return context().getString(R.string.app_id);
	}

	public String getUid() {
		return config() != null ? config().getUid() : null;
	}

	public String getSid() {
		return config() != null ? config().getSid() : null;
	}

	public String getInfCaller() {
		return config() != null ? config().getCaller() : null;
	}

	public String getProtocolver() {
		return PROTOCOL_VERSION;
	}

	public String getOSID() {
		return OS_ID;
	}

	/** The SIM's subscriber id, or "" (as the splash saves it) when there is no SIM or it can't be read. */
	public String getIMSI() {
		try {
			TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi != null ? imsi : "";
		} catch (Exception e) {
			return "";
		}
	}
}
