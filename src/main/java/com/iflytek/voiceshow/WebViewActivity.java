/*
 * Hosts a web page inside a nested tab frame and lets the page's script order ringtones, download
 * ring files, play previews and open business-registration screens. Script calls come in through
 * JsInterface and are posted to the main thread by mJsHandler. Each call then either acts at once
 * or, when the user is logged out, stores a pending command in mCmd for onResume to replay after
 * login. A download runs on its own thread, and its listener callbacks become messages on
 * mTickHandler, which also drives a half-second playback tick. Player broadcasts reach
 * PlayerEventReceiver, and page-load progress is counted so that the first finished load rebuilds
 * the WebView and loads the page once more.
 */
package com.iflytek.voiceshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.control.dialog.DownloadProgressDialog;
import com.iflytek.control.dialog.PlayerProgressDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.webring.SetUserWebRingRequest;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.tabframework.TabContentActivityGroup;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.UrlEncode;
import com.iflytek.voiceshow.bussness.BussnessFactory;
import com.iflytek.voiceshow.bussness.RingringBussness;
import com.iflytek.voiceshow.bussness.RingtoneBussness;
import com.iflytek.voiceshow.helper.AuthHelper;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.LoginStatusNotifier;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 项目的webview页面
 * 
 */
public class WebViewActivity extends RingBaseActivity implements
		MyWebViewClient.OnWebViewLoginListener,
		LoginStatusNotifier.LoginStatusChangedListener,
		WebMusicDownload.DownloadInfoListener,
		PlayerProgressDialog.PlayControlListener,
		DownloadProgressDialog.OnDownProgressDialogListener,
		RingtoneBussness.OnRingtoneBussnessListener,
		RingringBussness.OnRingringBussnessListener,
		RingringBussness.OnDownloadRingringListener {

	public static final String TAG = "WebViewActivity";
	/**
	 * 目标url在intent中的参数名
	 */
	public static final String TARGET_URL_TAG = "target_url";
	/**
	 * js 接口名称
	 */
	private static final String JS_INTERFACENAME = "ClientRules";

	/**
	 * Message codes for mTickHandler, raised by the download listener callbacks; code 0 is the
	 * playback tick, so these start at 1.
	 */
	private static final int SDCARD_SPACE_OVER = 1;
	private static final int DOWNLOAD_ERROR = 2;
	private static final int DOWNLOAD_COMPLETED = 3;
	private static final int ON_PROGRESS_UPDATE = 4;
	private static final int ON_PROGRESS_MAX = 5;

	/**
	 * 浏览器设置默认的伸缩比例
	 */
	private static final String SACLE_PARAM = "mDefaultScale";

	/**
	 * 网页参照屏幕宽度
	 */
	private static final float WEB_WIDTH = 480;

	/**
	 * A display exactly 720 pixels wide gets these fixed progress-bar pixel sizes; every other
	 * width uses the dimension resources (see initView).
	 */
	private static final int SH_SCREEN_WIDTH = 720;
	private static final int SH_WEB_PROGRESS_WIDTH = 711;
	private static final int SH_WEB_PROGRESS_HEIGHT = 24;

	/** true时，就正在后退 */
	private boolean IS_GO_BACK = false;
	/** 要浏览的url */
	private String mUrl;
	private String mLoginStatus;
	/**
	 * Created in onCreate before initView, because buildWebView attaches it; every rebuilt WebView
	 * reuses this same client.
	 */
	private MyWebViewClient mWebClient = null;
	/**
	 * Caller captured at creation and in reload; onResume compares it with the current config to
	 * detect an account switch on the work-manager page.
	 */
	private String mCurCaller = null;
	/** 重新加载后，页面进度为100时需要清除浏览历史 */
	private boolean mNeedClearHistory = false;
	/** 加载次数 */
	private int mLoadIndex = 0;
	private String mCurTitle = null;
	/**
	 * Grandparent activity group, which supplies the player, refresh spinner, page title, login
	 * and navigation to registration screens.
	 */
	private RingFrameActivityGroup mParent = null;
	/** 当前页面加载进度 */
	private int mLoadProgress = 0;

	/**
	 * Created on the main thread in onCreate; script bridge calls arrive on another thread, so
	 * they post their UI work here.
	 */
	private Handler mJsHandler = null;
	/**
	 * Type and ring from the last onOrderRing, read later by orderRing, possibly after a login
	 * round trip.
	 */
	private String mJsRingType = null;
	private String mJsRing = null;
	/**
	 * Pending action to replay in onResume once logged in: 1 downloads mDownloadUrl, 2 calls
	 * orderRing, -1 means none; it is reset before replay so it runs once.
	 */
	private int mCmd = -1;
	private String mDownloadUrl = null;
	/**
	 * The item this screen asked the player to play; PlayerEventReceiver ignores broadcasts about
	 * any other item.
	 */
	private PlayableItem mPlayableItem;
	/**
	 * Stops startTimer from queuing a second self-repeating tick chain.
	 */
	private boolean mTimerIsRunning = false;

	private ProgressBar mWebPgbar;
	private RelativeLayout mWebViewLayout;
	private WebView mWebView;

	/**
	 * Worker thread and runnable of the current download; mItem holds its file name and progress
	 * and is cleared by each end-of-download path, so a late ON_PROGRESS_UPDATE is ignored.
	 */
	private Thread mDownloadThread;
	private PlayerService mPlayer;
	private WebMusicDownload mWebDownload;
	private WebMusicItem mItem;
	private DownloadProgressDialog mDownProgressDlg;
	private PlayerProgressDialog mPlayerDialog = null;
	private PlayerEventReceiver mPlayerEventReceiver = null;

	/**
	 * Built by the field initializer on the activity's thread, so every case runs on the main
	 * thread and may touch dialogs and views.
	 */
	private Handler mTickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Playback tick: pushes current time and duration to the player dialog, then requeues
			// itself every 500 ms until stopTimer removes pending code 0.
			case 0:
				if (mPlayerDialog != null) {
					mPlayerDialog.onTick(mPlayer.getCurrentTime(),
							mPlayer.getDuration());
				}
				queueNext();
				break;
			// Out of storage: the item is dropped and both dialogs closed; unlike DOWNLOAD_ERROR,
			// no partial file is deleted here.
			case SDCARD_SPACE_OVER:
				if (mItem != null) {
					mItem = null;
				}
				dismissWaitDlg();
				if (mDownProgressDlg != null) {
					mDownProgressDlg.dismiss();
				}
				Toast.makeText(WebViewActivity.this,
						getString(R.string.please_check_sd), Toast.LENGTH_SHORT)
						.show();
				break;
			case DOWNLOAD_ERROR:
				IFlytekLog.e("downloader", "下载出错");
				// Deletes the partial file at the ring base dir plus file name so a broken file is
				// not left behind.
				if (mItem != null) {
					String path = FolderMgr.getInstance().getRingringBaseDir()
							+ mItem.getFileName();
					File f = new File(path);
					if (f.exists()) {
						f.delete();
					}
					mItem = null;
					IFlytekLog.e("downloader", "置空mItem");
				}
				dismissWaitDlg();
				if (mDownProgressDlg != null) {
					mDownProgressDlg.dismiss();
				}
				// mAskShowDlg records that a tip is waiting; showTipDlg clears it once the dialog
				// is actually shown.
				mTipMsg = "下载出错";
				mAskShowDlg = true;
				showTipDlg();
				break;
			case DOWNLOAD_COMPLETED:
				IFlytekLog.e("downloader", "下载完成");
				if (mDownProgressDlg != null) {
					mDownProgressDlg.dismiss();
				}
				// The finished file becomes the ringtone titled by its name without extension,
				// e.g. "song.mp3" gives "song".
				if (mItem != null) {
					String fileName = mItem.getFileName();
					File file = new File(FolderMgr.getInstance()
							.getRingringBaseDir() + fileName);
					if (file.exists()) {
						int pos = fileName.lastIndexOf('.');
						// pos > 0 keeps a name whose only dot is its first character, such as
						// ".mp3", whole.
						if (pos > 0) {
							fileName = fileName.substring(0, pos);
						}
						boolean setOk = RingtoneManagerEnhanced.setRingtone(
								getContext(), file.getAbsolutePath(), fileName);
						if (setOk) {
							Toast.makeText(getContext(),
									getString(R.string.set_ringring_success),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getContext(),
									getString(R.string.set_ringring_failed),
									Toast.LENGTH_LONG).show();
						}
					}

					// Cleared whether or not the file was found, so a later progress message is
					// ignored.
					mItem = null;
				}

				break;

			case ON_PROGRESS_UPDATE:
				if (mDownProgressDlg != null && mItem != null) {
					IFlytekLog.e("downloader", "下载进度刷新"
							+ mItem.getCurrentDownloadingSize() + "，"
							+ mItem.getFileLength());
					mDownProgressDlg.onProgressChanged(
							mItem.getCurrentDownloadingSize(),
							mItem.getFileLength());
				}
				break;
			// First report of the total size swaps the wait dialog for a new progress dialog and
			// sets its maximum; later updates then go through ON_PROGRESS_UPDATE.
			case ON_PROGRESS_MAX:
				dismissWaitDlg();
				showDownloadProgressDlg();
				if (mItem != null) {
					IFlytekLog.e("downloader", "下载文件总大小更新"
							+ mItem.getFileLength());
					mDownProgressDlg.setProgressDialogMax(mItem.getFileLength());
				}
				break;
			}
		}
	};

	/**
	 * mShowDlg decides whether showTipDlg shows the tip right away.
	 */
	private TipDialog mTipDlg = null;
	private boolean mShowDlg = true;
	private boolean mAskShowDlg = false;
	private String mTipMsg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		mUrl = this.getIntent().getStringExtra(TARGET_URL_TAG);

		// mUrl must be present in the intent, or this call throws; only the three known URLs get a
		// title, others leave mCurTitle null so onResume sets none.
		if (mUrl.equalsIgnoreCase(getString(R.string.ring_url_my_work))) {
			mCurTitle = getString(R.string.ringmgr);
		} else if (mUrl.equalsIgnoreCase(getString(R.string.ring_url_daychange))) {
			mCurTitle = String.format(getString(R.string.ringeveryday),
					getString(R.string.ring));
		} else if (mUrl.equalsIgnoreCase(getString(R.string.ring_url_taobao))) {
			mCurTitle = String.format(getString(R.string.ringtaobao),
					getString(R.string.ring));
		}

		IFlytekLog.e(TAG, "url = " + mUrl);
		IFlytekLog.e(TAG, "url length = " + mUrl.length());

		// Order matters: the client must exist before initView builds the WebView, and mParent
		// must be set before the player and spinner calls below.
		mJsHandler = new Handler();
		getWebViewClient();
		// Requires this activity's parent to be a TabContentActivityGroup whose own parent is a
		// RingFrameActivityGroup; otherwise the casts fail.
		mParent = (RingFrameActivityGroup) ((TabContentActivityGroup) getParent())
				.getParent();
		mPlayer = mParent.getPlayer();
		// Player broadcasts this screen reacts to; the receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.iflytek.ringdiy.requesturl.start");
		filter.addAction("com.iflytek.ringdiy.requesturl.end");
		filter.addAction("com.iflytek.ringdiy.playstatechanged");
		filter.addAction("com.iflytek.ringdiy.playbackcomplete");
		filter.addAction("com.iflytek.ringdiy.playbackprepare");
		filter.addAction("com.iflytek.ringdiy.playbackerror");
		filter.addAction("com.iflytek.ringdiy.volchenged");
		filter.addAction("com.iflytek.ringdiy.buffering");
		mPlayerEventReceiver = new PlayerEventReceiver();
		registerReceiver(mPlayerEventReceiver, filter);
		mParent.showRefresh();
		mParent.startRotateRefresh();

		initView();
		mCurCaller = App.getInstance().getConfig().getCaller();
		mLoginStatus = App.getInstance().getConfig().getLoginStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mParent.showUserCenter();
		mParent.showRefresh();
		mWebView.setVisibility(View.VISIBLE);

		if (mCurTitle != null) {
			mParent.setPageTitle(mCurTitle);
		}

		// Restarts the spinner, stopped in onPause, if the page had not finished loading.
		if (mLoadProgress < 100) {
			mParent.startRotateRefresh();
		}

		// Replays the command stored when a script call found the user logged out.
		if (isLogin()) {
			switch (mCmd) {
			case 1:
				mCmd = -1;
				downloadRing(mDownloadUrl);
				break;
			case 2:
				mCmd = -1;
				orderRing();
				break;
			default:
				break;
			}
		}

		// On the work-manager page: leave if logged out or if the new caller lacks either
		// business; if the caller changed and has both, reload the page for the new caller.
		if (isWorkMgr()) {
			if (mCurCaller != null) {
				ConfigInfo config = App.getInstance().getConfig();
				if (!config.isLogin()) {
					leaveWorkMgrActivity();
				} else if (!mCurCaller.equals(config.getCaller())) {
					if (!config.isDiyRingUser() || !config.isRingtoneUser()) {
						leaveWorkMgrActivity();
					} else {
						mCurCaller = config.getCaller();
						loadAgian();
					}

					// Logged when the caller just read from config is null.
					if (mCurCaller == null) {
						IFlytekLog.e(TAG, "作品管理逻辑出错");
					}
				}

			} else {
				IFlytekLog.e(TAG, "作品管理逻辑出错");
			}
		}
		// Paired with handleDlg(false) in onPause.
		mWebClient.handleDlg(true);
	}

	/**
	 * Goes to the ring editor when the client version lacks day-change support, otherwise back to
	 * the previous activity in the tab group.
	 */
	private void leaveWorkMgrActivity() {
		if (!ClientVersion.getInstance().isSupportDayChange()) {
			mParent.switchToRingEdit();
		} else {
			((TabContentActivityGroup) getParent()).switchPrevActivity(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mParent.stopRotateRefresh();
		mWebClient.handleDlg(false);
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered and nulled before super.onDestroy so it is not removed
		// twice.
		if (mWebClient != null) {
			mWebClient.unRegister();
		}
		if (mPlayerEventReceiver != null) {
			unregisterReceiver(mPlayerEventReceiver);
			mPlayerEventReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Builds the client with the grandparent activity and its player and registers this activity
	 * for login events; onCreate calls it only for the side effect.
	 */
	protected WebViewClient getWebViewClient() {
		mWebClient = new MyWebViewClient(getParent().getParent(),
				((RingFrameActivityGroup) getParent().getParent()).getPlayer(),
				this);
		mWebClient.setListener(this);
		return mWebClient;
	}

	/**
	 * Hides the progress bar, sizes it for the display, builds the first WebView and starts the
	 * first authenticated load with the load counter at zero.
	 */
	private void initView() {
		mWebPgbar = (ProgressBar) this.findViewById(R.id.web_bar);
		mWebPgbar.setVisibility(View.GONE);
		ViewGroup.LayoutParams pbParams = mWebPgbar.getLayoutParams();
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		switch (width) {
		case SH_SCREEN_WIDTH:
			pbParams.height = SH_WEB_PROGRESS_HEIGHT;
			pbParams.width = SH_WEB_PROGRESS_WIDTH;
			break;

		default:
			pbParams.height = getResources().getDimensionPixelSize(
					R.dimen.web_progressbar_height);
			pbParams.width = getResources().getDimensionPixelSize(
					R.dimen.web_progressbar_width);
			break;
		}

		mWebPgbar.setLayoutParams(pbParams);

		mWebViewLayout = (RelativeLayout) this.findViewById(R.id.webview_layout);
		buildWebView(mWebViewLayout);
		mLoadIndex = 0;

		// AuthHelper wraps the target URL using the auto-login setting; every reload path builds
		// the URL the same way.
		String url = AuthHelper.getAuthUrl(mUrl, this, App.getInstance()
				.getConfig().getAutoLogin());
		IFlytekLog.e(TAG, "第一次加载的:" + url);
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.loadUrl(url);
	}

	/**
	 * Creates a fresh WebView filling the layout and wires focus, zoom, clients and the script
	 * interface; loadAgian and refreshCurView call it again to replace the view.
	 */
	private void buildWebView(RelativeLayout relativeLayout) {

		mWebView = new WebView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout.addView(mWebView, lp);
		mWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the WebView still handle the touch after taking focus.
				mWebView.requestFocus();
				return false;
			}
		});
		mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					try {
						// On focus, sets the private default scale to screen width / 480, e.g. a
						// 720-pixel display gives 1.5; if WebView has no such field, the same
						// field inside its mZoomManager is set instead, and failures are only
						// logged.
						Field field = WebView.class
								.getDeclaredField(SACLE_PARAM);
						field.setAccessible(true);
						field.setFloat(
								mWebView,
								getWindowManager().getDefaultDisplay()
										.getWidth()
										/ WEB_WIDTH);
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						// WebView中没有mDefaultScale域时，改为设置其mZoomManager域中的该值
						e.printStackTrace();
						try {
							Field field = WebView.class
									.getDeclaredField("mZoomManager");
							field.setAccessible(true);
							Object zoomManager = field.get(mWebView);
							field = field.getType().getDeclaredField(
									SACLE_PARAM);
							field.setAccessible(true);
							field.setFloat(
									zoomManager,
									getWindowManager().getDefaultDisplay()
											.getWidth()
											/ WEB_WIDTH);
						} catch (SecurityException e1) {
							e1.printStackTrace();
						} catch (IllegalArgumentException e1) {
							e.printStackTrace();
						} catch (IllegalAccessException e1) {
							e.printStackTrace();
						} catch (NoSuchFieldException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		});

		WebSettings settings = mWebView.getSettings();
		// No cache, so each load fetches the page again; JavaScript must be on for JsInterface
		// calls to work.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		mWebView.requestFocus(View.FOCUS_DOWN);
		WebView.enablePlatformNotifications();
		mWebView.setWebViewClient(mWebClient);
		mWebView.setWebChromeClient(new MyWebChromeClient());

		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		IFlytekLog.e(TAG, "手机屏幕宽度:" + width);
		// Initial scale as a percentage of the 480-pixel reference width: 720 gives 150, 480 gives
		// 100, 540 gives 112 after the cast truncates 112.5.
		int scale = (int) ((width / WEB_WIDTH) * 100);
		IFlytekLog.e(TAG, "网页适应屏幕时缩放比" + scale);
		mWebView.setInitialScale(scale);

		// Each new WebView gets its own JsInterface, exposed to page script under the name
		// ClientRules.
		mWebView.addJavascriptInterface(new JsInterface(), JS_INTERFACENAME);
	}

	/**
	 * The ringtone business is picked by client version and orders the ring type and ring stored
	 * by onOrderRing for the current caller; results return through the OnRingtoneBussnessListener
	 * callbacks.
	 */
	private void orderRing() {
		ClientVersion.VersionEnum version = ClientVersion.getInstance()
				.getClientVersionInfo();
		RingtoneBussness rtb = BussnessFactory.getInstance()
				.getRingtoneBussness(version);
		final SetUserWebRingRequest request = new SetUserWebRingRequest();
		rtb.setListener(this);
		request.setCaller(App.getInstance().getConfig().getCaller());
		request.setType(mJsRingType);
		request.setRing(mJsRing);
		rtb.order(mParent, request);

		// On the work-manager page the WebView stays hidden until onOrderRingtoneSuccess or
		// onRingTipError shows it again.
		if (isWorkMgr()) {
			mWebView.setVisibility(View.INVISIBLE);
		}
	}

	public void onOrderRing(String type, String ring, Object userType,
			Object callBack) {
		// Stored on the bridge thread before posting, so orderRing, run now or after login, sees
		// these values.
		mJsRing = ring;
		mJsRingType = type;
		mJsHandler.post(new Runnable() {

			@Override
			public void run() {
				// Ordering also needs the user's ringtone business enabled; when logged out, login
				// is started and onResume replays the order.
				if (isLogin()) {
					boolean enable = App.getInstance().getConfig()
							.getUserBussnessInfo().isRingtoneEnable();
					if (!enable) {
						Toast.makeText(getContext(), "暂不支持", Toast.LENGTH_SHORT)
								.show();
					} else {
						orderRing();
					}
				} else {
					mCmd = 2;
					mParent.login();
				}
			}
		});
	}

	public void onSaveDiyRing(String ring) {

	}

	public void onDownloadRingring(final String url, Object userType,
			Object callBack) {
		mJsHandler.post(new Runnable() {

			@Override
			public void run() {
				// Kept so that onResume can retry the download after login.
				mDownloadUrl = url;
				if (isLogin()) {
					downloadRing(url);
				} else {
					mCmd = 1;
					mParent.login();
				}
			}
		});
	}

	/**
	 * The business may report back through onDownloadRingring(String), which asks the user to
	 * confirm and then starts download().
	 */
	private void downloadRing(String url) {
		RingringBussness rb = BussnessFactory.getInstance()
				.getRingringBussness();
		rb.setListener(this);
		rb.setOnDownloadListener(this);
		rb.download(mParent, url);
	}

	public void onOpenRingtoneBussness() {
		mJsHandler.post(new Runnable() {

			@Override
			public void run() {
				mParent.gotoRegisterRingtoneActivity();
			}
		});
	}

	public void onOpenDiyRingtoneBussniss() {
		mJsHandler.post(new Runnable() {

			@Override
			public void run() {
				mParent.gotoRegisterDiyActivity(2);
			}
		});
	}

	public void onListeneRingtone(final String url) {
		mJsHandler.post(new Runnable() {

			@Override
			public void run() {
				handlePlayUrl(url);
			}
		});
	}

	/** 页面脚本只能调用此对象中标注的方法 */
	public class JsInterface {
		/**
		 * Runs on the WebView's script bridge thread; each method only forwards to the activity
		 * method of the same name, which posts its UI work.
		 */
		@JavascriptInterface
		public void onOrderRing(String type, String ring, Object userType,
				Object callBack) {
			WebViewActivity.this.onOrderRing(type, ring, userType, callBack);
		}

		@JavascriptInterface
		public void onSaveDiyRing(String ring) {
			WebViewActivity.this.onSaveDiyRing(ring);
		}

		@JavascriptInterface
		public void onDownloadRingring(String url, Object userType,
				Object callBack) {
			WebViewActivity.this.onDownloadRingring(url, userType, callBack);
		}

		@JavascriptInterface
		public void onOpenRingtoneBussness() {
			WebViewActivity.this.onOpenRingtoneBussness();
		}

		@JavascriptInterface
		public void onOpenDiyRingtoneBussniss() {
			WebViewActivity.this.onOpenDiyRingtoneBussniss();
		}

		@JavascriptInterface
		public void onListeneRingtone(String url) {
			WebViewActivity.this.onListeneRingtone(url);
		}
	}

	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// The alert is shown as a TipDialog of message and URL, and is confirmed at once so
			// page script resumes without waiting for the user.
			TipDialog dlg = new TipDialog(getParent().getParent(),
					getString(R.string.app_name), message + ":" + url);
			dlg.show();
			result.confirm();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mLoadProgress = newProgress;
			// While going back, only the flag is cleared at 100, skipping the spinner and reload
			// logic below.
			if (IS_GO_BACK) {
				if (newProgress == 100)
					IS_GO_BACK = false;
			} else {
				if (newProgress == 0)
					mParent.startRotateRefresh();
				if (newProgress == 100) {
					// Counts finished loads since the last reset: the first one triggers loadAgian
					// and returns, the second stops the spinner. E.g. initView sets 0, first 100
					// gives 1 and reloads, and the reload's 100 gives 2.
					mLoadIndex++;
					if (mLoadIndex == 1) { // 首次加载完成后重新加载一次
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								loadAgian();
								}
						});
						return;
					} else if (mLoadIndex > 1) {
						mParent.stopRotateRefresh();
					}

					// Set by reload; cleared on the second finished load, so the rebuilt view
					// starts with no history and is re-enabled.
					if (mNeedClearHistory) { // 需要清除浏览历史
						mWebView.clearHistory();

						// 恢复控件
						mWebView.setEnabled(true);
						mNeedClearHistory = false;
					}
				}
				mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			}
		}
	}

	/**
	 * Removes the current WebView, builds a new one, destroys the old one and loads the
	 * authenticated URL; mLoadIndex is not reset, so the counter moves on to 2.
	 */
	public void loadAgian() {
		mParent.startRotateRefresh();
		mWebViewLayout.removeView(mWebView);
		WebView v = mWebView;
		buildWebView(mWebViewLayout);
		v.destroy();
		String url = AuthHelper.getAuthUrl(mUrl, this, App.getInstance()
				.getConfig().getAutoLogin());
		mWebView.loadUrl(url);
	}

	@Override
	public void onLoginStatusChanged(boolean isLogin, String caller) {

	}

	private boolean isLogin() {
		return App.getInstance().getConfig().isLogin();
	}

	/**
	 * Clears any pending command and starts download() only when the user confirms the dialog;
	 * cancel does nothing.
	 */
	private void handleDownloadUrl(final String url) {
		mCmd = -1;
		CustomAskDialog dlg = new CustomAskDialog(mParent, null);
		dlg.setListner(new CustomAskDialog.OnCustomAskDialogListener() {

			@Override
			public void onAskDlgConfirm() {
				download(url);
			}

			@Override
			public void onAskDlgCancel() {

			}
		});
		dlg.show();
	}

	private void download(String url) {
		// A network type of -1 is taken as no connection and only shows a toast.
		if (-1 == ConnectionMgr.getInstance(this).getCurrentNetworkType()) {
			Toast.makeText(this,
					getString(R.string.network_exception_retry_later),
					Toast.LENGTH_SHORT).show();
		} else {
			if (FolderMgr.getInstance().isExternalStorageAvailabl()) {
				showWaitDlg();
				String fileName = getDownloadSongNameByUrl(url);

				// New item named from the URL; the listener is set before the thread starts, so
				// every callback reaches this activity and goes through mTickHandler.
				mItem = new WebMusicItem();
				mItem.setFileDownloadUrl(url);
				mItem.setFileName(fileName);

				mWebDownload = new WebMusicDownload(mItem, this, FolderMgr
						.getInstance().getRingringBaseDir());
				mDownloadThread = new Thread(mWebDownload);
				mWebDownload.setDownloadInfoListener(this);
				mDownloadThread.setDaemon(false);
				mDownloadThread.start();
			} else {
				Toast.makeText(this, getString(R.string.please_insert_sdcard),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Plays the URL, opens the player dialog named from the URL and shows a wait dialog;
	 * PlayerEventReceiver dismisses it on prepare, error or a broadcast about another item.
	 */
	private void handlePlayUrl(String url) {
		mPlayableItem = new NetUrlItem(url, getContext());
		mPlayer.play(mPlayableItem);
		String songName = getSongNameByUrl(url);
		showPlayerDialog(songName, mPlayableItem);
		showWaitDlg();
	}

	private String getSongNameByUrl(String url) {
		String action = "?action";
		String tmp = url.toLowerCase();
		int pos = tmp.indexOf(action);
		if (pos < 0) {
			pos = tmp.length();
		}
		tmp = tmp.substring(0, pos);

		int index = tmp.lastIndexOf("/");
		int index2 = tmp.lastIndexOf('&');
		int index3 = tmp.lastIndexOf('?');

		if (index < index2) {
			index = index2;
		}
		if (index < index3) {
			index = index3;
		}
		return UrlEncode.decode(tmp.substring(index + 1));
	}

	private void showPlayerDialog(String songName, PlayableItem item) {
		// A new dialog is made only if none is showing; a dialog already shown keeps its old song
		// name.
		if (mPlayerDialog == null || mPlayerDialog != null
				&& !mPlayerDialog.isShow()) {
			mPlayerDialog = new PlayerProgressDialog(mParent, songName,
					mPlayer, item, this);
			mPlayerDialog.show();
		}

	}

	/**
	 * A new dialog is built each time; it is shown only when mShowDlg is set.
	 */
	private void showTipDlg() {
		if (mTipDlg != null) {
			mTipDlg = null;
		}
		mTipDlg = new TipDialog(mParent, "下载", mTipMsg);
		if (mShowDlg) {
			mTipDlg.show();
			mAskShowDlg = false;
		}
	}

	private void showDownloadProgressDlg() {
		mDownProgressDlg = new DownloadProgressDialog(mParent);
		mDownProgressDlg.setOnDownProgressDialogListener(this);
		mDownProgressDlg.show();
	}

	private String getDownloadSongNameByUrl(String url) {
		String action = ".mp3";
		String flag = "/";
		String tmp = url.toLowerCase();
		int end = tmp.lastIndexOf(action);
		end = end < 0 ? tmp.length() : end + action.length();
		tmp = tmp.substring(0, end);

		int start = tmp.lastIndexOf(flag);
		String name = UrlEncode.decode(tmp.substring(start + 1));
		if (name == null) {
			return null;
		}
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(sep + 1);
	}

	private void startTimer() {
		if (!mTimerIsRunning) {
			mTimerIsRunning = true;
			mTickHandler.sendEmptyMessage(0);
		}
	}

	private void stopTimer() {
		mTickHandler.removeMessages(0);
		mTimerIsRunning = false;
	}

	/**
	 * Schedules the next tick 500 ms later; startTimer sends the first one at once.
	 */
	private void queueNext() {
		mTickHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Opens LoginActivity inside the tab group with the login page URL.
	 */
	@Override
	public void login() {
		Intent i = new Intent(this, LoginActivity.class);
		i.putExtra(TARGET_URL_TAG, getString(R.string.ring_url_login));
		((TabContentActivityGroup) getParent()).addActivity("LoginActivity", i,
				-1, -1);
	}

	/**
	 * Reloads the current WebView with counters reset and disables it; the first finished load
	 * then rebuilds via loadAgian, and the second clears history and re-enables the view.
	 */
	public void reload() {
		mLoadIndex = 0;
		mCurCaller = App.getInstance().getConfig().getCaller();
		mLoginStatus = App.getInstance().getConfig().getLoginStatus();
		mWebView.setVisibility(View.INVISIBLE);
		mParent.startRotateRefresh();

		mWebView.loadUrl(AuthHelper.getAuthUrl(mUrl, this, App.getInstance()
				.getConfig().getAutoLogin()));
		mNeedClearHistory = true;
		mWebView.setEnabled(false);
	}

	/**
	 * The work-manager page reloads the authenticated URL in place with the counter reset, which
	 * triggers loadAgian once more; other pages rebuild the WebView and reload the client's
	 * current URL without that extra reload.
	 */
	public void refreshCurView() {
		if (isWorkMgr()) {
			mLoadIndex = 0;

			String url = AuthHelper.getAuthUrl(mUrl, this, App.getInstance()
				.getConfig().getAutoLogin());
			mWebView.setVisibility(View.INVISIBLE);
			mWebView.loadUrl(url);
		} else {
			mParent.startRotateRefresh();
			mWebViewLayout.removeView(mWebView);

			WebView v = mWebView;
			buildWebView(mWebViewLayout);
			v.destroy();

			String url = mWebClient.getCurUrl();
			mWebView.loadUrl(url);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a history clear is pending, back is not sent into the WebView's soon-to-be-cleared
		// history.
		if (mNeedClearHistory) {
			return super.onKeyDown(keyCode, event);
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				// Marks the navigation as a back step so onProgressChanged skips load counting and
				// the reload.
				IS_GO_BACK = true;
				mWebView.goBack(); // goBack()表示返回WebView的上一页面

				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * These download listener callbacks only post codes to mTickHandler, so dialog and mItem
	 * changes run on the main thread whatever thread calls them.
	 */
	@Override
	public void onProgress(WebMusicItem mDownloadItemInfo) {
		mTickHandler.sendEmptyMessage(ON_PROGRESS_UPDATE);
	}

	@Override
	public void onError() {
		mTickHandler.sendEmptyMessage(DOWNLOAD_ERROR);
	}

	@Override
	public void onSdcardSpaceError() {
		mTickHandler.sendEmptyMessage(SDCARD_SPACE_OVER);
	}

	@Override
	public void onProgressMax() {
		mTickHandler.sendEmptyMessage(ON_PROGRESS_MAX);
	}

	@Override
	public void onDownloadCompleted() {
		mTickHandler.sendEmptyMessage(DOWNLOAD_COMPLETED);
	}

	/**
	 * Stops the runnable, interrupts the thread, deletes the file if progress is under 100 and
	 * drops the item; a completion message already queued then finds mItem null and only closes
	 * the dialog.
	 */
	@Override
	public void onDownProgressDialogCancel() {
		if (mWebDownload != null) {
			mWebDownload.stopDownload();
		}

		if (mDownloadThread != null) {
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}

		if (mItem != null) {
			String name = mItem.getFileName();
			IFlytekLog.e(TAG, "要删除的文件名：" + name);

			// 未下载完成时删除已下载的文件
			if (mItem.getDownloadProgress() < 100) {
				File f = new File(FolderMgr.getInstance().getRingringBaseDir()
						+ name);
				if (f.exists()) {
					f.delete();
				}
			}
			mItem = null;
		}

	}

	/**
	 * Called from the player dialog to replay; the wait dialog shows until the player reports
	 * prepare or error.
	 */
	@Override
	public void onPlay(PlayableItem item) {
		mPlayer.play(item);
		showWaitDlg();
	}

	@Override
	public void onStopPlayer() {
		mPlayer.stop();
	}

	@Override
	public void onOpenRingtoneSuccess(BaseResult result) {

	}

	@Override
	public void onOrderRingtoneSuccess(BaseResult result) {

		// Callback thread is not assumed; on the work-manager page the WebView hidden by orderRing
		// is shown and refreshed.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (isWorkMgr()) {
					mWebView.setVisibility(View.VISIBLE);
					refreshCurView();
				}
				
				String text = String.format(
						getString(R.string.set_ring_success),
						getString(R.string.ring),
						getString(R.string.ring));
				Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
				
			}
		});
	}

	@Override
	public void onNoCaller() {
		mParent.login();
	}

	/**
	 * Type 3: with official-site opening, go to DIY registration with 2 if the client version
	 * allows, else show a tip; without it, DIY registration with type 3. Type 2 goes to DIY
	 * registration, type 1 shows a tip or opens ringtone registration; other types do nothing.
	 */
	@Override
	public void onNeedRegRingtoneUser(final int type) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ConfigInfo config = App.getInstance().getConfig();
				if (type == 3) {
					if (config.isNeedOpenOnOfficeWebsite()) {
						if (ClientVersion.getInstance()
								.canOpenDiyIfNotRingUserNoInterface()) {
							mParent.gotoRegisterDiyActivity(2);
						} else {
							String tip = String.format(
									getString(R.string.need_open_ring_bussness),
									getString(R.string.ring),
									getString(R.string.ring),
									getString(R.string.business_name),
									getString(R.string.ring),
									getString(R.string.ring));
							Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
						}
					} else {
						String.format(
								getString(R.string.need_open_xx_bussness),
								getString(R.string.business_name),
								getString(R.string.ring));
						mParent.gotoRegisterDiyActivity(type);
					}
				} else if (type == 2) {
					mParent.gotoRegisterDiyActivity(type);
				} else if (type == 1) {
					if (config.isNeedOpenOnOfficeWebsite()) {
						String tip = String.format(
								getString(R.string.need_open_ring_bussness),
								getString(R.string.ring),
								getString(R.string.ring),
								getString(R.string.business_name),
								getString(R.string.ring),
								getString(R.string.ring));
						Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT)
								.show();
					} else {
						mParent.gotoRegisterRingtoneActivity();
					}
				}
			}
		});
	}

	@Override
	public void onRingTipError(final String err) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Shows again the WebView that orderRing hid on the work-manager page.
				mWebView.setVisibility(View.VISIBLE);
				Toast.makeText(getContext(), err, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onDownloadLogin() {
		mParent.login();
	}

	/**
	 * Same branching as onNeedRegRingtoneUser, but the tip text comes from config and it runs on
	 * the calling thread without posting.
	 */
	@Override
	public void onNeedRegRingtone(int type) {
		ConfigInfo config = App.getInstance().getConfig();
		if (type == 3) {
			if (config.isNeedOpenOnOfficeWebsite()) {
				if (ClientVersion.getInstance()
						.canOpenDiyIfNotRingUserNoInterface()) {
					mParent.gotoRegisterDiyActivity(2);
				} else {
					Toast.makeText(this,
							config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				mParent.gotoRegisterDiyActivity(type);
			}
		} else if (type == 2) {
			mParent.gotoRegisterDiyActivity(type);
		} else if (type == 1) {
			if (config.isNeedOpenOnOfficeWebsite()) {
				Toast.makeText(this,
						config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT)
						.show();
			} else {
				mParent.gotoRegisterRingtoneActivity();
			}
		}

	}

	@Override
	public void onDownloadTipError(final String err) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getContext(), err, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onDownloadRingring(final String url) {
		handleDownloadUrl(url);
	}

	/**
	 * Case-insensitive match against the work-manager URL, the same test onCreate uses for its
	 * title.
	 */
	public boolean isWorkMgr() {
		return mUrl.equalsIgnoreCase(getString(R.string.ring_url_my_work));
	}

	public class PlayerEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts act only when the player's current item is the one this screen started;
			// any other item just closes the wait dialog.
			PlayableItem item = mPlayer.getCurrentItem();
			if (mPlayableItem != null && mPlayableItem.isTheSameItem(item)) {
				String action = intent.getAction();
				if ("com.iflytek.ringdiy.requesturl.start".equals(action)) {
					IFlytekLog.e(TAG, "开始请求URL");
					showWaitDlg();
				} else if ("com.iflytek.ringdiy.requesturl.end".equals(action)) {
					IFlytekLog.e(TAG, "请求URL结束");
				} else if ("com.iflytek.ringdiy.playstatechanged"
						.equals(action)) {
					IFlytekLog.e(TAG, "播放状态改变");
					if (mPlayerDialog != null) {
						mPlayerDialog.onPlayerState(mPlayer.getPlayState());
					}
				} else if ("com.iflytek.ringdiy.playbackcomplete"
						.equals(action)) {
					IFlytekLog.e(TAG, "播放完成");
					stopTimer();

					if (mPlayerDialog != null) {
						mPlayerDialog.onComplete();
					}

				} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
					IFlytekLog.e(TAG, "播放准备");
					dismissWaitDlg();
					startTimer();
				} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
					IFlytekLog.e(TAG, "播放错误");
					stopTimer();

					String error = null;
					try {
						error = intent
								.getStringExtra("playerrordesc");
					} catch (Exception e) {
						e.printStackTrace();
					}

					dismissWaitDlg();
					// Falls back to the generic playback-error text when the broadcast has no
					// description.
					if (error == null) {
						error = getString(R.string.playback_error);
					}

					Toast.makeText(WebViewActivity.this, error,
							Toast.LENGTH_SHORT).show();
				} else if ("com.iflytek.ringdiy.volchenged".equals(action)) {
					IFlytekLog.e(TAG, "音量改变");
				} else if ("com.iflytek.ringdiy.buffering".equals(action)) {
					int percent = intent.getIntExtra(
							"buffervalue", 0);
					IFlytekLog.e(TAG, "正在缓冲：" + percent + "%");
				}
			} else {
				dismissWaitDlg();
			}
		}
	}
}
