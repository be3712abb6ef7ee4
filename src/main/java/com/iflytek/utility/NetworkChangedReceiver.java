/*
 * Broadcast receiver that, on a connectivity-change broadcast, reads the current network type from
 * ConnectionMgr and adjusts the HTTP proxy. Type 0 sets the network proxy, type 1 removes it, and
 * any other type leaves it unchanged. The no-connectivity extra is only logged.
 */
package com.iflytek.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context,Intent intent) {
		
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            ConnectionMgr mgr = ConnectionMgr.getInstance(context);
            int type = mgr.getCurrentNetworkType();
            IFlytekLog.e("netwatch","android.net.conn.CONNECTIVITY_CHANGE: "+type);
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            IFlytekLog.e("tracer",""+!noConnectivity);
            APNMgr.NetworkType t = APNMgr.NetworkType.WIFI;
            switch(type){
            	case 0:
            		HttpProxyManager.getInstance(context).setNetworkProxy();
            		break;
            	case 1:
            		HttpProxyManager.getInstance(context).removeProxy();
            		break;
            	default:
            		break;
            }
		}
	}
}
