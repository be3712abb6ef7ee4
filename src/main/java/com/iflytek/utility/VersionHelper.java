/*
 * Looks up the installed version name of this app's fixed package name, or of any package name
 * given.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionHelper {
	public static final String getMyPackName(){
		return "com.iflytek.voiceshow";
	}
	
	public static final String getMyVersionName(Context c){
		return getVersionName(c, getMyPackName());
	}
	
	public static final String getVersionName(Context c,String packName){
		String versionName=null;
		try {
			versionName=c.getPackageManager().getPackageInfo(packName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
