/*
 * Hosts the app's main screen: four bottom tabs (newest scripts, category, collect and more) whose
 * activities are loaded into the inherited flipper through addActivity and switchToTab, under a
 * shared title bar with refresh and create buttons. On creation it ensures the global config and
 * helper singletons are initialised, binds the player service, starts the SMS helper service with
 * a timer that waits for a fresh config before starting push info, and registers login-success and
 * connectivity receivers. Upgrade prompts come from onResume or from App calling onUpgrate. While
 * an upgrade is pending or being handled, onActivityResult holds back results and replays them
 * once the prompt is cancelled or fails. onDestroy tears down every cache and manager and then
 * kills the process.
 */
package com.iflytek.voiceshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.CustomToast;
import com.iflytek.http.HttpProxyServer;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.player.PlayerService;
import com.iflytek.tabframework.TabFrameworkActivityGroup;
import com.iflytek.upgrade.DownloadService;
import com.iflytek.upgrade.UpdateMgr;
import com.iflytek.utility.HttpProxyManager;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.NetworkChangedReceiver;
import com.iflytek.voiceshow.bussness.AnchorListDialogHelper;
import com.iflytek.voiceshow.collect.ScriptCollectManager;
import com.iflytek.voiceshow.coolring.CoolRingActivity;
import com.iflytek.voiceshow.data.AnchorListCache;
import com.iflytek.voiceshow.data.CategoryScriptListCache;
import com.iflytek.voiceshow.data.MyWorkCache;
import com.iflytek.voiceshow.data.PlayRingringCache;
import com.iflytek.voiceshow.data.ReferenceTextManager;
import com.iflytek.voiceshow.data.ScriptDataShareManager;
import com.iflytek.voiceshow.data.ShareAccountManager;
import com.iflytek.voiceshow.data.SingTTSMelodyCache;
import com.iflytek.voiceshow.data.VoiceSkinListCache;
import com.iflytek.voiceshow.helper.ApnSupportConfig;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.DefaultValues;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;
import com.iflytek.voiceshow.helper.LoginHelper;
import com.iflytek.voiceshow.helper.SMSInterceptManager;
import com.iflytek.voiceshow.helper.ScriptOptSyncManager;
import com.iflytek.voiceshow.opt.ScriptOptList;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

/**
 * App主界面类
 */
