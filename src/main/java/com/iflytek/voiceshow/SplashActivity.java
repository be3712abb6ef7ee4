/*
 * Runs the launch screen. It sets up process-wide singletons, logging and the network proxy, and
 * restores the cached run configuration. It then asks the server for a fresh configuration while a
 * handler rotates tip text and progress dots once a second. The reply reaches onSupportAuth on the
 * UI thread; that method merges it, may repeat the request when the URL changed, and then branches
 * to an update prompt, an auth download or enterHomepage. A timeout, an HTTP error and each
 * advisory update outcome also end in enterHomepage, which starts the main activity group at most
 * once and closes this screen. Lifecycle callbacks switch whether dialogs may appear.
 */
package com.iflytek.voiceshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.utility.ApnUtil;
import com.iflytek.bli.ApplicationConfig;
import com.iflytek.bli.Base64;
import com.iflytek.bli.DebugLog;
import com.iflytek.control.SplashView;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.HttpDownload;
import com.iflytek.http.HttpProxyServer;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.LoadConfigInfoRequest;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListRequest;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.upgrade.UpdateMgr;
import com.iflytek.utility.DESEncrypter;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.HttpProxyManager;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.ProductClientKey;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.helper.ApnSupportConfig;
import com.iflytek.voiceshow.helper.AuthHelper;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.DefaultValues;
import com.iflytek.voiceshow.helper.FolderMgr;

import dalvik.system.VMRuntime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.xmlpull.v1.XmlPullParserException;

