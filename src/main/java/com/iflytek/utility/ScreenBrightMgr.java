/*
 * Keeps the screen lit through a single screen-bright wake lock held by one shared instance: open
 * acquires it once, close releases it.
 */
package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.os.PowerManager;

public class ScreenBrightMgr {
	private static ScreenBrightMgr mInstance = null;
	private Context mContext = null;
	private ContentResolver mContentResolver;
	private PowerManager.WakeLock mWakeLock;

	private ScreenBrightMgr(Context c) {
		this.mContext = c;
		mWakeLock = null;
		mContentResolver = c.getContentResolver();

	}

	/**
	 * The first context passed is kept for the life of the instance; later contexts are ignored.
	 */
	public static ScreenBrightMgr getInstance(Context c) {
		if (null == mInstance) {
			mInstance = new ScreenBrightMgr(c);
		}
		return mInstance;
	}

	public void open() {
		// An existing lock is reused, so repeated open calls do not stack acquisitions.
		if (null == this.mWakeLock) {
			PowerManager pm = (PowerManager) this.mContext
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE, "SystemSet");

			mWakeLock.acquire();
		}
	}

	public void close() {
		if (null != mWakeLock) {
			if (mWakeLock.isHeld()) {
				// The field is cleared only after a release, so the next open creates and acquires
				// a fresh lock.
				mWakeLock.release();
				mWakeLock = null;
			}
		}
	}

	private void setLockScreenEnable(boolean enable) {
		android.provider.Settings.System.putInt(mContentResolver,
				"lock_pattern_autolock", enable ? 1 : 0);
	}

}
