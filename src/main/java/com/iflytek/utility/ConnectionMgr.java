package com.iflytek.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current network state of the device.
 */
public class ConnectionMgr {

	private static ConnectionMgr mInstance = null;

	private Context mContext;

	private ConnectionMgr(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized ConnectionMgr getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ConnectionMgr(context);
		}
		return mInstance;
	}

	/**
	 * @return the type of the connected network (ConnectivityManager.TYPE_MOBILE 0,
	 *         TYPE_WIFI 1, ...), or -1 when no network is connected
	 */
	public int getCurrentNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return -1;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
