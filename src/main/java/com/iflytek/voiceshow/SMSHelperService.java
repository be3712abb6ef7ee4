/*
 * Runs as a background Android service with three jobs, each driven by start intents and alarms:
 * logging in by querying user info with the SIM's IMSI, polling for push messages during a daily
 * time window, and uploading queued exception logs at intervals. Static helpers put a METHOD_KEY
 * value into an intent and call startService, and onStart dispatches on that value. Alarm
 * broadcasts return to three receivers registered in onCreate and unregistered in onDestroy, and
 * those receivers issue HTTP requests through HttpRequestInvoker with this service as the
 * listener. Both listener callbacks post to mUIHandler and switch on the request type id (95, 100,
 * 102). As a result, retries and the shared fields mSIMReqHandler, mSIMTimer and mReqIndex are
 * handled on the main thread.
 */
package com.iflytek.voiceshow;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querypushinfo.QueryPushInfoRequest;
import com.iflytek.http.protocol.querypushinfo.QueryPushInfoResult;
import com.iflytek.http.protocol.querypushinfo.QueryPushInfoResult.PushInfo;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoRequest;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoResult;
import com.iflytek.http.protocol.uploadexceptionlog.UploadExceptionlogRequest;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.TimeUtil;
import com.iflytek.voiceshow.data.ExceptionlogManager;
import com.iflytek.voiceshow.data.MoreFuncListManager;
import com.iflytek.voiceshow.data.NotifyManager;
import com.iflytek.voiceshow.data.PushInfoListCache;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 后台服务
 */
