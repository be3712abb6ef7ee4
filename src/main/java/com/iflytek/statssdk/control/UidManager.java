/*
 * Process-wide singleton that holds the device uid, loading it at init from local storage, or from
 * the sd card when storage permission is granted. It requests an anonymous login through the
 * LogHandler while no uid exists or device_active is unset. Requests are scheduled as delayed
 * MSG_ANON_LOGIN_PERIOD messages, and handleCheckAnonLogin performs the network call with this
 * object as the response listener. handleAnonLoginResult stores a returned uid and marks the
 * device active, or schedules a retry. Each new uid is saved and broadcast within the app's
 * package.
 */
package com.iflytek.statssdk.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.iflytek.statssdk.config.LogConfig;
import com.iflytek.statssdk.util.SdkLog;
import com.iflytek.statssdk.util.StringUtils;
import com.iflytek.statssdk.util.net.NetworkUtils;
import com.iflytek.statssdk.utils.device.PermissionUtils;
import com.iflytek.statssdk.entity.InterfaceMonitorLog;
import com.iflytek.statssdk.entity.pb.nano.AnonLogin;
import com.iflytek.statssdk.interfaces.IStatsCallback;
import com.iflytek.statssdk.interfaces.IStatsDataInterface;
import com.iflytek.statssdk.request.CallerRegistry;
import com.iflytek.statssdk.request.RequestHelper;
import com.iflytek.statssdk.storage.StorageUtils;
import com.iflytek.statssdk.upload.OnRequestEndListener;
import com.iflytek.statssdk.upload.UploadResponse;
import com.iflytek.statssdk.upload.UploadTimer;

public final class UidManager implements OnRequestEndListener
{
	/**
	 * init runs only once; later calls are ignored, so the first handler, callback and data
	 * interface stay in use.
	 */
	private boolean initialized;
	
	private Context context;
	private String uid;
	private static UidManager instance;
	private LogHandler handler;
	private IStatsCallback statsCallback;
	private IStatsDataInterface dataInterface;
	
	/**
	 * 当前已经尝试获取uid的次数 
	 */
	private int anonLoginRetryCount = 0;

	private UidManager()
	{
	}

	public static synchronized UidManager getInstance()
	{
		if (instance == null)
		{
			instance = new UidManager();
		}
		return instance;
	}