public class VoiceShowFrameworkActivityGroup extends TabFrameworkActivityGroup
		implements View.OnClickListener, App.OnUpgrateListener {

	/**
	 * Indexes into mTabLayouts, mTabIVs and both image-ID arrays, each of which holds four entries
	 * in this order.
	 */
	private final static int TAB_RECENT = 0;// 最新
	private final static int TAB_CATGORY = 1;// 分类
	private final static int TAB_COLLECT = 2;// 收藏
	private final static int TAB_MORE = 3;// 更多

	/**
	 * Keys under which tab activities are looked up in the inherited mStack and passed to
	 * addActivity and switchToTab. The newest-list key serves both the first bottom tab and the
	 * first script sub-tab.
	 */
	private final static String TABID_NEWEST_LIST = "tabid_newest_list";
	private final static String TABID_HOTEST_LIST = "tabid_hotest_list";
	private final static String TABID_COLLECT = "tabid_collect";
	private final static String TABID_CATEGORY = "tabid_category";
	private final static String TABID_MORE = "tabid_more";

	/**
	 * Used by login() as its default code and carried to the login screens in the
	 * "tag_request_code" extra.
	 */
	public final static int LOGIN_REQUEST_CODE = 1;
	// 登录完成后，注册个性铃声
	public final static int REGISTER_DIY_RING_REQUEST_CODE = 2;
	// 切换用户来登录
	public final static int SWITCH_USER_WHEN_LOGIN = 10;

	/**
	 * Set through setOnRefreshScriptListListener; refreshList does nothing while it is null.
	 */
	private OnRefreshScriptListListener mListener;
	
	private RelativeLayout mBaseTitleLayout;
	private RelativeLayout mCreatLayout = null;
	private TextView mTitleTv = null;
	
	private Button mRefreshIV = null;
	private ImageView mNewRecordIV = null;
	private ImageView mNewTextIV = null;
	private ProgressBar mRefreshPb = null;
	/**
	 * Used once in onCreate to measure the title bar after its first layout.
	 */
	private ViewTreeObserver mViewTreeObserver;
	
	/**
	 * Modes taken by setTitleMode; each one sets the visibility of the title text, refresh button,
	 * create layout and progress bar.
	 */
	public static final int TITLE_MODE_0 = 0;
	public static final int TITLE_MODE_1 = 1;
	public static final int TITLE_MODE_2 = 2;
	public static final int TITLE_MODE_3 = 3;
	public static final int TITLE_MODE_4 = 4;
	public static final int TITLE_MODE_5 = 5;
	/**
	 * Starts at mode 0, so a first call of setTitleMode(TITLE_MODE_0) returns early and the views
	 * keep their layout-defined visibility.
	 */
	private int mCurTitleMode = TITLE_MODE_0;

	/**
	 * True only while bindService has reported success; it guards against binding twice and
	 * against unbinding when never bound.
	 */
	private boolean mIsBindService = false;

	private boolean mHasCreatThis = false;
	
	//是否已经处理过升级
	private boolean mHasHandleUpgrate = false;
	
	/**
	 * Invoker handed over by onUpgrate; handleActivityResultAuth calls its request() again when no
	 * activity result was held back.
	 */
	private IFlytekHttpRequestInvoker mInvoker = null;
	
	/**
	 * Set by handleUpgrate and cleared by the cancel, download-fail or install callbacks; while it
	 * is true, onActivityResult stores results instead of delivering them.
	 */
	private boolean mIsHandlingUpgrate = false;
	
	/**
	 * Manager built by the latest update() call; setDlgToShow forwards foreground changes to it.
	 */
	private UpdateMgr mUpdateMgr = null;

	//等待新配置后启动推送信息的定时器
	private Timer mPushInfoTimer;
	
	//是否显示对话框
	private boolean mIsShowDlg = true;

	/**
	 * Gives other screens the player bound by mPlayerConnection; returns null before the
	 * connection is made or after it is lost.
	 */
	public static final PlayerService getStaticPlayer() {
		return mPlayer;
	}

	/**
	 * Static so that getStaticPlayer can reach it without this instance; it is set and cleared
	 * only by the connection callbacks below.
	 */
	private static PlayerService mPlayer = null;

	private ServiceConnection mPlayerConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mPlayer = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast holds only for the local binder that PlayerService returns within the same
			// process.
			PlayerService.LocalPlayerServiceBinder binder = (PlayerService.LocalPlayerServiceBinder) service;
			mPlayer = binder.getPlayerService();
		}
	};

	/**
	 * Clickable tab containers; mCurTab holds one of them and is compared by identity to decide
	 * whether a switch is needed.
	 */
	private View[] mTabLayouts = new View[4];
	private View mCurTab = null;
	private ImageView[] mTabIVs = new ImageView[4];
	/**
	 * Indexed by the TAB_* constants; setTabImage uses the selected image for the current tab and
	 * the normal one for the rest.
	 */
	private int[] mImageNormalIDArr = { R.drawable.tab_script_normal,
			R.drawable.tab_ring_normal, R.drawable.tab_collect_normal,
			R.drawable.tab_more_normal };
	private int[] mImageSelectIDArr = { R.drawable.tab_script_select,
			R.drawable.tab_ring_select, R.drawable.tab_collect_select,
			R.drawable.tab_more_select };

	// 标签
	private View[] mScriptSubTabViews = new View[3];
	
	private View mCurScriptSubTab = null;
	
	private int[] mImageNormalIDScriptSubArr = new int[0];

	private int[] mImageSelectIDScriptSubArr = new int[0];

	/**
	 * Parallel to mScriptTabClasses: index i pairs a sub-tab id with the activity class started
	 * for it, and switchToScriptListSubTab bounds-checks against both lengths.
	 */
	private String[] mScriptTabIds = new String[] {
			TABID_NEWEST_LIST, 
			TABID_HOTEST_LIST,
			TABID_COLLECT};

	private Class<?>[] mScriptTabClasses = new Class<?>[] {
			VoiceShowTabListActivity.class,// 最新
			VoiceShowTabListActivity.class,// 最热
			VoiceShowTabListActivity.class // 收藏
	};

	/**
	 * Dialog created by the latest showWaitDialog; dismissWaitDialog closes it and clears the
	 * field.
	 */
	private CustomProgressDialog mWaitDialog = null;
	
	//帮助引导页
	private ImageView mHelpInfoIv = null;
	
	/**
	 * Holds up to three decoded help images. mBitmapCount is how many were loaded in order, and
	 * mCurHelpImgIndex is the one on screen, or -1 before any is shown.
	 */
	private Bitmap[] mHelpInfoImgs = new Bitmap[3];
	private int mBitmapCount = 0;
	private int mCurHelpImgIndex = -1;
	
	/**
	 * Set by showHelp and cleared after the last help image is tapped; isHelpShowing exposes it.
	 */
	private boolean mIsHelpShowing = false;
	
	//网络连接状态改变广播接收器
	private NetworkChangedReceiver mNetworkReceiver = null;
	
	/**
	 * 短信广播接收器
	 */
	private SMSEventListener mSMSEventListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs first so that App's config is loaded before initView calls showHelp, which reads
		// isFirstStart from it.
		initApp();

		IFlytekLog.e("TIANFENGGE", "进入首页");

		// If the splash screen already showed the upgrade dialog, the upgrade is marked as handled
		// so that onResume and onUpgrate skip it.
		mHasHandleUpgrate = SplashActivity.mShowDlgInSplash;
		//前者存储布局文件，后两者分别是根节点和flipper
		initLayout(R.layout.voice_rootgroup, R.id.voiceshow_root,
				R.id.voice_mainflipper);
		// Must come before the layout listener below, because initView assigns mBaseTitleLayout.
		initView();
		bindPlayerService();
		bindSMSService();
		
		ShareAccountManager.initAppShareConfig(VoiceShowFrameworkActivityGroup.this);

		// The first tab is added straight away with RecentListActivity. Later tab switches use
		// startTabActivity, which only creates an activity when the id is not found in mStack, so
		// for this id they switch back to this instance.
		Intent newestListIntent = new Intent();
		newestListIntent.setClass(this, RecentListActivity.class);
		addActivity(TABID_NEWEST_LIST, newestListIntent, -1, -1);
		
		// Lets App call onUpgrate on this group when it finds that an upgrade is needed.
		App.getInstance().setOnUpgrateListener(this);
		
		//初始化短信拦截
		SMSInterceptManager.getInstance().init(this);
		
		// This group receives script-list sync callbacks from both caches; onDestroy resets both
		// registrations.
		CategoryScriptListCache.getInstance().setOnScriptListSyncListener(this);
		
		//我的收藏回调
		ScriptCollectManager.getInstance(this).setOnScriptListSyncListener(this);
		
		CustomToast.init(this);
		
		// 保证Toast的y轴偏移在标题title下半部分
		mViewTreeObserver = mBaseTitleLayout.getViewTreeObserver();
        mViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
            	int[] location = new int[2];
            	
            	if(mBaseTitleLayout != null) {
            		// Removed at once so the offset is computed a single time;
            		// removeGlobalOnLayoutListener is the deprecated name, hence the suppression.
            		mBaseTitleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            		mBaseTitleLayout.getLocationInWindow(location);
            		
            		// 第三方k-touch手机特殊处理，其他手机标准处理。
            		if (Build.MODEL.contains("K-Touch")) {
            			CustomToast.setYOffset(location[1] + mBaseTitleLayout.getHeight());            			
            		} else {
            			CustomToast.setYOffset(mBaseTitleLayout.getHeight());
            		}
            	}
            }});
        
        // Both receivers registered here are unregistered in onDestroy.
        registerSMSReceiver();
        
        registerNetworkReceiver();
	}

	/**
	 * Runs the full startup setup only when the config is missing or its base URL is null or
	 * empty; otherwise it returns without changes.
	 */
	private void initApp() {
		ConfigInfo config = App.getInstance().getConfig();
		if (config == null || config.getBaseUrl() == null
				|| "".equalsIgnoreCase(config.getBaseUrl())) {
			ClientVersion.getInstance().init(this);

			FolderMgr.getInstance().setSaveFolder(
					ClientVersion.getInstance().getSaveFolderName());

			DefaultValues.getInstance().init(this);
			ApnSupportConfig.getInstance().init(this);
			App.getInstance().init(getApplicationContext());

			// Reads the port from ClientVersion, so it must come after ClientVersion's init above.
			HttpProxyServer.LOCAL_HTTP_PROXY_PORT = ClientVersion
					.getInstance().getHttpProxyPort();

			// If parsing or reading fails, the error is only logged, nothing is saved and
			// execution continues to setNetworkProxy.
			try {
				config = ConfigInfo.load(this);
				App.getInstance().saveConfig(config, false);
			} catch (XmlPullParserException e) {
				e.printStackTrace();

				IFlytekLog.e("RingDiy", "加载本地配置失败");
			} catch (IOException e) {
				e.printStackTrace();

				IFlytekLog.e("RingDiy", "加载本地配置失败");
			}

			HttpProxyManager.getInstance(this).setNetworkProxy();
		}
	}

	@Override
	protected void onResume() {
		// Enabled before super.onResume, so that an UpdateMgr may show its ask dialog while this
		// screen is in front; onPause and onStop turn it off again.
		setDlgToShow(true);

		super.onResume();
		
		App.getInstance().setIsOnMainPage(true);
		
		// Shows the upgrade here only if it is not yet handled, App reports one is needed and the
		// splash screen did not already show it.
		if (!mHasHandleUpgrate 
				&& App.getInstance().isNeedUpgrate()  
				&& !SplashActivity.mShowDlgInSplash) {
			handleUpgrate(App.getInstance().getUpgrateType());
		}
	}

	@Override
	protected void onPause() {
		setDlgToShow(false);

		super.onPause();
		
		App.getInstance().setIsOnMainPage(false);
	}

	@Override
	protected void onStop() {
		setDlgToShow(false);

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Tears down listeners, caches and managers, stops the player, the proxy and the download
		// service, and then ends the whole process.
		super.onDestroy();

		IFlytekLog.e("TIANFENGGE", "已经退出了客户端");
		
		unregisterSMSReceiver();
		
		unregisterNetworkReceiver();
		
		ScriptCollectManager.getInstance(this).resetOnScriptListSyncListener(this);
		ScriptCollectManager.getInstance(this).unInit();
		
		AnchorListDialogHelper.release();
		AnchorListCache.getInstance(this).release(this);
		
		CategoryScriptListCache.getInstance().resetOnScriptListSyncListener(this);
		CategoryScriptListCache.getInstance().unInit();
		
		

		MyWorkCache.getInstance().unInit();
		PlayRingringCache.getInstance(this).unInit();
		ReferenceTextManager.getInstance().unInit();
		ScriptDataShareManager.getInstance().unInit();
		SingTTSMelodyCache.getInstance(this).unInit();

		ApnSupportConfig.getInstance().unInit();
		ClientVersion.getInstance().unInit();
		FolderMgr.getInstance().unInit();
		
		// The pending request is cancelled before the state is saved and the manager is
		// uninitialised; unInit comes last so that save still has its data.
		ScriptOptSyncManager.getInstance(this).cancelRequest();
		 
		ScriptOptSyncManager.getInstance(this).save(this);
		 
		ScriptOptSyncManager.getInstance(this).unInit();
		
		SMSInterceptManager.getInstance().unInit();
		
		ScriptOptList.getInstance(this).unInit();

		// Playback is stopped before the service is unbound and stopped.
		if (mPlayer != null) {
			mPlayer.stop();
		}

		unBindPlayerService();
		
		unBindSMSService();
		HttpProxyManager.getInstance(this).removeProxy();
		HttpProxyManager.unInit();
		
		// Stops DownloadService.
		Intent intent = new Intent(this,DownloadService.class);
		
		stopService(intent);
		
		// Clears the statically cached skin list.
		VoiceSkinListCache.mResult = null;

		// 结束整个进程，而不仅仅是结束Activity
		android.os.Process.killProcess(android.os.Process.myPid());
		
		System.gc();
	}

	/**
	 * Returns true only when an active network exists, reports itself connected and is in state
	 * CONNECTED; an exception while querying is logged and yields false.
	 */
	public boolean isConnect() {
		try {
			ConnectivityManager connect = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			if (connect != null) {
				NetworkInfo info = connect.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			IFlytekLog.v("error", e.toString());
			return false;
		}
		return false;
	}

	private void bindPlayerService() {
		if (!mIsBindService) {
			// Started explicitly before binding, so the service does not depend only on this
			// binding for its lifetime; unBindPlayerService therefore both unbinds and stops it.
			Intent intent = new Intent(this, PlayerService.class);
			startService(intent);
			mIsBindService = bindService(intent, mPlayerConnection,
					BIND_AUTO_CREATE);
		}
	}

	private void unBindPlayerService() {
		if (mIsBindService) {
			unbindService(mPlayerConnection);
			mIsBindService = false;
			final Intent intent = new Intent(this, PlayerService.class);
			stopService(intent);
		}
	}
	
	//启动短信辅助服务，并在配置更新后启动推送信息
	private void bindSMSService() {
		// Passes the upload-log interval and the push-support flag to SMSHelperService.
		Bundle data = new Bundle();

		data.putInt("uploadlog_interval", 
				ClientVersion.getInstance().getUploadlogInterval());
		data.putBoolean("issupport_pushinfo", 
				ClientVersion.getInstance().isSupportPushInfo());

		SMSHelperService.startService(this, data);
		
		// Polls every 500 ms on the timer's own thread, starting at once, until App reports a new
		// config. It then starts push info once and cancels both the task and the timer. For
		// example, if the config turns new at 1.2 s, the ticks at 0, 500 and 1000 ms do nothing
		// and the 1500 ms tick starts push info.
		mPushInfoTimer = new Timer();
			
		mPushInfoTimer.schedule(new TimerTask(){

			@Override
			public void run() {
				if (App.getInstance().isConfigIsNew()) {
					SMSHelperService.startPushInfo(VoiceShowFrameworkActivityGroup.this);
					
					cancel();
					mPushInfoTimer.cancel();
				}
			}
			
		}, 0, 500);
	}

	/**
	 * Only stops the polling timer; the SMS helper service is not stopped here.
	 */
	private void unBindSMSService() {
		if (mPushInfoTimer != null) {
			mPushInfoTimer.cancel();
		}
	}

	private void initView() {
		mBaseTitleLayout = (RelativeLayout)findViewById(R.id.base_title_layout);
		
		mHelpInfoIv = (ImageView)findViewById(R.id.help_info);
		
		mCreatLayout = (RelativeLayout) findViewById(R.id.title_creat_layout);
		mTitleTv = (TextView) findViewById(R.id.module_title);
		mRefreshIV = (Button) findViewById(R.id.title_refresh);
		mNewRecordIV = (ImageView) findViewById(R.id.title_record);
		mNewTextIV = (ImageView) findViewById(R.id.title_creat_text);
		mRefreshPb = (ProgressBar) findViewById(R.id.refresh_anim);

		mRefreshIV.setOnClickListener(this);
		mNewRecordIV.setOnClickListener(this);
		mNewTextIV.setOnClickListener(this);

		mTabLayouts[TAB_RECENT] = findViewById(R.id.tablayout_newest_list);
		mTabLayouts[TAB_CATGORY] = findViewById(R.id.tablayout_category);
		mTabLayouts[TAB_COLLECT] = findViewById(R.id.tablayout_collect);
		mTabLayouts[TAB_MORE] = findViewById(R.id.tablayout_more);

		mCurTab = mTabLayouts[TAB_RECENT];

		mTabIVs[TAB_RECENT] = (ImageView) findViewById(R.id.tabcontent_newest_list);
		mTabIVs[TAB_CATGORY] = (ImageView) findViewById(R.id.tabcontent_category);
		mTabIVs[TAB_COLLECT] = (ImageView) findViewById(R.id.tabcontent_collect);
		mTabIVs[TAB_MORE] = (ImageView) findViewById(R.id.tabcontent_more);

		// Every tab container routes its taps through onClick, which picks the switch method by
		// view id.
		for (int i=0; i<mTabLayouts.length; i++) {
			mTabLayouts[i].setOnClickListener(this);
		}

		// Highlights the first tab, which matches the newest-list activity added in onCreate.
		setTabImage(TAB_RECENT);
		
		//是否打开帮助引导页
		showHelp();
	}
	
	//显示帮助页面
	private void showHelp() {
		// loadHelpBitmaps runs whatever the other two flags are, and the help page is shown only
		// when all three are true.
		boolean isShow = ClientVersion.getInstance().isShowHelpInfo();
		boolean isFirstStart = App.getInstance().getConfig().isFirstStart();
		boolean isLoaded = loadHelpBitmaps();
		
		if (isShow && isLoaded && isFirstStart) {
			mHelpInfoIv.setImageBitmap(mHelpInfoImgs[0]);
			mCurHelpImgIndex = 0;
			
			mHelpInfoIv.setVisibility(View.VISIBLE);
			
			mIsHelpShowing = true;
			
			// Each tap on the help image goes to handleHelpInfoChange, which advances to the next
			// image or closes the page.
			mHelpInfoIv.setOnClickListener(this);
		}
	}
	
	//产生帮助图片的Bitmap
	private boolean loadHelpBitmaps() {
		// Paths are relative to the app's assets folder.
		String[] helpImgs = new String[] {"drawable/help01.png",
				"drawable/help02.png", "drawable/help03.png"};
		
		AssetManager mgr = getAssets();
		// mBitmapCount doubles as the loop index, so afterwards it holds how many images were
		// opened in a row. If the second file fails to open, the count is 1 and only the first is
		// shown. A null result from decodeStream still counts.
		for (mBitmapCount=0; mBitmapCount<helpImgs.length; mBitmapCount++) {
			try {
				InputStream is = mgr.open(helpImgs[mBitmapCount]);
				try {
					mHelpInfoImgs[mBitmapCount] = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
				
			} catch (IOException e) {
				break;
				
			} catch (OutOfMemoryError e) {
				break;
			}
		}

		// With no image loaded, the slots are cleared and the help page is not shown.
		if (mBitmapCount == 0) {
			releaseHelpBitmaps();
			
			return false;
		}

		return true;
	}
	
	/**
	 * Recycles each loaded bitmap and nulls its slot; empty slots are skipped.
	 */
	private void releaseHelpBitmaps() {
		for (int i=0; i<mHelpInfoImgs.length; i++) {
			Bitmap bmp = mHelpInfoImgs[i];
			if (null != bmp) {
				bmp.recycle();
				mHelpInfoImgs[i] = null;
			}
		}
	}
	
	public boolean isHelpShowing() {
		return mIsHelpShowing;
	}

	private void startTabActivity(final String id, final Class<?> cls) {

		// A new activity is created only when mStack has no entry for the id; otherwise the
		// existing one is brought forward and cls is ignored.
		int find = mStack.search(id);
		if (find == -1) {
			Intent intent = new Intent();
			intent.setClass(VoiceShowFrameworkActivityGroup.this, cls);

			addActivity(id, intent, -1, -1);
		} else {
			switchToTab(id);
		}
	}

	@Override
	public void exitApp() {
		// OK finishes this group, which leads to onDestroy and the process kill. Cancel does
		// nothing. Hide opens the home screen and leaves the app running.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				VoiceShowFrameworkActivityGroup.this);
		// The app name fills the placeholder in the exit-prompt format string.
		String msg = String.format(getString(R.string.ask_exit_tip),
				getString(R.string.app_name));
		builder.setIcon(R.drawable.icon).setTitle(getAppName()).setMessage(msg);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				VoiceShowFrameworkActivityGroup.this.finish();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setNeutralButton(R.string.hide, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		builder.create().show();
	}

	public String getAppName() {
		return getString(R.string.app_name);
	}

	public void switchToNewListTab() {
		// Does nothing when the first tab is already current or the parent has disabled tab
		// switching.
		if (mCurTab != mTabLayouts[TAB_RECENT] && getTabSwitchEnable()) {

			setTabImage(TAB_RECENT);

			startTabActivity(TABID_NEWEST_LIST,
					VoiceShowTabListActivity.class);

		}
	}

	public void switchToScriptListTab() {
		if (mCurTab != mTabLayouts[TAB_RECENT] && getTabSwitchEnable()) {

			setTabImage(TAB_RECENT);

			startTabActivity(TABID_NEWEST_LIST,
					VoiceShowTabListActivity.class);
		}
	}

	/**
	 * The bounds checks keep tabIndex valid for both the id array and the class array.
	 */
	public void switchToScriptListSubTab(int tabIndex) {
		// 必须要是脚本列表的一级标签，才能切换二级标签
		// 二级标签仅仅在脚本一级标签中出现
		if (!getTabSwitchEnable() || mCurTab != mTabLayouts[TAB_RECENT]
				|| tabIndex < 0 || tabIndex >= mScriptTabIds.length
				|| tabIndex >= mScriptTabClasses.length) {
			return;
		}

		// Skips the restart when the requested sub-tab view is already current.
		if (mCurScriptSubTab != mScriptSubTabViews[tabIndex]) {
			startTabActivity(mScriptTabIds[tabIndex],
					mScriptTabClasses[tabIndex]);

			mCurScriptSubTab = mScriptSubTabViews[tabIndex];
		}
	}

	public void switchToCategoryTab() {
		// The category tab hosts CoolRingActivity.
		if (mCurTab != mTabLayouts[TAB_CATGORY] && getTabSwitchEnable()) {

			setTabImage(TAB_CATGORY);

			startTabActivity(TABID_CATEGORY,
					CoolRingActivity.class);
			
		}
	}

	public void switchToCollectTab() {
		if (mCurTab != mTabLayouts[TAB_COLLECT] && getTabSwitchEnable()) {

			setTabImage(TAB_COLLECT);

			startTabActivity(TABID_COLLECT,
					CollectTabActivity.class);
			
		}
	}

	public void switchToMoreTab() {
		if (mCurTab != mTabLayouts[TAB_MORE] && getTabSwitchEnable()) {

			setTabImage(TAB_MORE);

			startTabActivity(TABID_MORE, MoreTabActivity.class);
			
		}
	}

	/**
	 * Sets the selected background and image on tab cur and the normal ones on the other three. It
	 * then records tab cur as current, which the switch methods compare against.
	 */
	private void setTabImage(final int cur) {
		int backGround;
		int image;
		for (int i = 0; i < 4; i++) {
			if (i == cur) {
				backGround = R.drawable.ring_tab_bg_select;
				image = mImageSelectIDArr[i];
			} else {
				backGround = R.drawable.transparent_background;
				image = mImageNormalIDArr[i];
			}

			mTabLayouts[i].setBackgroundResource(backGround);
			mTabIVs[i].setImageResource(image);
		}
		mCurTab = mTabLayouts[cur];
	}

	/**
	 * text is stored as "tag_default_text"; the title button passes null.
	 */
	public void gotoCreateTextActivity(final String text) {
		Intent intent = new Intent(VoiceShowFrameworkActivityGroup.this,
				CreateTextActivity.class);
		intent.putExtra("tag_default_text", text);
		startActivity(intent);
	}

	public void gotoCreateRecordActivity() {
		Intent intent = new Intent(VoiceShowFrameworkActivityGroup.this,
				CreateRecordActivity.class);
		this.startActivity(intent);
	}

	/**
	 * Puts the title into mode 5, with the progress bar shown and refresh hidden, before asking
	 * the listener to reload; without a listener nothing changes.
	 */
	public void refreshList() {
		if (mListener != null) {
			setTitleMode(TITLE_MODE_5);

			mListener.onRefreshScriptList();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_creat_text: {
			gotoCreateTextActivity(null);
		}
			break;

		case R.id.title_record: {
			gotoCreateRecordActivity();
		}
			break;

		case R.id.title_refresh: {
			refreshList();
		}
			break;

		case R.id.tablayout_newest_list: {
			switchToNewListTab();
		}
			break;

		case R.id.tablayout_category: {
			switchToCategoryTab();
		}
			break;

		case R.id.tablayout_collect: {
			switchToCollectTab();
		}
			break;

		case R.id.tablayout_more: {
			switchToMoreTab();
		}
			break;
			
		case R.id.help_info:
			handleHelpInfoChange();
			break;
		}
	}
	
	/**
	 * With three images, taps move the index from 0 to 1 to 2. The next tap, at index 2 ==
	 * mBitmapCount - 1, hides the view and frees the bitmaps.
	 */
	private void handleHelpInfoChange() {
		if (mCurHelpImgIndex < mBitmapCount - 1) {
			mCurHelpImgIndex++;
			
			mHelpInfoIv.setImageBitmap(mHelpInfoImgs[mCurHelpImgIndex]);
		} else if (mCurHelpImgIndex == mBitmapCount -1) {
			mHelpInfoIv.setVisibility(View.GONE);
			mHelpInfoIv.setImageBitmap(null);
			
			releaseHelpBitmaps();
			
			mIsHelpShowing = false;
			
			//检查当前页面，如果是RecentListActivity，则显示等待对话框
			Activity activity = getLocalActivityManager().getCurrentActivity();
			if (activity instanceof RecentListActivity) {
				((RecentListActivity)activity).showRecentWaitlg();
			}
		}
	}

	// 登录接口
	public void login(final int id) {
		// Both login screens get the same request code; LoginHelper receives both intents together
		// with the code.
		Intent intent = new Intent(VoiceShowFrameworkActivityGroup.this,
				ClientLoginActivity.class);
		intent.putExtra("tag_request_code", id);
		Intent llintent = new Intent(VoiceShowFrameworkActivityGroup.this,
				MOLoginActivity.class);
		llintent.putExtra("tag_request_code", id);
		new LoginHelper().login(this, intent, llintent, id);
	}

	public void login() {
		login(LOGIN_REQUEST_CODE);
	}

	public void setTitleMode(final int mode) {
		// A repeated mode returns early; an unknown mode returns without being recorded, so
		// mCurTitleMode keeps only modes that were applied.
		if (mode == mCurTitleMode) {
			return;
		}

		switch (mode) {
		case TITLE_MODE_0: {
			mTitleTv.setVisibility(View.INVISIBLE);

			mRefreshIV.setVisibility(View.VISIBLE);
			mCreatLayout.setVisibility(View.VISIBLE);

			mRefreshPb.setVisibility(View.GONE);
		}
			break;

		case TITLE_MODE_1: {
			mTitleTv.setVisibility(View.VISIBLE);

			mRefreshIV.setVisibility(View.GONE);
			mCreatLayout.setVisibility(View.GONE);

			mRefreshPb.setVisibility(View.GONE);
		}
			break;

		case TITLE_MODE_2: {
			mTitleTv.setVisibility(View.INVISIBLE);

			mRefreshIV.setVisibility(View.INVISIBLE);
			mCreatLayout.setVisibility(View.INVISIBLE);

			mRefreshPb.setVisibility(View.GONE);
		}
			break;

		case TITLE_MODE_3: {
			mTitleTv.setVisibility(View.VISIBLE);

			mRefreshIV.setVisibility(View.VISIBLE);
			mCreatLayout.setVisibility(View.VISIBLE);

			mRefreshPb.setVisibility(View.GONE);
		}
			break;

		case TITLE_MODE_4: {
			mTitleTv.setVisibility(View.VISIBLE);

			mRefreshIV.setVisibility(View.INVISIBLE);
			mCreatLayout.setVisibility(View.VISIBLE);

			mRefreshPb.setVisibility(View.GONE);
		}
			break;

		case TITLE_MODE_5: {
			mTitleTv.setVisibility(View.VISIBLE);

			mRefreshIV.setVisibility(View.GONE);
			mCreatLayout.setVisibility(View.VISIBLE);

			mRefreshPb.setVisibility(View.VISIBLE);
		}
			break;

		default:
			return;
		}

		mCurTitleMode = mode;
	}

	public void setRefreshText(final String text) {
		mRefreshIV.setText(text);
	}

	public void setRefreshText(final int resId) {
		mRefreshIV.setText(resId);
	}

	public void setTabFrameTitle(final String title) {
		mTitleTv.setText(title);
	}

	public void setTabFrameTitle(final int resId) {
		mTitleTv.setText(resId);
	}

	public void setOnRefreshScriptListListener(
			final OnRefreshScriptListListener l) {
		mListener = l;
	}

	public static interface OnRefreshScriptListListener {
		void onRefreshScriptList();
	}

	/**
	 * Builds a new dialog on every call, with the given id, cancel behaviour and timeout. Touching
	 * outside the dialog never cancels it.
	 */
	public void showWaitDialog(final int dlgId, final boolean cancelable,
			final int timeout, final DialogInterface.OnCancelListener cancelListener,
			final CustomProgressDialog.OnTimeoutListener timeoutListener) {
		mWaitDialog = new CustomProgressDialog(this);

		mWaitDialog.setDialogId(dlgId);
		mWaitDialog.setCancelable(cancelable);
		mWaitDialog.setOnCancelListener(cancelListener);
		mWaitDialog.setOnTimeoutListener(timeoutListener);

		mWaitDialog.setTimeout(timeout);
		
		mWaitDialog.setCanceledOnTouchOutside(false);

		mWaitDialog.show();
	}

	public void showWaitDialog(final int dlgId, final boolean cancelable,
			final DialogInterface.OnCancelListener cancelListener,
			final CustomProgressDialog.OnTimeoutListener timeoutListener) {
		// Passes a timeout of 0 to the full overload.
		showWaitDialog(dlgId, cancelable, 0, cancelListener, timeoutListener);
	}

	public void showWaitDialog(final int dlgId,
			final DialogInterface.OnCancelListener cancelListener,
			final CustomProgressDialog.OnTimeoutListener timeoutListener) {
		// Makes the dialog cancelable.
		showWaitDialog(dlgId, true, cancelListener, timeoutListener);
	}

	public void dismissWaitDialog() {
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

	@Override
	public boolean onUpgrate(int type, IFlytekHttpRequestInvoker invoker) {
		// Returns false when the upgrade was already handled, so the caller knows the prompt was
		// not shown. Otherwise it keeps the invoker, shows the prompt and returns true.
		if (mHasHandleUpgrate) {
			return false;
		}
		
		mInvoker = invoker;

		handleUpgrate(type);

		return true;
	}
	
	private void handleUpgrate(int type) {
		// Both flags are set before the prompt appears; handled keeps onResume and onUpgrate from
		// showing it again.
		mHasHandleUpgrate = true;
		mIsHandlingUpgrate = true;
		
		// 类型2为强制升级
		if (type == 2) {
			update();
		} else {
			
			update().setOnUpdateEvent(new UpdateMgr.OnUpdateEvent() {

				@Override
				public void onDownloadFailEvent() {
					// The download-fail event is posted to the UI thread before the flag is
					// cleared and deferred work resumes.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mIsHandlingUpgrate = false;
							
							handleActivityResultAuth();							
						}

					});
				}

				@Override
				public void onCancelUpdate() {					
					mIsHandlingUpgrate = false;
					
					handleActivityResultAuth();
				}

				@Override
				public void onInstallApk() {
					mIsHandlingUpgrate = false;
				}
			});
		}
	}
	
	/**
	 * Replays a held-back result through the parent's onActivityResult, which bypasses this
	 * class's override so it is not deferred again. mData is cleared first so it is replayed once.
	 * Without a stored result, the invoker's request is issued again.
	 */
	private void handleActivityResultAuth() {
		if (mData != null) {
			Intent data = mData;
			mData = null;
			super.onActivityResult(mRequestCode, mResultCode, data);
		} else if (mInvoker != null) {
			mInvoker.request();
		}		
	}

	/**
	 * Copies the config's download URL, update flag, update text and version into a
	 * CheckVersionResult, then starts a fresh UpdateMgr with it.
	 */
	private UpdateMgr update() {
		ConfigInfo config = App.getInstance().getConfig();
		CheckVersionResult updateInfo = new CheckVersionResult();
		
		updateInfo.setDownloadUrl(config.getDownloadUrl());
		updateInfo.setNeedUpdate(config.getNeedupdate());
		updateInfo.setUpdateInfo(config.getUpdateInfo());
		updateInfo.setUpdateVersion(config.getUpdateVersion());

		mUpdateMgr = new UpdateMgr(this, getString(
				R.string.apk_name), config.getUpdateVersion());
		
		// Applies the current foreground state, so the ask dialog is suppressed when the manager
		// is created while this screen is paused.
		mUpdateMgr.setToShowAskDlg(mIsShowDlg);
		
		mUpdateMgr.update(updateInfo, true);
		
		return mUpdateMgr;
	}
	
	private void setDlgToShow(boolean isShow) {
		mIsShowDlg = isShow;
		if (null != mUpdateMgr) {
			mUpdateMgr.setToShowAskDlg(isShow);
		}
	}
	/**
	 * A result held back by onActivityResult; a later deferred result overwrites an earlier one.
	 */
	private int mRequestCode;
	private int mResultCode;
	private Intent mData;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are held back when an upgrade is needed but not yet handled, or while one is
		// being handled; only otherwise are they delivered at once.
		if (!mHasHandleUpgrate
				&& App.getInstance().isNeedUpgrate()) {
			
			mRequestCode = requestCode;
			mResultCode = resultCode;
			mData = data;
			
		}  else if (mIsHandlingUpgrate) {
			mRequestCode = requestCode;
			mResultCode = resultCode;
			mData = data;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/***************************
	* 短信广播接收器
	*/
	private class SMSEventListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles only the login-success action. It copies the returned user business info
			// into App's config and writes the config to storage; a save failure is only printed.
			if (intent != null) {
				String action = intent.getAction();
				
				if ("com.iflytek.voiceshow.login.success".equals(action)) {
					
					UserBussnessInfo userBussnessInfo = (UserBussnessInfo)intent.getSerializableExtra(
									"com.iflytek.voiceshow.login.return_info");
								
					//保存修改了的配置信息
					ConfigInfo info = App.getInstance().getConfig();
								
					info.setUserBussnessInfo(userBussnessInfo);
								
					try {
						ConfigInfo.save(VoiceShowFrameworkActivityGroup.this, info);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	//注册登录成功广播的监听
	private void registerSMSReceiver() {
		if (mSMSEventListener == null) {
			mSMSEventListener = new SMSEventListener();
			IntentFilter inf = new IntentFilter();
			inf.addAction("com.iflytek.voiceshow.login.success");
			
			// From API 33 on, the receiver is registered as not exported. Before that, it only
			// accepts broadcasts from senders holding SMSHelperService's permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mSMSEventListener, inf, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mSMSEventListener, inf,
						SMSHelperService.SMS_EVENT_PERMISSION, null);
			}
		}
	}
	
	private void unregisterSMSReceiver() {
		if (mSMSEventListener != null) {
			unregisterReceiver(mSMSEventListener);
			
			mSMSEventListener = null;
		}
	}
	
	//监听网络的变化
	private void registerNetworkReceiver() {
		if (mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkChangedReceiver();
			IntentFilter inf = new IntentFilter();
			// Connectivity-change broadcasts are passed to NetworkChangedReceiver.
			inf.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			
			registerReceiver(mNetworkReceiver, inf);
		}
	}
	
	private void unregisterNetworkReceiver() {
		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			
			mNetworkReceiver = null;
		}
	}
	
	// 获取绘图容器的高度信息
	public int getContainerHeight() {
		// Takes the visible rectangle of the flipper's first child and returns its height in
		// pixels; point receives the offset and starts at zero.
		Rect rect = new Rect();
		Point point = new Point();
		point.x = point.y = 0;
		
		View child = mFlipper.getChildAt(0);
		mFlipper.getChildVisibleRect(child, rect, point);

		return rect.height();
	}
}
