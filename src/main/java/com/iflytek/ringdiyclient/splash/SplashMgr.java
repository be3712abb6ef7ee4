/*
 * Chooses which cached splash ad to show. requestSplash starts the ad request and a server-time
 * sync, and posts a 200 ms timeout. Three events race: ad load finished, time check finished, and
 * the timeout. The synchronized getRequestFinishStatus lets only the first event that reaches it
 * run updateSplashImg. The callbacks reach it only once a positive time is known and, for the time
 * check, once loading has finished. The caller then uses getSplashImg to get an ad whose file
 * exists, and onClickSplash to open the ad's target.
 */
package com.iflytek.ringdiyclient.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.iflytek.corebusiness.cache.DiskCacheMgr;
import com.iflytek.corebusiness.http.TimeSyncer;
import com.iflytek.corebusiness.inter.splash.OnSplashLoader;
import com.iflytek.corebusiness.inter.splash.OnTimeChecker;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizuser.mainpage.UserMainPageFragment;
import com.iflytek.lib.utility.system.CallSystemBrowserHelper;
import com.iflytek.lib.view.BaseFragmentActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashMgr implements OnSplashLoader, OnTimeChecker {
	private static final int TIME_OUT = 0;

	private boolean mNoSplash = false;
	
	private Advertisement mResult;

	/**
	 * 当前服务器时间
	 */
	private long mCurrentTime = -1;

	private boolean mRequestFinished = false;
	private boolean mSplashLoadFinish = false;

	/**
	 * The no-argument Handler posts to the looper of the thread that creates this object.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The timeout always claims the run if no one else has. It detaches both listeners and
			// falls back to the device clock when no server time arrived.
			case TIME_OUT:
				TimeSyncer.getInstance().removeTimeCheckListener();
				SplashHelper.getInstance().removeSplashLoadListener();
				if (!getRequestFinishStatus()) {
					if(mCurrentTime < 0){
						mCurrentTime = System.currentTimeMillis();
					}
					updateSplashImg();
				}
				break;

			default:
				break;
			}
		};
	};
	
	public static final int SPLASH_RESOURCE_TYPE_NONE = 0;
	public static final int SPLASH_RESOURCE_TYPE_HTML = 1;
	public static final int SPLASH_RESOURCE_TYPE_OPEN_MV_VIP = 2;
	public static final int SPLASH_RESOURCE_TYPE_USER = 3;
	
	public void requestSplash() {
		SplashHelper.getInstance().setSplashLoadListener(this);
		SplashHelper.getInstance().requestSplashInfo();
		TimeSyncer.getInstance().init("http://open.ringtone.example/");
		TimeSyncer.getInstance().setTimeCheckListener(this);
		mHandler.sendEmptyMessageDelayed(TIME_OUT, 200);
	}

	
	/**
	 * Picks the active ad (strictly stime < now < etime) with the latest stime. Example at
	 * now=100: A(50,200), then B(80,150) replaces A, while C(120,300) is not yet active. Result:
	 * B.
	 */
	private void updateSplashImg() {
		List<Advertisement> ads = (List<Advertisement>) DiskCacheMgr
				.getInstance().get(SplashHelper.SPLASH_CACHE);
		if (ads != null) {
			for (Advertisement ad : ads) {
				if (ad.stime < mCurrentTime && ad.etime > mCurrentTime
						&& (null == mResult || ad.stime > mResult.stime)) {
						mResult = ad;
				}
			}
		}
	}

	
	/**
	 * Reports "1" only when the chosen ad's file exists and is non-empty. Otherwise it reports "0"
	 * and returns null.
	 */
	public Advertisement getSplashImg() {
		
		// 无图片
		if(null == mResult){
			onSplashEvent("FT49001", "0", mResult);
			return null;
		}
		
		//有图片
		File file = new File(mResult.getDestFileSavePath(), mResult.getDestFileSaveName());
		if(file.exists() && file.length() > 0){
			onSplashEvent("FT49001", "1", mResult);
			return mResult;
		}else{
			onSplashEvent("FT49001", "0", mResult);
			return null;
		}
	}

	@Override
	public void onSplashLoad() {
		mSplashLoadFinish = true;
		if (mCurrentTime > 0 && !getRequestFinishStatus()) {
			updateSplashImg();
		}
	}

	@Override
	public void onTimeCheckFinish(long currentTime) {
		mCurrentTime = currentTime;
		if (currentTime > 0 && mSplashLoadFinish && !getRequestFinishStatus()) {
			updateSplashImg();
		}
	}

	/**
	 * Test-and-set: the first caller gets false and becomes the only one to update the choice.
	 * Every later caller gets true.
	 */
	private synchronized boolean getRequestFinishStatus() {
		if (mRequestFinished) {
			return true;
		} else {
			mRequestFinished = true;
			return false;
		}
	}

	private static final int SPLASH_CLICK_ACTION_OUTER = 1;
	
	private static final int SPLASH_CLICK_ACTION_INNER = 2;
	
	/**
	 * HTML ads open the external browser when action is 1, otherwise the in-app web view. User ads
	 * open that user's page with value as the id. All other types do nothing.
	 */
	public void onClickSplash(Context context, Advertisement ads) {
		if (ads == null) {
			return;
		}
		int type = ads.restp;
		switch (type) {
		case SPLASH_RESOURCE_TYPE_HTML:
			if (SPLASH_CLICK_ACTION_OUTER == ads.action) {
				CallSystemBrowserHelper.callBrowser(context, ads.value);
			} else {
				Intent webIntent = new Intent(context, BaseFragmentActivity.class);
				webIntent.putExtra("fragment_class_name",
						WebViewFragment.class.getName());
				webIntent.putExtra("key_webview_url", ads.value);
				context.startActivity(webIntent);
			}
			break;

		case SPLASH_RESOURCE_TYPE_USER:
			Intent intent = new Intent(context, BaseFragmentActivity.class);
			intent.putExtra("fragment_class_name",
					UserMainPageFragment.class.getName());
			intent.putExtra("user_id", ads.value);
			context.startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * d_isconf is added only for that event id. d_content is left out when restp is 2.
	 */
	public void onSplashEvent(String eventId, String isSuccess, Advertisement ads){
		Map<String, String> args = new HashMap<String, String>();
		if(eventId.equals("FT49001")){
			args.put("d_isconf", isSuccess);
		}
		if(null != ads){
			args.put("d_type", String.valueOf(ads.restp));
			if(ads.restp != 2){
				args.put("d_content", ads.value);
			}
		}
		StatsHelper.onOptEvent(eventId, args);
	}
}
