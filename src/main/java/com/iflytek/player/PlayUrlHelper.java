/*
 * Rewrites an HTTP URL to go through the local HttpProxyServer when the APN name contains "wap"
 * and APNMgr also reports a WAP type; otherwise it returns the URL unchanged.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.http.HttpProxyServer;
import com.iflytek.utility.APNMgr;
import com.iflytek.utility.ApnUtil;

public class PlayUrlHelper
{
	public static final String getLocalUrl(Context c, String url)
	{	
		if (!url.startsWith("http"))
		{
			return url;
		}
		
		String apn = ApnUtil.getApn(c);
		if (apn == null || !apn.trim().toLowerCase().contains("wap"))
		{
			return url;
		}
		
		if (APNMgr.getInstance(c).getAPNType() != APNMgr.NetworkType.WAP &&
			APNMgr.getInstance(c).getAPNType() != APNMgr.NetworkType._3GWAP)
		{
			return url;
		}
		
		// 拆分出主机部分和请求路径，经本地代理转发
		int index = url.indexOf("//") + 2;
		int slash = url.substring(index).indexOf("/");
		index = (slash >= 0) ? (index + slash) : url.length();
		String host = url.substring(0, index);
		url = url.substring(index);
		HttpProxyServer.setHost(host);
		
		return "http://127.0.0.1:" + HttpProxyServer.LOCAL_HTTP_PROXY_PORT + url;
	}
}
