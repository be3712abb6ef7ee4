/*
 * Top-level frame group that hosts the tab content groups, the page title bar and the shared
 * player service. onCreate lays out the main view, adds the ring edit group as the first tab,
 * starts and binds PlayerService, and registers for login changes. onDestroy stops playback,
 * unbinds, removes the HTTP proxy, shuts down the login notifier and stops DownloadService. Child
 * screens reach this group as their grandparent to set the title, start login or registration, and
 * exit. Web login is pushed into the current tab group and popped by onLoginStatusChanged once a
 * login succeeds.
 */
package com.iflytek.voiceshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.player.PlayerService;
import com.iflytek.tabframework.TabContentActivityGroup;
import com.iflytek.tabframework.TabFrameworkActivityGroup;
import com.iflytek.upgrade.DownloadService;
import com.iflytek.utility.HttpProxyManager;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.LoginStatusNotifier;

public class RingFrameActivityGroup extends TabFrameworkActivityGroup implements
		View.OnClickListener, LoginStatusNotifier.LoginStatusChangedListener {

	/**
	 * Layout of the selected tab, set to the first tab in onCreate.
	 */
	private ViewGroup mCurTabView;

	private TextView mPageTitle = null;
	private ImageButton mRefresh;
	private ImageButton mUserBtn;

	/**
	 * Tab ids are used as addActivity keys and looked up in mStack by startTabActivity.
	 */
	public static final String ACTIVITY_ID_RINGEDIT = "RingEditActivityGroup";

	public static final String ACTIVITY_ID_EVERYDAY = "RingEveryDayActivityGroup";

	public static final String ACTIVITY_ID_TAOBAO = "RingTaobaoActivityGroup";

	public static final String ACTIVITY_ID_RECORD_STUDIO = "RingRecordStudioActivityGroup";

	public static final String ACTIVITY_ID_WORKS_MANAGE = "RingWorksManageActivityGroup";

	/**
	 * Request codes for startActivityForResult. login(int) also sends the code as the
	 * tag_request_code extra.
	 */
	public static final int LOGIN_REQUEST_CODE = 1;
	public static final int REGISTER_DIY_RING_REQUEST_CODE = 2;

	/** 切换用户时登录的请求码 */
	public static final int SWITCH_USER_WHEN_LOGIN = 10;

	private ClientVersion.VersionEnum mCurVersion = ClientVersion.getInstance()
			.getClientVersionInfo();

	private RelativeLayout mRingTabLayoutOne, mRingTabLayoutTwo,
			mRingTabLayoutThree, mRingTabLayoutFour;

	private ImageView mRingTabImgOne, mRingTabImgTwo, mRingTabImgThree,
			mRingTabImgFour;

	private TextView mRingTabTvOne, mRingTabTvTwo, mRingTabTvThree,
			mRingTabTvFour;

	/**
	 * Set by mPlayerConnection once connected and reset to null on disconnect, so it is null
	 * during startup.
	 */
	private PlayerService mPlayer = null;
	/**
	 * Holds bindService's return value, so unbindService runs only after a successful bind.
	 */
	private boolean mIsBindService = false;

	/** 是否是点击工作管理 */
	private boolean mIsClickWorkManager = false;
	/** 版本是否支持每天变声 */
	private boolean mIsSupportDayChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before addActivity so the flipper exists to show the first tab.
		initLayout(R.layout.main, R.id.rootlayout, R.id.mainflipper);

		mIsSupportDayChange = ClientVersion.getInstance().isSupportDayChange();

		initView();
		Intent i = new Intent();
		i.setClass(this, RingEditActivityGroup.class);
		// The ring edit group is always the first tab added, so it is on screen at startup.
		addActivity(ACTIVITY_ID_RINGEDIT, i, -1, -1);
		mCurTabView = mRingTabLayoutOne;
		setPageTitle(mRingTabTvOne.getText().toString());
		bindPlayerService();

		// Paired with LoginStatusNotifier.unInit in onDestroy.
		LoginStatusNotifier.getInstance().addListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ConfigInfo config = App.getInstance().getConfig();
		if (config.isLogin()) {
		}	
		// One-shot flag, cleared on the next resume. The switch happens only for a logged-in user
		// who is both a DIY ring user and a ringtone user.
		if (mIsClickWorkManager) {
			mIsClickWorkManager = false;
			if (config.isLogin() && config.isDiyRingUser()
					&& config.isRingtoneUser()) {
				switchToWorkManager();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Playback is stopped before unbinding, while mPlayer still holds the service.
		if (mPlayer != null) {
			mPlayer.stop();
		}
		unBindPlayerService();
		HttpProxyManager.getInstance(this).removeProxy();
		HttpProxyManager.unInit();
		LoginStatusNotifier.getInstance().unInit();
		
		// DownloadService is stopped by intent, whether or not this group started it.
		Intent intent = new Intent(this, DownloadService.class);
		stopService(intent);
	}
	
	private void initView() {
	}

	/** 绑定播放器 */
	private void bindPlayerService() {
		// The service is started as well as bound, so by Android rules unbinding alone does not
		// stop it.
		if (!mIsBindService) {
			Intent intent = new Intent(this, PlayerService.class);
			startService(intent);
			mIsBindService = bindService(intent, mPlayerConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	/** 解绑定播放器 */
	private void unBindPlayerService() {
		if (mIsBindService) {
			unbindService(mPlayerConnection);
			mIsBindService = false;
		}
	}

	/** 播放器连接后的回调 */
	private ServiceConnection mPlayerConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mPlayer = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast to the local binder works only for a service in the same process.
			PlayerService.LocalPlayerServiceBinder binder = (PlayerService.LocalPlayerServiceBinder) service;
			mPlayer = binder.getPlayerService();

			if (ClientVersion.getInstance().isDebug()) {
				Toast.makeText(RingFrameActivityGroup.this, "播放器连接成功",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 获取播放器服务。
	 * 
	 * @return 播放器的引用
	 */
	public PlayerService getPlayer() {
		// Returns null until the connection callback has run; debug builds show a warning toast
		// then.
		if (mPlayer == null) {
			if (ClientVersion.getInstance().isDebug()) {
				Toast.makeText(this, "您在服务器未连接的时候，获取播放器句柄，可能会失败",
						Toast.LENGTH_SHORT).show();
			}
		}
		return mPlayer;
	}

	@Override
	public void onClick(View v) {
	}

	public void setPageTitle(String title) {
		mPageTitle.setText(title);
	}

	public String getPageTitle() {
		// Trimmed, so callers comparing titles ignore surrounding spaces.
		return mPageTitle.getText().toString().trim();
	}

	public void hideUserCenter() {
		mUserBtn.setVisibility(View.GONE);
	}

	public void showUserCenter() {
	}

	public void hideRefresh() {
		mRefresh.setVisibility(View.GONE);
	}

	public void showRefresh() {
		mRefresh.setVisibility(View.VISIBLE);
	}

	@Override
	public void exitApp() {
		// OK finishes the frame group, Cancel does nothing, and the neutral button sends a home
		// intent that puts the app in the background without finishing it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The app name fills the placeholder in the exit prompt.
		String msg = String.format(getString(R.string.ask_exit_tip),
				getString(R.string.app_name));
		builder.setIcon(R.drawable.icon).setTitle(getAppName()).setMessage(msg);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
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

	public void login(int id) {
		// With client login, the id is both the result request code and the tag_request_code
		// extra. The web path ignores the id and pushes a LoginActivity only when the current tab
		// is a content group; otherwise nothing opens.
		boolean loginOnClient = ClientVersion.getInstance().isLoginOnClient();
		if (loginOnClient) {
			Intent i = new Intent(this, ClientLoginActivity.class);
			i.putExtra("tag_request_code", id);
			startActivityForResult(i, id);
		} else {
			Activity act = getCurrentActivity();
			if (act instanceof TabContentActivityGroup) {
				Intent i = new Intent(this, LoginActivity.class);
				i.putExtra("target_url", getString(R.string.ring_url_login));
				((TabContentActivityGroup) act).addActivity("LoginActivity", i,
						-1, -1);
			}
		}
	}

	public void login() {
		login(LOGIN_REQUEST_CODE);
	}

	public void gotoRegisterDiyActivity(int type) {
		ConfigInfo config = App.getInstance().getConfig();
		// Only type 3 with an official site requirement is special: registration opens with type 2
		// when this client version allows it, otherwise a toast shows the config's description.
		// For example, type 3 without that requirement opens registration with type 3.
		if (type == 3
				&& config.isNeedOpenOnOfficeWebsite()) {
			if (ClientVersion.getInstance()
					.canOpenDiyIfNotRingUserNoInterface()) {
				Intent i = new Intent(this, RegisterDiyRingActivity.class);
				i.putExtra("tag_ring_reg_type", 2);
				startActivityForResult(i, REGISTER_DIY_RING_REQUEST_CODE);
			} else {
				Toast.makeText(this, config.getOpenRingTypeDesc(),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Intent i = new Intent(this, RegisterDiyRingActivity.class);
			i.putExtra("tag_ring_reg_type", type);
			startActivityForResult(i, REGISTER_DIY_RING_REQUEST_CODE);
		}
	}

	public void gotoRegisterRingtoneActivity() {
		ConfigInfo config = App.getInstance().getConfig();
		// When registration must happen on the official site, only the config's description is
		// shown.
		if (config.isNeedOpenOnOfficeWebsite()) {
			Toast.makeText(this, config.getOpenRingTypeDesc(), Toast.LENGTH_LONG)
					.show();
		} else {
			Intent i = new Intent(this, RegisterRingActivity.class);
			startActivity(i);
		}
	}

	/** 启动活动一级界面 */
	private void startTabActivity(String id, Class<?> cls) {
		// mStack.search gives -1 when no tab with this id exists yet, in which case a new tab is
		// added; otherwise the existing tab is brought forward.
		int index = mStack.search(id);
		if (index == -1) {
			Intent i = new Intent();
			i.setClass(this, cls);
			addActivity(id, i, -1, -1);
		} else {
			switchToTab(id);
		}
	}

	public void switchToRingEdit() {
	}

	public void switchToTaobao() {
	}

	public void switchToRingRecord() {
	}
	

	public void switchToWorkManager() {
	}
	
	public void switchToDayChange() {
	}

	@Override
	public void onLoginStatusChanged(boolean isLogin, String caller) {
		// Looks two levels down: first the current tab group, then that group's current child.
		// Every frame child must be a TabContentActivityGroup for the cast to hold.
		TabContentActivityGroup child = (TabContentActivityGroup) getLocalActivityManager()
				.getCurrentActivity();
		Activity act = child.getLocalActivityManager().getCurrentActivity();
		// Only a successful login while LoginActivity is on top pops it, without animation;
		// logouts leave the stack unchanged.
		if (act instanceof LoginActivity && isLogin) {
			child.switchPrevActivity(false);
		}
	}
	public void startRotateRefresh() {
		// Stopping first prevents a second start from layering animations. Both methods post to
		// the UI thread, so the clear runs before the new animation is set.
		stopRotateRefresh();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LinearInterpolator lin = new LinearInterpolator();
				// A full turn about the button's centre (0.5 of its own width and height), one
				// second per turn, repeating without end at constant speed.
				Animation am = new RotateAnimation(0.f, 360.f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				am.setDuration(1000);
				am.setRepeatCount(Animation.INFINITE);
				am.setRepeatCount(Animation.INFINITE);
				am.setInterpolator(lin);
				mRefresh.setAnimation(am);
				IFlytekLog.e("加载动画", "启动");
				// Starts at once instead of waiting for the next layout pass.
				am.startNow();
			}
		});
	}

	public void stopRotateRefresh() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IFlytekLog.e("加载动画", "停止");
				// Clearing the animation stops the rotation and leaves the button in its unrotated
				// state.
				mRefresh.clearAnimation();
			}
		});
	}
}