public class SMSHelperService extends Service implements
		HttpRequestListener {

	// 请求中调用方法：METHOD_KEY key对应value为METHOD_XX
	public static final String METHOD_KEY = "method";
	/**
	 * 启动服务
	 */
	public static final String METHOD_START_SERVICE = "start_service";
	// 服务配置参数key:Bundle类型
	public static final String PARAM_SERVICE_CONFIG = "service_config";

	/**
	 * 查询用户信息
	 */
	public static final String METHOD_QUERY_USERINFO = "query_user_info";

	// 查询推送消息调用方法
	public static final String METHOD_START_PUSHINFO = "start_pushinfo";

	// 添加日志
	public static final String METHOD_ADD_LOG = "add_log";

	/**
	 * Extra key for a Serializable Exceptionlog, which the add_log branch of onStart reads back
	 * with getSerializableExtra.
	 */
	public static final String PARAM_ADD_LOG = "log";

	// 服务配置参数：日志上传间隔时间 key
	public static final String PARAM_UPLOADLOG_INTERVAL = "uploadlog_interval";

	// 服务配置参数：是否支持推送信息 key
	public static final String PARAM_ISSUPPORT_PUSHINFO = "issupport_pushinfo";

	// 推送信息参数 key
	public static final String PARAM_PUSHINFO = "pushinfo";

	/**
	 * The onStart branch for this method reads and clears the static mNewPushInfo, so the push
	 * entry it opens is consumed once.
	 */
	public static final String METHOD_OPEN_BROWSER = "open_browser"; // 启动浏览器访问下载地址

	// 通知更新推送信息界面
	public static final String UPDATE_PUSHINFO_UI = "update_pushinfo_ui";

	/**
	 * Minutes in a day (1440). An upload interval at or above this switches the delay receiver to
	 * its time-of-day mode.
	 */
	private static int DAY_MINUTE = 24 * 60;

	/**
	 * Holds 60,000 ms. Both upload alarms multiply a minute count by this to get AlarmManager
	 * milliseconds.
	 */
	private static long DAY_MINUTE_MILLIS = 60 * 1000;

	/**
	 * Compared with mReqIndex, which counts sent requests. After the fifth reply that fails or
	 * errors, the service gives up and broadcasts login failure.
	 */
	public static final int MAX_QUERY_USERINFO_BY_SIM_COUNT = 5;// 最多查询用户信息次数

	/**
	 * Action of the repeating alarm that picks a random delay before each upload.
	 */
	public static final String CREATE_UPLOADLOG_DELAY_TIME = "create_delay_time";

	/**
	 * Action of the one-shot alarm that performs the upload itself.
	 */
	public static final String START_UPLOADLOG_TASK = "start_uploadlog_task";

	/**
	 * Action of the repeating push-poll alarm. Its intent carries the window start and end times
	 * as extras.
	 */
	public static final String HANDLE_PUSHINFO_TASK = "handle_pushinfo_task";

	/**
	 * Delay in ms before the first user-info request that startLogin triggers.
	 */
	public static final int DEFAULT_QUERY_USERINFO_DELAY1 = 5000;// 默认延时5秒

	/**
	 * Delay in ms between retries after a failed user-info request.
	 */
	public static final int DEFAULT_QUERY_USERINFO_DELAY2 = 3000;// 默认延时3秒

	/**
	 * Broadcast sent after a successful login, carrying the return code and business info extras.
	 */
	public static final String SMS_EVENT_LOGIN = "com.iflytek.voiceshow.login.success";

	public static final String SMS_EVENT_LOGIN_FAILED = "com.iflytek.voiceshow.login.failed";

	/** The signature-level permission (declared in the manifest) that the login receivers ask of the sender below Android 13 */
	public static final String SMS_EVENT_PERMISSION = "com.iflytek.voiceshow.permission.LOGIN_BROADCAST";

	/**
	 * Extra keys attached to the SMS_EVENT_LOGIN broadcast in onHttpRequestCompleted.
	 */
	public static final String SMS_LOGIN_RETURN_CODE = "com.iflytek.voiceshow.login.returncode";

	public static final String SMS_LOGIN_RETURN_BUSSNESS_INFO = "com.iflytek.voiceshow.login.return_info";

	/**
	 * 启动服务
	 * 
	 * @param c
	 * @param bundle
	 */
	public static final void startService(final Context c, final Bundle bundle) {
		// Only the first start_service intent after onCreate schedules log uploads. Later calls
		// only update the interval and push flag.
		Intent intent = new Intent(c, SMSHelperService.class);
		intent.putExtra(METHOD_KEY, METHOD_START_SERVICE);
		intent.putExtra(PARAM_SERVICE_CONFIG, bundle);
		c.startService(intent);
	}

	/**
	 * 启动查询用户信息
	 */
	public static final void startLogin(final Context c) {
		Intent intent = new Intent(c, SMSHelperService.class);
		intent.putExtra(METHOD_KEY, METHOD_QUERY_USERINFO);
		c.startService(intent);
	}

	/**
	 * 启动推送信息功能
	 * 
	 * @param c
	 */
	public static final void startPushInfo(Context c) {
		Intent intent = new Intent(c, SMSHelperService.class);
		intent.putExtra(METHOD_KEY, METHOD_START_PUSHINFO);
		c.startService(intent);
	}

	/**
	 * Queues one exception log through the service, which appends it to ExceptionlogManager and
	 * saves the list right away.
	 */
	public static final void addLog(final Context c,
			final ExceptionlogManager.Exceptionlog log) {
		Intent intent = new Intent(c, SMSHelperService.class);
		intent.putExtra(METHOD_KEY, METHOD_ADD_LOG);
		intent.putExtra(PARAM_ADD_LOG, log);
		c.startService(intent);
	}

	/**
	 * Fires once per upload interval. It picks a random delay in minutes so uploads spread over
	 * time instead of all starting at the alarm moment.
	 */
	private BroadcastReceiver mCreateUplogDelayReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int delayTime;
			// Daily or longer interval: the delay is limited so that the upload lands before
			// midnight of the current day.
			if (mUploadlogIntervalTime >= DAY_MINUTE) {
				// 获取当前时间单位分钟
				Calendar calendar = Calendar.getInstance();
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);
				int curTimeMiniute = hour * 60 + min;
				// Example: at 10:30, curTimeMiniute is 630 and residueTime is 1440 - 630 - 1 =
				// 809, so the delay falls in 0..808 minutes. At 23:59 residueTime is 0, so the
				// delay is 0.
				int residueTime = DAY_MINUTE - curTimeMiniute - 1;

				if (residueTime <= 0) {
					delayTime = 0;
				} else {
					// nextInt needs a positive bound, and the check above routes zero or negative
					// residues to a delay of 0.
					delayTime = new Random().nextInt(residueTime);
				}

			} else {

				// Shorter interval: the bound is the interval minus 3, so the upload comes at
				// least three minutes before the next repeat. For example, 60 gives a delay of
				// 0..56 minutes.
				delayTime = new Random()
						.nextInt(mUploadlogIntervalTime - 3);
			}
			IFlytekLog.e("jdoe", "uploadExceptionlog delayTime>>" + delayTime);
			startUploadExplogTask(delayTime);

		}
	};

	/**
	 * Pending intent of the repeating delay-picking alarm, kept so that cancelUploadExceptionlog
	 * can cancel it.
	 */
	private PendingIntent mCreateDelayPdIntent;

	private BroadcastReceiver mUploadlogTaskReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			IFlytekLog.e("jdoe", "start uploadExpLog");
			uploadExceptionlog();

		}
	};
	/**
	 * Pending intent of the one-shot upload alarm. It is replaced on each reschedule and cleared
	 * after an upload succeeds or fails.
	 */
	private PendingIntent mUploadlogPdIntent;
	/**
	 * Static and public, so it can be set from outside this class. The open_browser branch takes
	 * it and resets it to null.
	 */
	public static QueryPushInfoResult.PushInfo mNewPushInfo = null; // 最新的信息
	/**
	 * Fires on each push-poll alarm. It sends a request only when the current HH:mm:ss lies within
	 * the start and end times carried by the intent.
	 */
	private BroadcastReceiver mHandlePushInfoTaskReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String startTimeStr = intent.getStringExtra(PUSHINFO_STARTTIME);
			String endTtimeStr = intent.getStringExtra(PUSHINFO_ENDTIME);
			if (TimeUtil.atSpecialTimeRange("HH:mm:ss",
					TimeUtil.getCurrentHms(), startTimeStr, endTtimeStr)) {
				requestPushInfo(getTypeIdStr());
			}

		}
	};
	/**
	 * Pending intent of the push-poll alarm, kept so that cancelHandlePushInfo can stop polling.
	 */
	private PendingIntent mHandleInfoPdIntent;
	private AlarmManager mAlarmManager;

	private static final String PUSHINFO_STARTTIME = "pushinfo_starttime";
	private static final String PUSHINFO_ENDTIME = "pushinfo_endtime";
	/**
	 * Created while the service is constructed, so its posts run on the main thread. Timer and
	 * HTTP callbacks use it to get back to that thread.
	 */
	private Handler mUIHandler = new Handler();

	private String mIMSI;
	private String mDeviceID;

	/**
	 * True while a user-info request is in flight or a retry timer is pending. Both fields are
	 * cleared by cancelReqUserInfo and by the final success or give-up paths.
	 */
	public boolean isReqeusting() {
		return mSIMReqHandler != null || mSIMTimer != null;
	}

	public String getIMSI() {
		return mIMSI;
	}

	public String getDeviceID() {
		return mDeviceID;
	}

	/**
	 * Lets components bound in the same process get the service instance directly and call its
	 * public methods.
	 */
	public class LocalSMSServiceBinder extends Binder {
		public SMSHelperService getSMSService() {
			return SMSHelperService.this;
		}
	}

	private LocalSMSServiceBinder mLocalBinder = new LocalSMSServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mLocalBinder;
	}

	/**
	 * Handle of the in-flight user-info request. Non-null means a request is outstanding.
	 */
	private BaseRequestHandler mSIMReqHandler = null;
	private Timer mSIMTimer;
	/**
	 * Number of user-info requests sent since the last first-attempt reset. reqNext increments it
	 * and queryUserInfoDelayCheck compares it with the limit.
	 */
	private int mReqIndex = 0;

	private TimerTask mSIMTask;

	/**
	 * Set from the start_service config. When false, startPushInfo does not schedule polling.
	 */
	private boolean mIsSupportPushInfo = true; // 是否推送信息

	/**
	 * Upload interval in minutes. It drives both the repeat period of the delay alarm and the
	 * random delay bound.
	 */
	private int mUploadlogIntervalTime = 24 * 60; // 日志上传间隔时间（分钟）
	
	/**
	 * Set in onCreate and cleared by the first start_service intent, so the upload alarm is
	 * scheduled once per service instance.
	 */
	private boolean mServiceOnCreate = false;

	@Override
	public void onCreate() {
		super.onCreate();
		IFlytekLog.e("jdoe", "SMSHelperService oncreate");
		TelephonyManager telMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The IMSI is read once at creation and sent with every user-info request.
		mIMSI = telMgr.getSubscriberId();
		mDeviceID = telMgr.getDeviceId();

		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Receivers must be registered before any alarm can fire, which is why this happens at
		// creation, before any start intent is handled.
		register();
		
		mServiceOnCreate = true;
	}

	private void register() {
		registerReceiver(mCreateUplogDelayReceiver, new IntentFilter(
				CREATE_UPLOADLOG_DELAY_TIME));
		registerReceiver(mHandlePushInfoTaskReceiver, new IntentFilter(
				HANDLE_PUSHINFO_TASK));
		registerReceiver(mUploadlogTaskReceiver, new IntentFilter(
				START_UPLOADLOG_TASK));

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			final String method = intent.getStringExtra(METHOD_KEY);
			if (method == null) {
				return;
			}
			if (METHOD_START_SERVICE.equals(method)) {
				Bundle bundle = intent.getBundleExtra(PARAM_SERVICE_CONFIG);
				// Bundle getters return 0 and false for missing keys, which overwrites the field
				// defaults of 1440 and true.
				mUploadlogIntervalTime = bundle
						.getInt(PARAM_UPLOADLOG_INTERVAL);
				mIsSupportPushInfo = bundle
						.getBoolean(PARAM_ISSUPPORT_PUSHINFO);
				
				if(mServiceOnCreate){	// 只在服务创建后的首次启动时开始上传日志
					startUploadExceptionlog();
					mServiceOnCreate = false;
				}				
			} else if (METHOD_QUERY_USERINFO.equals(method)) { // 查询用户信息信息
				queryUserInfoDelay(DEFAULT_QUERY_USERINFO_DELAY1);
			} else if (METHOD_START_PUSHINFO.equals(method)) { // 查询推送信息
				startPushInfo();
			} else if (METHOD_ADD_LOG.equals(method)) { // 添加日志
				// 获取信息
				ExceptionlogManager.Exceptionlog log = (ExceptionlogManager.Exceptionlog) intent
						.getSerializableExtra(PARAM_ADD_LOG);
				// 添加日志
				ExceptionlogManager.getInstance(this).addExceptionlog(log);
				// 保存日志
				saveExceptionList();
			} else if (METHOD_OPEN_BROWSER.equals(method)) { // 打开下载地址或推送详情界面
				// 启动浏览器
				PushInfo pushInfo = mNewPushInfo;
				// Cleared before use so a second open_browser intent cannot reopen the same entry.
				mNewPushInfo = null; // 已经获取，下次重新开始使用
				Intent i = new Intent();
				// Needed because the activity is started from a service context rather than from
				// an activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// No entry, a null URL or a blank URL falls back to the in-app detail screen.
				// Otherwise the URL is opened with ACTION_VIEW.
				if (pushInfo == null || pushInfo.getDownloadUrl() == null
						|| "".equals(pushInfo.getDownloadUrl().trim())) {
					// 启动详情界面
					i.setClass(this, PushInfoActivity.class);
				} else {
					i.setAction(android.content.Intent.ACTION_VIEW);
					i.setData(Uri.parse(pushInfo.getDownloadUrl()));

					// 取得push信息列表
					List<PushInfo> lstPushInfo = PushInfoListCache.getInstance(
							this).getPushInfoList(this);

					// Marks the matching cached entry, compared by id, as read (state 1), then
					// saves the cache and tells the UI to refresh.
					for (PushInfo info : lstPushInfo) {
						if (info.getId().equals(pushInfo.getId())) {
							info.setReadState(1);
							break;
						}
					}
					PushInfoListCache.getInstance(this).save(this);
					// 通知更新UI
					this.sendBroadcast(new Intent(UPDATE_PUSHINFO_UI));

				}
				startActivity(i);
			}
		}
	}

	public void queryUserInfoDelay(int delay) {
		queryUserInfoDelay(delay, true);
	}

	private void queryUserInfoDelayCheck(String errInfo) {

		// The limit is reached, for example after five sent requests: show the error, clear the
		// handle and broadcast failure. Otherwise retry after 3 s without resetting the counter.
		if (mReqIndex >= MAX_QUERY_USERINFO_BY_SIM_COUNT) {
			Toast.makeText(this, errInfo, Toast.LENGTH_SHORT).show();
			mSIMReqHandler = null;

			// 发送登录失败广播
			Intent i = new Intent(SMS_EVENT_LOGIN_FAILED);
			this.sendBroadcast(i);
		} else {

		

			queryUserInfoDelay(DEFAULT_QUERY_USERINFO_DELAY2, false);
		}
	}

	/**
	 * Any earlier request or timer is cancelled first, so at most one user-info attempt is pending
	 * at a time. isFirst resets the attempt counter, while retries keep counting.
	 */
	private void queryUserInfoDelay(int delay, boolean isFirst) {
		cancelReqUserInfo();
		if (isFirst) {
			mReqIndex = 0;
		}

		// A zero or negative delay sends the request at once on the calling thread.
		if (delay <= 0) {
			reqNext();

		} else {

			mSIMTimer = new Timer();

			mSIMTask = new TimerTask() {

				@Override
				public void run() {

					// The Timer thread only posts to mUIHandler, so reqNext and the fields it
					// changes run on the main thread.
					mUIHandler.post(new Runnable() {

						@Override
						public void run() {
							reqNext();
							if (mSIMTimer != null) {
								mSIMTimer.cancel();
								mSIMTimer = null;
							}

						}
					});

				}
			};
			mSIMTimer.schedule(mSIMTask, delay);
		}
	}

	// 取消正在请求用户信息
	public void cancelReqUserInfo() {
		// Cancels the HTTP request and the pending timer and nulls both, which makes isReqeusting
		// false.
		if (mSIMReqHandler != null) {
			mSIMReqHandler.cancel();
			mSIMReqHandler = null;

		}
		if (mSIMTimer != null) {
			mSIMTimer.cancel();
			mSIMTimer = null;
		}
	}

	/**
	 * Reloads ConfigInfo for every attempt. If loading fails, login failure is broadcast at once
	 * and no retry is scheduled.
	 */
	private void reqNext() {
		cancelReqUserInfo();
		ConfigInfo config = null;
		try {
			config = ConfigInfo.load(this);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (config != null) {
			App.getInstance().saveConfig(config, true);
			QueryUserInfoRequest request = new QueryUserInfoRequest();

			if (mIMSI == null) {
				IFlytekLog.e("asmith", "不应该到这里");
			}
			request.setIMSI(mIMSI);
			// The returned handle marks a request as in flight. The counter is bumped only when a
			// request is actually sent.
			mSIMReqHandler = HttpRequestInvoker.execute(request,
					SMSHelperService.this,
					request.getPostContent(this, config), this);
			mReqIndex++;
		} else {
			// 发送登录失败广播
			this.sendBroadcast(new Intent(SMS_EVENT_LOGIN_FAILED));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Receivers are unregistered and all alarms and requests cancelled, so nothing keeps
		// firing after the service stops.
		this.unRegister();
		cancelReqUserInfo();
		cancelHandlePushInfo();
		cancelUploadExceptionlog();
	}

	private void unRegister() {
		unregisterReceiver(mCreateUplogDelayReceiver);
		unregisterReceiver(mHandlePushInfoTaskReceiver);
		unregisterReceiver(mUploadlogTaskReceiver);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			final int requestTypeId) {

		// Callbacks may arrive off the main thread. Each result is handled on the handler thread,
		// in the same place as the user-info retry state.
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				switch (requestTypeId) {
				case 95: // 查询用户信息

					// The do/while(false) lets the null-result case break out early, before the
					// success check.
					do {
						if (result == null) {
							queryUserInfoDelayCheck(getString(R.string.network_exception_retry_later));
							break;
						}
						if (result.requestSuccess()) {
							// Success: the request state is cleared, the business info is stored
							// in the saved config, and the success broadcast carries the return
							// code and info.
							cancelReqUserInfo();
							QueryUserInfoResult r = (QueryUserInfoResult) result;
							ConfigInfo config = null;
							try {
								config = ConfigInfo.load(SMSHelperService.this);
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

							// Both the broadcast and the toast depend on the config loading. If
							// loading fails, neither is sent.
							if (config != null) {
								// 保存用户商务信息
								config.setUserBussnessInfo(r
										.getUserBussnessInfo());
								try {
									ConfigInfo.save(SMSHelperService.this,
											config);
								} catch (IOException e) {
									e.printStackTrace();
								}

								Toast.makeText(SMSHelperService.this, "登录成功",
										Toast.LENGTH_SHORT).show();
								mSIMReqHandler = null;

								// 发送登录成功广播
								Intent i = new Intent(SMS_EVENT_LOGIN);
								i.putExtra(SMS_LOGIN_RETURN_CODE,
										r.getReturnCode());
								i.putExtra(SMS_LOGIN_RETURN_BUSSNESS_INFO,
										r.getUserBussnessInfo());
								SMSHelperService.this.sendBroadcast(i);
							}

						} else {
							queryUserInfoDelayCheck(result.getReturnDesc());

						}
					} while (false);

					break;
				// New push items are merged into the cache only when the reply did not fail and
				// holds at least one item.
				case 100: { // 推送信息

					if (result != null) {
						if (!result.requestFailed()) {
							QueryPushInfoResult queryPushInfoResult = (QueryPushInfoResult) result;

							if (queryPushInfoResult.getPushInfoList() != null
									&& queryPushInfoResult.getPushInfoList()
											.size() > 0) {

								// 取得push信息列表
								List<PushInfo> lstPushInfo = PushInfoListCache
										.getInstance(
												SMSHelperService.this)
										.getPushInfoList(
												SMSHelperService.this);
								// 取得结果推送信息列表
								List<PushInfo> lstResultPushInfo = queryPushInfoResult
										.getPushInfoList();

								int size = queryPushInfoResult
										.getPushInfoList().size();
								// 插入到推送列表列表头部
								for (int i = size - 1; i >= 0; i--) {
									// Walking the reply from its end while inserting at index 0
									// keeps the reply order at the head. For example, cache [C]
									// with reply [A,B] becomes [B,C], then [A,B,C].
									PushInfo info = lstResultPushInfo.get(i);
									lstPushInfo.add(0, info);
								}
								// 是否接收推送信息开启，弹出通知栏消息
								if (MoreFuncListManager
										.readPushInfoControlState(SMSHelperService.this)) {
									// 获取的最新的信息并显示通知
									NotifyManager.startNotify(
											SMSHelperService.this,
											lstResultPushInfo);
								}

								// 保存信息到本地
								PushInfoListCache.getInstance(
										SMSHelperService.this).save(
										SMSHelperService.this);
								// 保存最新收的一条消息id
								PushInfoListCache.getInstance(
										SMSHelperService.this)
										.saveLastRecInfoId(
												SMSHelperService.this);
								// 通知更新UI
								SMSHelperService.this
										.sendBroadcast(new Intent(
												UPDATE_PUSHINFO_UI));
							}
						}
					}

					break;
				}
				// Both a null result and a failed result go to the failure handler. Only a reply
				// that did not fail clears the upload list.
				case 102: { // 上传异常日志
					if (result != null) {
						if (!result.requestFailed()) {
							IFlytekLog.e("jdoe", "上传异常日志成功");
							onUploadExceptionSuccess();
						} else {
							IFlytekLog.e("jdoe", "上传异常日志失败");
							onUploadExceptionFailed();
						}
					} else {
						IFlytekLog.e("jdoe", "上传异常日志失败");
						onUploadExceptionFailed();
					}
					break;
				}
				default:
					break;
				}
			}
		});

	}

	@Override
	public void onHttpRequestError(int method, final int type, String errMessage) {
		// Transport errors for user info count as a failed attempt and go through the same retry
		// limit. Push errors are only logged.
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				switch (type) {
				case 95: { // 查询用户信息
					queryUserInfoDelayCheck(getString(R.string.network_exception_retry_later));
					break;
				}
				case 100:// 请求推送信息失败
					IFlytekLog.e("jdoe", "推送消息请求失败");
					break;
				// An upload error is handled the same way as a failed upload result.
				case 102: // 上传异常日志
					IFlytekLog.e("jdoe", "上传异常日志失败");
					onUploadExceptionFailed();
				default:
					break;
				}
			}
		});

	}

	private void startPushInfo() {
		// The push-support flag from the config decides whether any polling alarm is scheduled.
		if (mIsSupportPushInfo) {
			startHandlePushInfo();
		}
	}

	// 开始定时轮询处理推送信息
	private void startHandlePushInfo() {

		// 先取消定时任务
		cancelHandlePushInfo();

		// If the config cannot load, polling is not scheduled.
		ConfigInfo config = null;
		try {
			config = ConfigInfo.load(this);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (config != null) {
			App.getInstance().saveConfig(config, true);
			String startTimeStr = config.getPushInfoStartTime();
			String endTtimeStr = config.getPushInfoEndTime();
			String intervalTimeStr = config.getPushInfoInterval();

			// 处理默认值
			if (startTimeStr == null) {
				// Default window 08:00:00 to 22:00:00, polled every 60 minutes, when the config
				// lacks these values.
				startTimeStr = "08:00:00";
			}
			if (endTtimeStr == null) {
				endTtimeStr = "22:00:00";
			}
			if (intervalTimeStr == null) {
				intervalTimeStr = "60";
			}

			Intent intent = new Intent();
			intent.setAction(HANDLE_PUSHINFO_TASK);
			intent.putExtra(PUSHINFO_STARTTIME, startTimeStr);
			intent.putExtra(PUSHINFO_ENDTIME, endTtimeStr);

			// FLAG_UPDATE_CURRENT replaces the window extras of an existing pending intent with
			// the same action.
			mHandleInfoPdIntent = PendingIntent.getBroadcast(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// The interval is a minute count and may be fractional. For example, "60" gives
			// 3,600,000 ms and "0.5" gives 30,000 ms. Text that is not a number makes parseDouble
			// throw.
			double intervalTime = Double.parseDouble(intervalTimeStr);
			long millisecond = (long) (intervalTime * 60.0 * 1000.0);
			// The first poll is due right away, and then one follows each interval. Out-of-window
			// firings are filtered by the receiver.
			mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis(), millisecond, mHandleInfoPdIntent);
		}
	}

	// 取消定时轮询处理推送信息
	private void cancelHandlePushInfo() {
		if (mHandleInfoPdIntent != null) {
			mAlarmManager.cancel(mHandleInfoPdIntent);
			mHandleInfoPdIntent = null;
		}
	}

	// 申请推送请求
	private void requestPushInfo(String typeIdStr) {

		ConfigInfo config = null;
		try {
			config = ConfigInfo.load(this);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (config != null) {
			App.getInstance().saveConfig(config, true);
			QueryPushInfoRequest request = new QueryPushInfoRequest();
			// 获取最新得消息id
			String lastPushInfoId = PushInfoListCache.getInstance(this)
					.getLastRecInfoId(this);
			// The last received id is attached only when the cache has one.
			if (lastPushInfoId != null) { // 如果为空，不传lastid
				request.setLastPushInfoId(lastPushInfoId);
			}

			// 设置额外得参数，可不设置
			request.setTypeId(typeIdStr);
			request.setCaller(config.getCaller());
			HttpRequestInvoker.execute(request, SMSHelperService.this,
					request.getPostContent(this, config), this);

		}

	}

	private String getTypeIdStr() {
		return "";
	}

	/**
	 * 请求上传异常日志
	 */
	private void startUploadExceptionlog() {

		// 先取消定时任务
		cancelUploadExceptionlog();

		Intent intent = new Intent();
		intent.setAction(CREATE_UPLOADLOG_DELAY_TIME);
		// Request code 0 is shared with the upload-task intent, but the actions differ, so the two
		// pending intents stay separate.
		mCreateDelayPdIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		// First run right away, then it repeats. With the default 1440 minutes the period is
		// 86,400,000 ms.
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), DAY_MINUTE_MILLIS
						* mUploadlogIntervalTime, mCreateDelayPdIntent);

	}

	private void cancelUploadExceptionlog() {
		if (mCreateDelayPdIntent != null) {
			mAlarmManager.cancel(mCreateDelayPdIntent);
			mCreateDelayPdIntent = null;
		}
		// Stopping the schedule also drops any one-shot upload already pending.
		cancelUploadExplogTask();
	}

	private void startUploadExplogTask(long delayTime) {

		cancelUploadExplogTask();

		Intent intent = new Intent();
		intent.setAction(START_UPLOADLOG_TASK);
		mUploadlogPdIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		// The random minute delay is converted to an absolute wall-clock time. A delay of 0 fires
		// almost at once.
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ DAY_MINUTE_MILLIS * delayTime, mUploadlogPdIntent);

	}

	private void cancelUploadExplogTask() {
		if (mUploadlogPdIntent != null) {
			mAlarmManager.cancel(mUploadlogPdIntent);
			mUploadlogPdIntent = null;
		}
	}

	private void uploadExceptionlog() {
		ConfigInfo config = null;
		try {
			config = ConfigInfo.load(this);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (config != null) {
			App.getInstance().saveConfig(config, true);

			List<ExceptionlogManager.Exceptionlog> lstlog = ExceptionlogManager
					.getInstance(this).getNewUploadExceptionLogList();

			// Nothing is sent when there are no new logs, so no completion callback follows and
			// the upload list is left as it is.
			if (lstlog == null || lstlog.size() <= 0) {
				IFlytekLog.e("jdoe", "暂无异常日志，无需上传");
			} else {
				UploadExceptionlogRequest request = new UploadExceptionlogRequest();

				request.setExceptionlogList(lstlog);
				request.setCaller(config.getCaller());
				HttpRequestInvoker.execute(request, SMSHelperService.this,
						request.getPostContent(this, config), this);
			}
		}

	}

	private void onUploadExceptionFailed() {
		// 取消日志上传定时任务
		cancelUploadExplogTask();

		// On failure the upload list is reset, not cleared, and the result is persisted.
		ExceptionlogManager.getInstance(this).resetUploadList();

		saveExceptionList();
	}

	/**
	 * 日志上传成功
	 */
	private void onUploadExceptionSuccess() {
		// 取消日志上传定时任务
		cancelUploadExplogTask();
		// 清空上传列表
		ExceptionlogManager.getInstance(this).clearUploadList();

		// Persists the manager state so a cleared upload list survives a restart.
		saveExceptionList();

	}

	private void saveExceptionList() {
		// Shared save step used after adding a log and after each upload outcome.
		ExceptionlogManager.getInstance(this).save(this);
	}

}