public class SplashActivity extends Activity implements HttpRequestListener,
		HttpDownload.DownloadListener, DialogInterface.OnClickListener {

	public static final String TAG = "SplashActivity";
	/**
	 * Handle of the running config or auth-list request; cancelRequest cancels it and sets it to
	 * null, and both enterHomepage and onDestroy call that.
	 */
	private BaseRequestHandler mRequestHandler = null;

	/**
	 * Lets enterHomepage start the home activity once, even when a timeout and a reply both
	 * arrive.
	 */
	private boolean mEnterToHome = false;

	/**
	 * Receives the body of the auth download; handleAuth reads it as text.
	 */
	private ByteArrayOutputStream mOutputStream = null;
	private HttpDownload mHttpDownload;
	/**
	 * Set when an advisory update was put off until auth finishes; onComplete then asks for the
	 * update instead of going home.
	 */
	private boolean mNeedUpdateWhenAuthComplete = false;

	private SplashView mSplashView;
	private long mStartTime;

	private AlertDialog mNetDlg = null;

	private UpdateMgr mUpdateMgr = null;

	/**
	 * Caller number from the config cached at startup, used by handleAuth as a fallback login
	 * number.
	 */
	private String mCacheCaller = null;

	private AskDialog mAskDlg = null;

	/**
	 * Cleared on every config request; handleAuth retries with mCacheCaller only while it is true
	 * and clears it before retrying.
	 */
	private boolean mWapReq = false;

	/**
	 * Whether dialogs may be shown right now; true after onResume, false after onPause or onStop.
	 */
	private boolean mIsShowDlg = true;

	/**
	 * Set by handleAuth once an accepted auth answer has been settled as success or failure.
	 */
	private boolean mAuthComplete = false;

	/**
	 * Counts config requests: 1 is the first, larger values are repeats after a URL change, and
	 * failures of the two are handled differently.
	 */
	private int mReqConfigIndex = 0;

	/**
	 * Five progress dots; mRedPointId is the index of the dot the next timer tick lights red.
	 */
	private ImageView mPoints[] = new ImageView[5];
	private int mRedPointId = 0;
	/**
	 * Index 0 is the black dot, index 1 the red one.
	 */
	private int mPointRes[] = new int[] { R.drawable.splash_point_black,
			R.drawable.splash_point_red };

	/**
	 * Nine tip strings; one is picked at random per launch and split on "|" into the tips that
	 * rotate.
	 */
	private int mSplashRes[] = new int[] { R.string.splash1, R.string.splash2,
			R.string.splash3, R.string.splash4, R.string.splash5,
			R.string.splash6, R.string.splash7, R.string.splash8,
			R.string.splash9 };
	/**
	 * Index of the next tip in mSplashTips, wrapping to 0 after the last.
	 */
	private int mCurIndex = 0;
	private String mSplashTips[] = null;

	private TextView mSplashTipTV;

	/**
	 * Static flag, reset to false in onCreate and set true by update() once an update prompt was
	 * raised on this screen.
	 */
	public static boolean mShowDlgInSplash = false;

	/**
	 * Static, so the heap raise below runs once per process even when the activity is created
	 * again.
	 */
	public static boolean mHasAdd = false; // 堆内存是否修改

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IFlytekLog.e("ALEXLEE", "客户端启动");

		if (!mHasAdd) {
			VMRuntime runtime = VMRuntime.getRuntime();
			long max = runtime.getMinimumHeapSize();
			IFlytekLog.e("alexlee", "1最新堆大小：" + max);
			// The compound assignment multiplies as a double and truncates back to long, e.g.
			// 1000001 becomes 1500001.
			max *= 1.5;
			runtime.setMinimumHeapSize(max);
			max = runtime.getMinimumHeapSize();
			IFlytekLog.e("alexlee", "2最新堆大小：" + max);
			mHasAdd = true;
		}

		System.gc();

		mShowDlgInSplash = false;

		int wwwww = getWindowManager().getDefaultDisplay().getWidth();
		int hhhhh = getWindowManager().getDefaultDisplay().getHeight();
		IFlytekLog.e("alexlee", "宽高" + wwwww + "," + hhhhh);

		IFlytekLog.e("alexlee", "Model=" + Build.MODEL);

		ClientVersion.getInstance().init(this);
		// ClientVersion is initialised first because the save folder here, and the proxy port, log
		// flags and timeout below, all come from it.
		FolderMgr.getInstance().setSaveFolder(
				ClientVersion.getInstance().getSaveFolderName());
		DefaultValues.getInstance().init(this);
		ApnSupportConfig.getInstance().init(this);
		App.getInstance().init(getApplicationContext());

		HttpProxyServer.LOCAL_HTTP_PROXY_PORT = ClientVersion.getInstance()
				.getHttpProxyPort();

		if (ClientVersion.getInstance().isSupportLog()) {
			DebugLog.openLog();
			IFlytekLog.openLog();
		} else {
			DebugLog.closeLog();
			IFlytekLog.closeLog();
		}
		FileLogger.setIsSupportOuputLog(ClientVersion.getInstance()
				.isOutputLog());
		FileLogger.delete();

		// For example, a string "A|B|C" gives three tips.
		int index = getNextIndex();
		mSplashTips = getString(mSplashRes[index]).split("[|]");

		setContentView(R.layout.splash);
		mSplashView = (SplashView) findViewById(R.id.splash_bg);
		mEnterToHome = false;

		mSplashTipTV = (TextView) findViewById(R.id.splash_tip);

		mPoints[0] = (ImageView) findViewById(R.id.splash_point_0);
		mPoints[1] = (ImageView) findViewById(R.id.splash_point_1);
		mPoints[2] = (ImageView) findViewById(R.id.splash_point_2);
		mPoints[3] = (ImageView) findViewById(R.id.splash_point_3);
		mPoints[4] = (ImageView) findViewById(R.id.splash_point_4);

		mSplashTipTV.setVisibility(View.GONE);
		// The first tip is set now and the index moves to 1, so the first tick shows the second
		// tip; with three tips the index cycles 0, 1, 2, 0.
		mSplashTipTV.setText(mSplashTips[mCurIndex]);
		mCurIndex = (mCurIndex + 1) % mSplashTips.length;

		// Dot 0 is lit at once and mRedPointId moves to 1, so the first tick lights dot 1.
		mRedPointId = 0;
		mPoints[mRedPointId].setImageResource(mPointRes[1]);
		mRedPointId++;

		// First tick after one second; each tick posts the next, until onDestroy removes them.
		mTimer.sendEmptyMessageDelayed(0, 1000);

		ConfigInfo config;
		try {
			// If loading throws, only a log is written, isSIMChanged is not called and the IMSI is
			// not saved on this launch.
			config = ConfigInfo.load(this);
			// isSIMChanged also stores the current IMSI, so it must be called only once per
			// launch.
			if (true == isSIMChanged()) {
				// 手机卡号发生变化，清空用户业务配置缓存。
				config.setUserBussnessInfo(null);
			}
			// Saved both to App and to disk, so a cleared business info survives the next start.
			App.getInstance().saveConfig(config, false);
			ConfigInfo.save(this, config);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			IFlytekLog.e("RingDiy", "加载本地配置失败");
		} catch (IOException e) {
			e.printStackTrace();
			IFlytekLog.e("RingDiy", "加载本地配置失败");
		}

		if (App.getInstance().getConfig() != null) {
			mCacheCaller = App.getInstance().getConfig().getCaller();
		}

		// With an unsupported APN the screen closes before any proxy setup or config request.
		if (!checkNetwork()) {
			Toast.makeText(SplashActivity.this, "接入点不支持", Toast.LENGTH_LONG)
					.show();
			finish();
		}

		else {
			// The proxy is set before the first request is sent.
			configureNetwork();
			requestRunConfig();
			IFlytekLog.e("model", "" + Build.MODEL);
			clearTTSCache();
			UmengManager.updateOnlineConfig(this);
			// 300000 ms is five minutes.
			UmengManager.setSessionContinueMillis(300000L);

		}

	}

	// 判断手机卡号是否发生变化
	private boolean isSIMChanged() {
		// Counts as changed when nothing was saved yet, as on first launch, or when the saved
		// value differs; the current IMSI is stored in either case, so the next call compares
		// against it.
		String simid = ApplicationConfig.getInstance().getIMSI();
		String oldSimId = getSavedIMSI();
		boolean isChanged;

		if (null == oldSimId) {
			isChanged = true;
		} else {
			if (!oldSimId.equals(simid)) {
				isChanged = true;
			} else {
				isChanged = false;
			}
		}

		saveIMSI(simid);
		return isChanged;
	}

	// 保存卡号
	private void saveIMSI(String IMSI) {
		String tempIMSI = IMSI;
		// A null IMSI is stored as an empty string; "" never equals null, so a device with no
		// readable IMSI counts as changed on every start.
		if (null == IMSI) {
			tempIMSI = "";
		}
		SharedPreferences sp = this.getSharedPreferences(
				"com.iflytek.voiceshow.save_imsi.xml",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("IMSI", tempIMSI);
		editor.commit();
	}

	// 获得上次保存的卡号
	private String getSavedIMSI() {
		SharedPreferences sp = this.getSharedPreferences(
				"com.iflytek.voiceshow.save_imsi.xml",
				Context.MODE_PRIVATE);

		// The null default marks that nothing was ever saved, the first-launch case in
		// isSIMChanged.
		String IMSI = sp.getString("IMSI", null);
		return IMSI;
	}

	// 测试函数
	private void formatSMSBody(String appid, String imsi, String deviceid) {
		StringBuilder pwd = new StringBuilder();
		if (imsi != null) {
			pwd.append(imsi);
		}

		String time = ProductClientKey.generateTime();
		byte[] key = ProductClientKey.productClientKey(this, time);
		String p = pwd.toString();
		byte[] desEncrypt = DESEncrypter.desEncrypt(p.getBytes(), key);
		String base64Psw = Base64.encode(desEncrypt);

		pwd = new StringBuilder();
		pwd.append("登录酷音秀秀客户端+").append("系统登录通行证编号p=").append(p)
				.append("|t=").append(time);

		StringBuilder sb = new StringBuilder();
		sb.append("登录酷音秀秀客户端+").append("系统登录通行证编号p=")
				.append(base64Psw).append("|t=").append(time);

		IFlytekLog.e("alexlee", "明文：" + pwd.toString());
		IFlytekLog.e("alexlee", "密文：" + sb.toString());
	}

	/**
	 * Created with the activity on the main thread, so onTimeout runs on the UI thread;
	 * requestRunConfig posts message 0, and a non-null reply or onDestroy removes it.
	 */
	private Handler mTimeoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onTimeout();
				break;

			}
		}
	};

	private Handler mTimer = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each tick shows the next tip, lights dot mRedPointId red and every other dot
				// black, then advances both indexes with wraparound.
				mSplashTipTV.setText(mSplashTips[mCurIndex]);
				mCurIndex = (mCurIndex + 1) % mSplashTips.length;

				for (int i = 0; i < mPoints.length; i++) {
					if (i == mRedPointId) {
						mPoints[i].setImageResource(mPointRes[1]);
					} else {
						mPoints[i].setImageResource(mPointRes[0]);
					}
				}
				// With five dots the red one moves 1, 2, 3, 4, 0, 1 and so on.
				mRedPointId = (mRedPointId + 1) % mPoints.length;

				mTimer.sendEmptyMessageDelayed(0, 1000);

				break;

			}

		}

	};

	private int getNextIndex() {
		// Seeded with the current time; returns 0 to 8 for the nine resources.
		Random r = new Random(System.currentTimeMillis());
		return r.nextInt(mSplashRes.length);
	}

	private boolean isConnect() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			IFlytekLog.v("error", e.toString());
		}
		return false;
	}

	@Override
	protected void onResume() {
		// Dialogs are allowed again, and an auth-failure dialog or update prompt held back while
		// the screen was hidden is shown now.
		setDlgToShow(true);

		if (mAskDlg != null) {
			mAskDlg.show();
		}
		if (mUpdateMgr != null) {
			mUpdateMgr.showUpdateAskDlg();
		}
		super.onResume();

		UmengManager.onResume(this);
	}

	@Override
	protected void onStop() {
		// Dialogs are suppressed while the screen is not visible; UpdateMgr is told as well.
		setDlgToShow(false);
		super.onStop();
	}

	@Override
	protected void onPause() {
		setDlgToShow(false);
		super.onPause();

		UmengManager.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the splash view, drops pending timeout and tip messages and cancels any request
		// still running.
		mSplashView.release();

		mTimeoutHandler.removeMessages(0);

		cancelRequest();
		mTimer.removeMessages(0);
	}

	private void cancelRequest() {
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	private void requestRunConfig() {
		// Each call bumps mReqConfigIndex, so a repeat after a URL change is seen as such by
		// onSupportAuth.
		mReqConfigIndex++;
		mWapReq = false;
		LoadConfigInfoRequest request = new LoadConfigInfoRequest();
		ConfigInfo config = App.getInstance().getConfig();

		request.setDownfrom(getString(R.string.downfrom));
		request.setLoginCaller(config.getCaller());
		request.setLoginPwd(config.getLoginPwd());
		String postContent = request.getPostContent();
		// 请求内容含登录密码，不写入日志
		Log.e("kimpark", "request config");
		mRequestHandler = HttpRequestInvoker.execute(request, this,
				postContent, this);
		// No handler means the request could not start, so home opens at once with the cached
		// config.
		if (mRequestHandler == null) {
			IFlytekLog.e(TAG, "请求运行时配置失败");
			enterHomepage();
		} else {
			mStartTime = System.currentTimeMillis();
			long delay = ClientVersion.getInstance().getSplashTimeout();

			IFlytekLog.e("samwong", "splash超时时间：" + delay);
			// Every successful start arms a new timeout; a repeat request adds another message
			// with the same code.
			mTimeoutHandler.sendEmptyMessageDelayed(0, delay);
		}

	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			int requestTypeId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A null result on the first request is treated as an error and opens home; on a
				// repeat it goes to onSupportAuth, which restores the old URL. Only a non-null
				// result cancels the timeout.
				if (result == null) {
					if (mReqConfigIndex <= 1) {
						onHttpRequestError(-1, 0, "");
					}

					else {
						onSupportAuth(result);
					}
				}

				else {
					mTimeoutHandler.removeMessages(0);
					onSupportAuth(result);
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Any config error, whatever its code, ends the splash with the cached config.
				enterHomepage();
			}
		});
	}

	private void enterHomepage() {
		if (App.getInstance().isConfigIsNew()) {
			IFlytekLog.e("alexlee", "新的Config");
		} else {
			IFlytekLog.e("alexlee", "老的Config");
		}
		// Cancels a running request and turns off the update prompt before leaving.
		cancelRequest();

		if (mUpdateMgr != null) {
			mUpdateMgr.setToShowAskDlg(false);
		}

		// Only the first call starts home; finish runs on every call.
		if (!mEnterToHome) {
			mEnterToHome = true;

			Intent i = new Intent();
			i.setClass(this, VoiceShowFrameworkActivityGroup.class);

			startActivity(i);
		}

		finish();
	}

	private void askAdviceUpdate() {
		// Download failure, cancel and install all continue to home.
		update().setOnUpdateEvent(new UpdateMgr.OnUpdateEvent() {

			@Override
			public void onDownloadFailEvent() {
				enterHomepage();
			}

			@Override
			public void onCancelUpdate() {
				enterHomepage();
			}

			@Override
			public void onInstallApk() {
				enterHomepage();
			}
		});
	}

	private void askForceUpdate() {
		// No event listener is set here, so none of the forced update's outcomes calls
		// enterHomepage from this class.
		update();
	}

	private boolean checkNetwork() {
		boolean result = true;
		// The APN is tested against the supported list only when ClientVersion asks for the check;
		// otherwise the network passes.
		if (ClientVersion.getInstance().checkApn()) {
			String apn = ApnUtil.getApn(this);
			result = ApnSupportConfig.getInstance().apnSupport(apn);
		}
		return result;
	}

	private void configureNetwork() {
		HttpProxyManager mgr = HttpProxyManager.getInstance(this);
		mgr.setNetworkProxy();
	}

	private UpdateMgr update() {
		// Copies the update fields of the current config into a CheckVersionResult and replaces
		// mUpdateMgr; the ask dialog is allowed only if dialogs may show now, and onResume shows
		// it later otherwise.
		ConfigInfo config = App.getInstance().getConfig();
		CheckVersionResult updateInfo = new CheckVersionResult();
		updateInfo.setDownloadUrl(config.getDownloadUrl());
		updateInfo.setNeedUpdate(config.getNeedupdate());
		updateInfo.setUpdateInfo(config.getUpdateInfo());
		updateInfo.setUpdateVersion(config.getUpdateVersion());
		mUpdateMgr = new UpdateMgr(this, getString(R.string.apk_name),
				config.getUpdateVersion());
		mUpdateMgr.setToShowAskDlg(mIsShowDlg);
		mUpdateMgr.update(updateInfo, true);
		//表示升级提示弹框是否显示在了splash页面
		mShowDlgInSplash = true;
		return mUpdateMgr;
	}

	private void onAuthFailed(String errorMsg, final boolean exception) {
		// With exception true both buttons close the app; with false, confirm first opens the
		// system date settings in a new task. The dialog shows now only if allowed, otherwise
		// onResume shows it.
		mAskDlg = new AskDialog(this, getString(R.string.app_name), errorMsg,
				exception);
		mAskDlg.setListener(new AskDialog.OnAskDialogClickListener() {

			@Override
			public void onAskDialogConfirm() {
				if (!exception) {
					Intent i = new Intent("android.settings.DATE_SETTINGS");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
				finish();

			}

			@Override
			public void onAskDialogCancel() {
				finish();

			}
		});
		if (mIsShowDlg) {
			mAskDlg.show();
		}
	}

	private void onTimeout() {

		// Reached when no non-null reply came within the splash timeout; home then opens with the
		// cached config.
		IFlytekLog.e(TAG, "超时了...");

		enterHomepage();
	}

	private void onNetExceptionWhenAuth() {
		// true marks a network failure, so confirming only closes the app.
		onAuthFailed(getString(R.string.network_exception_retry_later), true);
	}

	private boolean hasCaller() {
		ConfigInfo config = App.getInstance().getConfig();
		boolean result = false;
		if (config != null) {
			String caller = config.getCaller();
			// True only when the caller has at least one non-whitespace character.
			result = (caller != null && caller.trim().length() > 0);
		}

		return result;
	}

	private void onSupportAuth(final BaseResult result) {
		// A failed non-null reply to the first request shows the network dialog; a null first
		// reply never gets here, as onHttpRequestCompleted routes it to the error path.
		if (mReqConfigIndex == 1 && (result == null || !result.requestSuccess())) {
			onNetExceptionWhenAuth();
		} else {
			ConfigInfo appConfig = App.getInstance().getConfig();
			ConfigInfo config = (ConfigInfo) result;

			// Success merges the reply into the App config and marks it new; otherwise a failed
			// repeat restores the previous URL and clears the changed flag, which ends the request
			// loop.
			if (result != null && result.requestSuccess()) {
				App.getInstance().getConfig().mergeConfig(config);
				App.getInstance().setNewConfigFlag(true);
				config = App.getInstance().getConfig();
			} else {
				appConfig.resetToOldUrl();
				appConfig.setUrlChanged(false);
				config = appConfig;
			}

			// A new URL triggers another request; mReqConfigIndex then exceeds 1, so failure of
			// that request falls back to the old URL instead of showing the dialog.
			if (config.isUrlChanged()) {
				requestRunConfig();
				config.setUrlChanged(false);
			} else {
				try {
					// The config is saved only when no further request follows.
					ConfigInfo.save(this, config);
				} catch (IOException e) {
					e.printStackTrace();
				}
				boolean isLoginOnClient = ClientVersion.getInstance()
						.isLoginOnClient();
				String updateFlag = config.getNeedupdate();
				// needupdate is a decimal integer string. 1 means advisory, 2 means forced,
				// and any other value, including one that does not parse, goes to login or home.
				if (updateFlag != null && updateFlag.trim().length() > 0) {
					int needupdate;
					try {
						// For example " 2" trims and parses to 2, a forced update, while "abc"
						// becomes 0.
						needupdate = Integer.parseInt(updateFlag.trim());
					} catch (NumberFormatException e) {
						needupdate = 0;
					}
					// 非强制升级
					if (needupdate == 1) {
						// When auth is due, the advisory update waits behind it and
						// mNeedUpdateWhenAuthComplete makes onComplete ask afterwards.
						if (hasCaller() && needAuth() && !isLoginOnClient) {
							mNeedUpdateWhenAuthComplete = true;
							requestAuth();
						}

						else {
							askAdviceUpdate();
						}
						// 强制升级
					} else if (needupdate == 2) {
						askForceUpdate();
					} else {
						if (hasCaller() && needAuth() && !isLoginOnClient) {
							requestAuth();
						} else {
							enterHomepage();
						}
					}
				} else {
					if (hasCaller() && needAuth() && !isLoginOnClient) {
						requestAuth();
					} else {
						enterHomepage();
					}
				}
			}

		}
	}

	private void requestAnchorLIst() {
		QueryAnchorListRequest request = new QueryAnchorListRequest();
		request.setStart(0);

		mRequestHandler = HttpRequestInvoker.execute(request, this,
				request.getPostContent(), this);

	}

	private void requestAuth() {
		// The auth URL is built from the resource base, the caller and the auto-login flag; the
		// body goes into a fresh buffer, and this activity receives onStart, onComplete and
		// onError.
		mHttpDownload = new HttpDownload();
		String authReqUrl = getString(R.string.ring_url_auth);
		String checkRes = AuthHelper.getAuthReqUrl(authReqUrl, this,
				App.getInstance().getConfig().getCaller(), App.getInstance()
						.getConfig().getAutoLogin(), true);
		mOutputStream = new ByteArrayOutputStream();

		mHttpDownload.start(checkRes, mOutputStream, SplashActivity.this);
	}

	@Override
	public void onStart(String type, long total, String url) {
		IFlytekLog.e(TAG, "开始鉴权请求......");
	}

	@Override
	public void onComplete() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// handleAuth runs on the UI thread; the flow goes on only once auth is settled,
				// and when handleAuth starts a retry, that retry's onComplete continues instead.
				handleAuth();
				if (mAuthComplete) {
					if (mNeedUpdateWhenAuthComplete) {
						askAdviceUpdate();
					} else {
						enterHomepage();
					}
				}
			}
		});
	}

	// 解析鉴权返回结果，更新登录状态
	private void handleAuth() {
		IFlytekLog.e("samwong", "登陆信息操作");
		// The response text holds check and curtime; check is decoded with curtime and then yields
		// userno, curtime, optype and portal.
		String checkAndTime = mOutputStream.toString();
		String check = AuthHelper.getParams(checkAndTime, "check=");
		String time = AuthHelper.getParams(checkAndTime, "curtime=");
		check = AuthHelper.getDecodedString(this, check, time);
		String caller = AuthHelper.getParams(check, "userno=");
		String curTime = AuthHelper.getParams(check, "curtime=");
		String optType = AuthHelper.getParams(check, "optype=");
		String portal = AuthHelper.getParams(check, "portal=");
		AuthHelper.getParams(check, "keeplogin=");
		ConfigInfo config = App.getInstance().getConfig();

		// Accepted only when the decoded curtime matches the outer one and portal is w in either
		// case; otherwise nothing is changed or saved.
		if (time.equals(curTime) && "w".equalsIgnoreCase(portal)
				&& config != null) {
			// optype s means success: the returned number becomes the caller with status 1.
			if ("s".equalsIgnoreCase(optType)) {
				IFlytekLog.e("samwong", "登陆成功");
				config.setCaller(caller);
				config.setLoginStatus("1");
				mAuthComplete = true;
			} else if (config.getAutoLogin() && true == mWapReq
					&& mCacheCaller != null
					&& mCacheCaller.trim().length() > 0) {
				// mWapReq is cleared first, so a second failure falls to the last branch instead
				// of retrying again.
				IFlytekLog.e("samwong", "wap获取手机号登陆失败，尝试采用缓存号码登陆");
				mWapReq = false;
				config.setCaller(mCacheCaller);
				requestAuth();
			} else {
				IFlytekLog.e("samwong", "登陆失败");
				// Failure clears the caller and sets status 0.
				config.setCaller("");
				config.setLoginStatus("0");
				mAuthComplete = true;
			}

			try {
				// Saved in every accepted case, including before a retry completes.
				ConfigInfo.save(this, config);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(int errorCode, String url) {
		// The download failed: the caller is cleared in memory, not saved by this method, and home
		// opens.
		App.getInstance().getConfig().setCaller("");
		enterHomepage();
	}

	private boolean needAuth() {
		boolean flag = false;
		return flag;
	}

	// sysTime 为 yyyyMMddHHmmss 格式，返回与当前时间相差的秒数；年月不同时返回 -1
	private long calcDt(long sysTime) {
		long dt = -1;

		long ss = sysTime % 100;
		sysTime /= 100;

		long mi = sysTime % 100;
		sysTime /= 100;

		long hh = sysTime % 100;
		sysTime /= 100;

		long dd = sysTime % 100;
		sysTime /= 100;

		long mm = sysTime % 100;
		sysTime /= 100;

		long yy = sysTime;

		Time now = new Time();
		now.setToNow();

		if (yy != now.year || mm != now.month + 1) {
		}

		else {
			dt = (now.second - ss) + 60 * (now.minute - mi) + 60 * 60
					* (now.hour - hh) + 60 * 60 * 24 * (now.monthDay - dd);
			IFlytekLog.e("SplashActivity", "时间差：" + dt);
			dt = Math.abs(dt);
		}

		return dt;
	}

	@Override
	public void onClick(DialogInterface dlg, int witch) {
		if (dlg == mNetDlg) {
			switch (witch) {
			case DialogInterface.BUTTON_NEGATIVE:
				finish();
				break;

			}
		}
	}

	private void setDlgToShow(boolean isShow) {
		// The one switch for dialog visibility, kept in step with UpdateMgr.
		mIsShowDlg = isShow;
		if (mUpdateMgr != null) {
			mUpdateMgr.setToShowAskDlg(isShow);
		}
	}

	private void clearTTSCache() {
		// Empties the audio cache directory on a background thread but keeps the directory itself.
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				String path = FolderMgr.getInstance().getAudioCacheDir();
				if (path != null) {
					File f = new File(path);
					removeFile(f, false);
				}
			}
		});

		th.start();
	}

	private void removeFile(File f, boolean removeFolder) {
		if (f == null || !f.exists()) {
			return;
		}

		else {
			// Children are removed first because File.delete removes only empty directories;
			// removeFolder false keeps the starting directory.
			if (f.isDirectory()) {
				File files[] = f.listFiles();
				for (File tmp : files) {
					removeFile(tmp, true);
				}

				if (removeFolder) {
					f.delete();
				}

			} else {
				f.delete();
			}
		}
	}
}
