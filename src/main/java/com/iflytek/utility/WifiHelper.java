/*
 * Switches Wi-Fi on or off and reports its state through one shared WifiManager, taken from the
 * first context passed to getInstance.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiHelper {
	private static  WifiHelper mInstance=null;
	private WifiManager mWifiManager=null;
	
	private WifiHelper(Context c){
		this.mWifiManager=(WifiManager)c.getSystemService(Context.WIFI_SERVICE);
	}
	
	public static WifiHelper getInstance(Context c){
		if(null == mInstance){
			mInstance=new WifiHelper(c);
		}
		return mInstance;
	}
	
	public boolean close(){
		return this.mWifiManager.setWifiEnabled(false);
	}
	
	public void open() {
		this.mWifiManager.setWifiEnabled(true);
	}
	
	public boolean isOpen() {
		// Only the fully enabled state counts, so the enabling and disabling transitions return
		// false.
		return this.getState() == WifiManager.WIFI_STATE_ENABLED;
	}
	
	public int getState() {
		return this.mWifiManager.getWifiState(); 
	}
}
