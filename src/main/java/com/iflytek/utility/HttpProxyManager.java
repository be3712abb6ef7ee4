package com.iflytek.utility;

import android.content.Context;

import com.iflytek.bli.Environment;
import com.iflytek.http.HttpProxyServer;

/**
 * Applies the carrier proxy of the current APN to the requests, and runs the local proxy
 * server (HttpProxyServer) that plays audio through WAP access points.
 */
public class HttpProxyManager {

	private static HttpProxyManager mInstance = null;

	private Context mContext;
	private HttpProxyServer mProxyServer = null;

	private HttpProxyManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized HttpProxyManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new HttpProxyManager(context);
		}
		return mInstance;
	}

	/**
	 * @return the manager made by getInstance(Context), or null if none was made yet
	 */
	public static HttpProxyManager getInstance() {
		return mInstance;
	}

	public void setNetworkProxy() {
		Environment.getInstance().networkConnectionChange(mContext);

		APNMgr.NetworkType type = APNMgr.getInstance(mContext).getAPNType();
		if (type == APNMgr.NetworkType.WAP || type == APNMgr.NetworkType._3GWAP) {
			startProxyServer();
		} else {
			stopProxyServer();
		}
	}

	public void removeProxy() {
		stopProxyServer();
	}

	public static synchronized void unInit() {
		if (mInstance != null) {
			mInstance.stopProxyServer();
			mInstance = null;
		}
	}

	private void startProxyServer() {
		if (mProxyServer != null) {
			return;
		}
		try {
			HttpProxyServer server = new HttpProxyServer(null);
			server.start();
			mProxyServer = server;
		} catch (Exception e) {
			IFlytekLog.e("HttpProxyManager", "本地代理启动失败：" + e);
		}
	}

	private void stopProxyServer() {
		if (mProxyServer != null) {
			mProxyServer.stop();
			mProxyServer = null;
		}
	}
}
