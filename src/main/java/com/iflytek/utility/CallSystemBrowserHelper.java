/*
 * Opens a URL with a VIEW intent, either letting the system choose the handling activity or
 * pinning the intent to a fixed browser package and activity name in each method.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallSystemBrowserHelper {
	
	//启动默认浏览器
	public static final void callBrowser(Context c,String url){
		callBrower(c,url,null,null);
	}
	
	//启动内置浏览器
	public static final void callSystemBrower(Context c,String url){
		callBrower(c,url,"com.android.browser","com.android.browser.BrowserActivity");
	}
	
	//启动UC浏览器
	public static final void callUCBrower(Context c,String url){
		callBrower(c,url,"com.uc.browser","com.uc.browser.ActivityUpdate");
	}
	
	//启动QQ浏览器
	public static final void callQQBrower(Context c,String url){
		callBrower(c,url,"com.tencent.mtt","com.tencent.mtt.MainActivity");
	}
		
	//启动OPERA浏览器
	public static final void callOperaBrower(Context c,String url){
		callBrower(c,url,"com.opera.mini.android","com.opera.mini.android.Browser");
	}

	/**
	 * With both names given, the intent is explicit, and startActivity throws
	 * ActivityNotFoundException when that activity is not installed. Otherwise any activity able
	 * to view the URI may handle it.
	 */
	private static final void callBrower(Context c,String url,String packName,String activityName){
		Intent intent =new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri contentUrl = Uri.parse(url);
		intent.setData(contentUrl);
		if(packName != null && activityName != null){
			intent.setClassName(packName, activityName);
		}
		c.startActivity(intent);
	}
}
