/*
 * Singleton that reads the device's preferred APN row from the telephony provider and classifies
 * the connection. getAPNType first asks ConnectionMgr whether Wi-Fi is active, and only otherwise
 * reads the preferred APN and matches its name.
 */
package com.iflytek.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the preferred APN of the device, to tell WAP access (which needs the carrier proxy)
 * from direct access.
 */
public class APNMgr {

	public enum NetworkType {
		WIFI, WAP, NET, _3GWAP, _3GNET, UNKNOWN
	}

	public static class APNEntity {
		private String mName;
		private String mApn;
		private String mProxy;
		private String mPort;
		private String mUser;
		private String mPassword;

		public String getName() {
			return mName;
		}

		public String getApn() {
			return mApn;
		}

		public String getProxy() {
			return mProxy;
		}

		public String getPort() {
			return mPort;
		}

		public String getUser() {
			return mUser;
		}

		public String getPassword() {
			return mPassword;
		}
	}

	private static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	private static APNMgr mInstance = null;

	private Context mContext;

	private APNMgr(Context context) {
		// Keeps the application context, so the singleton holds no activity; later getInstance
		// calls ignore their context.
		mContext = context.getApplicationContext();
	}

	public static synchronized APNMgr getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new APNMgr(context);
		}
		return mInstance;
	}

	/**
	 * @return the preferred APN, or null if the device reports none
	 */
	public APNEntity getDefaultAPN() {
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(PREFERRED_APN_URI, null,
					null, null, null);
			if (c == null || !c.moveToFirst()) {
				return null;
			}
			APNEntity apn = new APNEntity();
			apn.mName = getString(c, "name");
			apn.mApn = getString(c, "apn");
			apn.mProxy = getString(c, "proxy");
			apn.mPort = getString(c, "port");
			apn.mUser = getString(c, "user");
			apn.mPassword = getString(c, "password");
			return apn;
		} catch (Exception e) {
			IFlytekLog.e("APNMgr", "读取APN失败：" + e);
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public NetworkType getAPNType() {
		// Type 1 is ConnectivityManager.TYPE_WIFI, so Wi-Fi wins before any APN is read.
		if (ConnectionMgr.getInstance(mContext).getCurrentNetworkType() == 1) {
			return NetworkType.WIFI;
		}
		APNEntity apn = getDefaultAPN();
		if (apn == null || apn.getApn() == null) {
			return NetworkType.UNKNOWN;
		}
		String name = apn.getApn().toLowerCase();
		// The order matters because 3gwap also contains wap: cmwap gives WAP, 3gwap gives _3GWAP,
		// 3gnet gives _3GNET, and any other name, such as cmnet, gives NET.
		if (name.contains("3gwap")) {
			return NetworkType._3GWAP;
		} else if (name.contains("3gnet")) {
			return NetworkType._3GNET;
		} else if (name.contains("wap")) {
			return NetworkType.WAP;
		}
		return NetworkType.NET;
	}

	private static String getString(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		// A column the provider lacks reads as null instead of throwing.
		return index < 0 ? null : c.getString(index);
	}
}