	public final void init(Context context, LogHandler handler, IStatsCallback statsCallback, IStatsDataInterface dataInterface)
	{
		if(!initialized)
		{
			this.context = context;
			this.handler = handler;
			this.statsCallback = statsCallback;
			this.dataInterface = dataInterface;
			String statsUid = StorageUtils.getString("ifly_uid");
			
			// The sd card is consulted only when local storage has no uid, and a uid found there
			// is copied back into local storage.
			if (TextUtils.isEmpty(statsUid))
			{
				if (!PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE"))
				{
					SdkLog.info("UidManager", "readUidFromSdCard | has no permission of sdcard");
					statsUid = null;
				}
				else
				{
					statsUid = StorageUtils.readFromSdCard(UidManager.this.context, "ifly_uid");
				}
				if(!TextUtils.isEmpty(statsUid))
				{
					StorageUtils.putString("ifly_uid", statsUid);
				}
			}
			this.uid = statsUid;
			initialized = true;
			// The broadcast is sent only when a non-empty uid was found.
			sendUidBroadcast();
			//如果自己都没有可信uid，则执行静默登录
			if (needAnonLogin())
			{
				requestAnonLoginDelay(0);
			}
		}
	}
	
	public final boolean hasUid()
	{
		boolean result = false;
		if(initialized)
		{
			//如果自己都没有可信uid，则执行静默登录
			if (needAnonLogin())
			{
				requestAnonLoginDelay(0);
			}
			
			// Returns false before init; after init the check may also schedule a login as a side
			// effect.
			result = !StringUtils.isEmpty(uid);
		}
		return result;
	}
	
	/**
	 * Before init the handler is null, so no login is scheduled and the uid returned is null.
	 */
	public final String getUid()
	{
		//如果自己都没有可信uid，则执行静默登录
		if (needAnonLogin())
		{
			requestAnonLoginDelay(0);
		}
		return uid;
	}
	
	/**
	 * 没有可信uid时请求静默登录
	 */
	public final void checkUid()
	{
		if (initialized && needAnonLogin())
		{
			requestAnonLoginDelay(0);
		}
	}
	
	/**
	 * 判断当前是否需要走静默登陆流程的判断条件
	 */
	private boolean needAnonLogin()
	{
		// A uid alone is not enough: login is still needed until device_active is true, which a
		// successful result sets.
		return StringUtils.isEmpty(uid) || !LogSettings.getBoolean("device_active");
	}
	
	/**
	 * 延迟请求静默登录
	 */
	private void requestAnonLoginDelay(long delayMillis)
	{
		if (null != handler)
		{
			// Only one period message may be pending, so a later request is dropped even with a
			// shorter delay: a pending ten-minute request makes a later 0 ms request do nothing.
			if (!handler.hasMessages(LogHandler.MSG_ANON_LOGIN_PERIOD))
			{
				SdkLog.info("UidManager", "requestAnonLoginDelay | delay = " + delayMillis);
				
				handler.sendEmptyMessageDelayed(LogHandler.MSG_ANON_LOGIN_PERIOD, delayMillis);
			}
		}
	}
	
	final void handleCheckAnonLogin(boolean needCheckReportTime)
	{
		if(initialized)
		{
			if (!needAnonLogin())
			{
				SdkLog.info("UidManager", "handleCheckAnonLogin | has uid and device is active");
			}
			else
			{
				boolean anonLoginResult = false;
				
				if(NetworkUtils.isConnected(context))
				{
					long lastAnonLoginTime = LogSettings.getLong("last_anon_login_time");
					
					// With needCheckReportTime false the interval check is skipped and the request
					// is made.
					if(!needCheckReportTime || UploadTimer.isIntervalElapsed(lastAnonLoginTime, LogConfig.getAnonLoginInterval()))
					{
						RequestHelper helper = new RequestHelper(this);
						anonLoginResult = helper.anonLogin();
					}
					else
					{
						SdkLog.info("UidManager", "handleCheckAnonLogin | request interval limit");
					}
				}
				else
				{
					SdkLog.info("UidManager", "handleCheckAnonLogin | no network");
				}
				
				// A failed or skipped request (no network or interval not elapsed) is rescheduled
				// after the login interval plus up to four minutes of jitter; an interval of
				// 600000 ms gives a delay between 600000 and 840000 ms.
				if(anonLoginResult)
				{
					LogSettings.putLong("last_anon_login_time", System.currentTimeMillis());
				}
				else
				{
					long nextTrigerLoginTime =  (long) (LogConfig.getAnonLoginInterval() + Math.random() * 4 * 60 * 1000);
					SdkLog.info("UidManager", "handleCheckAnonLogin | set next check trigger delay ms: " + nextTrigerLoginTime);
					requestAnonLoginDelay(nextTrigerLoginTime);
				}
			}
		}
	}
	
	/**
	 * 保存uid到sp
	 */
	public final void saveUid(Context context, String newUid)
	{
		if (!StringUtils.isEmpty(newUid))
		{
			// An unchanged uid writes nothing and sends no broadcast.
			if(!StringUtils.isEqual(uid, newUid))
			{
				uid = newUid;
				StorageUtils.putString("ifly_uid", uid);
				
				if (!PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE"))
				{
					SdkLog.info("UidManager", "saveUidToSdCard | has no permission of sdcard");
				}
				else
				{
					// The sd card copy uses the context stored by init, while the permission check
					// uses the argument.
					StorageUtils.saveToSdCard(UidManager.this.context, "ifly_uid", newUid);
				}
				
				sendUidBroadcast();
			}
		}
	}
	
	@Override
	public final void onResponse(UploadResponse response, InterfaceMonitorLog monitorLog)
	{
		AnonLogin.UserInfo userInfo = null;
		if(null != response)
		{
			// Data of any other type reaches onActiveEnd as null.
			if(response.getData() instanceof AnonLogin.UserInfo)
			{
				userInfo = (AnonLogin.UserInfo) response.getData();
			}
			
			// statsCallback is used without a null check, so init must have set it. The monitor
			// log is reported even when response is null.
			statsCallback.onActiveEnd(userInfo);
		}
		
		statsCallback.onInterfaceMonitorLog(monitorLog);
	}
	
	public final void handleAnonLoginResult(AnonLogin.UserInfo userInfo)
	{
		if (null == userInfo)
		{
			SdkLog.info("UidManager", "anonLogin fail");
			// 未解析或服务器返回该值为空的情况，执行后退重试机制
			if (null != handler)
			{
				// While a retry is pending, further failures are ignored.
				if (!handler.hasMessages(LogHandler.MSG_ANON_LOGIN_RETRY))
				{
					// first is the retry delay and second the maximum count; with (30000, 3) the
					// first three failures retry after 30 s each, and the fourth falls back to the
					// interval plus up to thirty minutes of jitter.
					Pair<Long, Integer> anonLoginRetryModel = LogConfig.getAnonLoginRetryConfig();
					if (null != anonLoginRetryModel && anonLoginRetryCount < anonLoginRetryModel.second)
					{
						// 已配置后退重试机制，且还没达到最大重试次数
						anonLoginRetryCount++;// 累计重试触发次数
						SdkLog.info("UidManager", "requestAnonLoginDelay, trigger the " + anonLoginRetryCount
						        + " time retry, delay millis: " + anonLoginRetryModel.first);
						handler.sendEmptyMessageDelayed(LogHandler.MSG_ANON_LOGIN_RETRY,
						        anonLoginRetryModel.first);
					}
					else
					{
						// 没有配置后退重试机制，或者配置的后退重试机制已达到最大重试次数
						long nextTrigerLoginTime =  (long) (LogConfig.getAnonLoginInterval() + Math.random() * 30 * 60 * 1000);
						SdkLog.info("UidManager", "anonLogin fail | set next check trigger delay ms: " + nextTrigerLoginTime);
						requestAnonLoginDelay(nextTrigerLoginTime);
					}
				}
			}
		}
		else
		{
			// A success resets the backoff, so the next failure starts retries from the first.
			anonLoginRetryCount = 0;
			
			// 静默登录成功，设置为已静默登录
			LogSettings.putTrue("device_active");
			
			final String anonUid = userInfo.uid;
			// device_active is set even when the returned uid is empty; the uid is saved and the
			// caller registered only when a uid is present.
			if (!StringUtils.isEmpty(anonUid))
			{
				//保存静默登录返回的uid
				saveUid(context, anonUid);
				String anonCaller = userInfo.caller;
				if(!StringUtils.isEmpty(anonCaller))
				{
					CallerRegistry.getInstance().setCaller(anonCaller);
				}
			}
		}
	}
	private void sendUidBroadcast()
	{
		if(null != context && !TextUtils.isEmpty(uid))
		{
			Context appContext = context.getApplicationContext();
			Intent intent = new Intent("ACTION_GET_UID_COLUMN_VALUE");
			// Restricting the intent to this app's package keeps the uid broadcast from reaching
			// receivers in other apps.
			intent.setPackage(appContext.getPackageName());
			intent.putExtra("EXTRA_INTENT_UID_KEY", uid);
			appContext.sendBroadcast(intent);
		}
	}
}
