/*
 * Reacts to each observed content change by logging it and having the shared HttpProxyManager
 * instance reapply the network proxy.
 */
package com.iflytek.utility;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public class APNChangeObserver extends ContentObserver {
	private APNMgr _apnMgr;

	public APNChangeObserver(Context context, Handler handler) {
		super(handler);
		// Obtains the APNMgr singleton for this context when the observer is built.
		_apnMgr = APNMgr.getInstance(context);
	}
	
	@Override
	public boolean deliverSelfNotifications() {
		return super.deliverSelfNotifications();
	}

	@Override
	public void onChange(boolean selfChange) {
		FileLogger.log("APN changed !!");
		HttpProxyManager proxy = HttpProxyManager.getInstance();	
		// The proxy manager instance may be null, and then the change is only logged.
		if(null != proxy){
			proxy.setNetworkProxy();
		}
		super.onChange(selfChange);
	}
}
