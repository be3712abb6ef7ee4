/*
 * Gives screens hosted inside a tab content group a shared options menu, a wait dialog and HTTP
 * request handling. Each screen's parent is a TabContentActivityGroup and its grandparent is the
 * RingFrameActivityGroup, which is cached in onCreate and used as the context for dialogs and new
 * screens. The help and about menu items start requests that store their handle in mRequestHandler
 * and show a wait dialog. onHttpRequestCompleted moves every result onto the UI thread: failures
 * get a toast, and successes go to onHttpRequestSucc, which subclasses override. Cancelling the
 * dialog or letting it time out cancels the stored request, and mShowDlg with mAskShowDlg holds
 * back the dialog while the screen is paused.
 */
package com.iflytek.voiceshow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.about.QueryAbout;
import com.iflytek.http.protocol.about.QueryAboutRequest;
import com.iflytek.http.protocol.help.QueryHelp;
import com.iflytek.http.protocol.help.QueryHelpRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.tabframework.BaseActivity;
import com.iflytek.tabframework.TabContentActivityGroup;
import com.iflytek.tabframework.TabFrameworkActivityGroup;
import com.iflytek.upgrade.UpdateMgr;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.helper.LoginStatusNotifier;

public class RingBaseActivity extends BaseActivity implements
		HttpRequestListener, DialogInterface.OnCancelListener,
		CustomProgressDialog.OnTimeoutListener {
	/**
	 * Each label pairs with the INDEX constant below it. The index is both the menu item id and
	 * its order in onCreateOptionsMenu, and onOptionsItemSelected switches on that id.
	 */
	public static final String MENU_FEEDBACK = "意见反馈";
	/** 软件菜单 */
	public static final int MENU_FEEDBACK_INDEX = 0;
	public static final String MENU_UPGRATE = "软件更新";
	public static final int MENU_UPGRATE_INDEX = 1;
	public static final String MENU_HELP = "帮助";
	public static final int MENU_HELP_INDEX = 2;
	public static final String MENU_SWITCHUSER = "重新登录";
	public static final int MENU_SWITCHUSER_INDEX = 3;
	public static final String MENU_ABOUT = "关于";
	public static final int MENU_ABOUT_INDEX = 4;
	public static final String MENU_EXIT = "退出";
	public static final int MENU_EXIT_INDEX = 5;

	/**
	 * Handle of the request started by requestHelpContent, requestAbout or a subclass. It is set
	 * to null when the wait dialog is cancelled or times out, so a second cancel does nothing.
	 */
	protected BaseRequestHandler mRequestHandler = null;
	/**
	 * False between onPause and onResume. While it is false, showWaitDlg creates the dialog but
	 * leaves it hidden.
	 */
	private boolean mShowDlg = true;
	/**
	 * Set when showWaitDlg creates a dialog and cleared once that dialog is shown, so while it
	 * stays true onResume shows the deferred dialog.
	 */
	private boolean mAskShowDlg = false;
	private RingFrameActivityGroup mParent = null;
	/**
	 * Current wait dialog, or null after dismissWaitDlg.
	 */
	private CustomProgressDialog mWaitDlg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The double cast requires this screen to sit in a content group inside a
		// RingFrameActivityGroup. Any other hosting throws ClassCastException here.
		mParent = (RingFrameActivityGroup) getParent().getParent();
	}

	/** 点击菜单，创建菜单项 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item id and the order argument use the same numbers 0 to 5, so the menu appears in
		// index order.
		menu.add(Menu.NONE, MENU_FEEDBACK_INDEX, 0, MENU_FEEDBACK);
		menu.add(Menu.NONE, MENU_UPGRATE_INDEX, 1, MENU_UPGRATE);
		menu.add(Menu.NONE, MENU_HELP_INDEX, 2, MENU_HELP);
		menu.add(Menu.NONE, MENU_SWITCHUSER_INDEX, 3, MENU_SWITCHUSER);
		menu.add(Menu.NONE, MENU_ABOUT_INDEX, 4, MENU_ABOUT);
		menu.add(Menu.NONE, MENU_EXIT_INDEX, 5, MENU_EXIT);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		// Cleared before the superclass pause, so any showWaitDlg from here on creates the dialog
		// without showing it.
		mShowDlg = false;
		super.onPause();

		UmengManager.onPause(this);
	}

	@Override
	protected void onResume() {
		mShowDlg = true;
		// Shows a dialog that was requested while paused. mWaitDlg is non-null only if the dialog
		// was not dismissed in the meantime.
		if (mAskShowDlg && mWaitDlg != null) {
			mWaitDlg.show();
		}

		super.onResume();
		
		UmengManager.onResume(this);
	}

	/** 选中菜单项后执行方法 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The parent's current activity is checked below so that help, feedback or about is not
		// opened again while that screen is already on top.
		TabContentActivityGroup parent = (TabContentActivityGroup) getParent();
		switch (item.getItemId()) {
		case MENU_EXIT_INDEX:
			TabFrameworkActivityGroup frameParent = (TabFrameworkActivityGroup) getParent()
					.getParent();
			// In RingFrameActivityGroup this opens a confirmation dialog rather than exiting at
			// once.
			frameParent.exitApp();
			break;
		case MENU_HELP_INDEX:
			// Only the request is sent here; the help screen opens later, in onHttpRequestSucc,
			// once the response arrives.
			if (parent.getCurrentActivity().getClass() != HelpContentViewActivity.class) {
				requestHelpContent();
			}
			break;
		case MENU_FEEDBACK_INDEX:
			if (parent.getCurrentActivity().getClass() != FeedbackActivity.class) {
				// Feedback needs no request, so it is started directly through the frame group.
				Intent i = new Intent(mParent, FeedbackActivity.class);
				mParent.startActivity(i);
			}
			break;
		case MENU_UPGRATE_INDEX: {
			// UpdateMgr gets the frame group as its context, the APK name resource and the update
			// version from the config, and then asks for the latest version.
			UpdateMgr update = new UpdateMgr(getParent().getParent(),
					getString(R.string.apk_name), App.getInstance().getConfig()
							.getUpdateVersion());
			update.requestVersion();
			break;
		}
		case MENU_SWITCHUSER_INDEX: {
			ConfigInfo config = App.getInstance().getConfig();
			// When logged in, requestLogout clears the login and opens login with
			// SWITCH_USER_WHEN_LOGIN; otherwise a plain login uses LOGIN_REQUEST_CODE.
			if (config != null && config.isLogin()) {
				requestLogout();
			} else {
				mParent.login();
			}
			break;
		}
		case MENU_ABOUT_INDEX:
			if (parent.getCurrentActivity().getClass() != AboutContentActivity.class) {
				requestAbout();
			}
			break;
		}
		// Reports the event as handled for every item id, including ids the switch does not match.
		return true;
	}
	
	/**
	 * The frame group, not this screen, is the context used for the wait dialog and the upgrade
	 * manager.
	 */
	public Context getContext() {
		return getParent().getParent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		// The menu key opens the options menu and consumes the event; every other key goes to the
		// superclass.
		case KeyEvent.KEYCODE_MENU:
			openOptionsMenu();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public void onHttpRequestError(int errorCode, final int requestTypeId,
			String err) {
	}

	/**
	 * The callback may arrive off the UI thread, so each branch posts its work there. A null
	 * result counts as a network failure and gets a fixed toast. A failed result shows its own
	 * description only when requestTypeId is positive. Each of these failure paths dismisses the
	 * wait dialog, and a successful result goes to onHttpRequestSucc.
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			final int requestTypeId) {
		{
			if (result != null) {
				if (!result.requestSuccess()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissWaitDlg();
							if (requestTypeId > 0)
								Toast.makeText(RingBaseActivity.this,
										result.getReturnDesc(),
										Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onHttpRequestSucc(result, requestTypeId);
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissWaitDlg();
						Toast.makeText(
								RingBaseActivity.this,
								getString(R.string.network_exception_retry_later),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Reached when the user cancels the wait dialog and also through dlg.cancel() in
		// onTimeout. Both paths null the handle, so the later one finds nothing to cancel.
		onWaitDlgCancel();
	}

	/** 请求加载对话框被取消时调用 */
	protected void onWaitDlgCancel() {
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	/** 请求加载帮助内容 */
	private void requestHelpContent() {
		QueryHelpRequest request = new QueryHelpRequest();
		// Every help request from the menu uses this fixed help number.
		request.setHelpno("1001");
		// This activity is passed both as the context and as the listener. The returned handle is
		// kept so that a dialog cancel or timeout can abort the request.
		mRequestHandler = HttpRequestInvoker.execute(request, this,
				request.getPostContent(), this);
		showWaitDlg();
	}

	/** HTTP 请求完成后在UI线程调用 在子类请勿实现onHttpRequestCompleted，而是实现 onHttpRequestSucc */
	protected void onHttpRequestSucc(final BaseResult result, int requestTypeId) {
		switch (requestTypeId) {
		case RequestTypeId.QUERYHELP: {
			dismissWaitDlg();
			// This already runs on the UI thread, so runOnUiThread runs the block immediately.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent i = new Intent(RingBaseActivity.this,
							HelpContentViewActivity.class);
					i.putExtra("helpcontent",
							((QueryHelp) result).getHelpcontent());
					mParent.startActivity(i);
				}
			});
			break;
		}
		case RequestTypeId.QUERYABOUT: {
			dismissWaitDlg();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent i = new Intent(RingBaseActivity.this,
							AboutContentActivity.class);
					i.putExtra("about",
							((QueryAbout) result).getAboutcontent());
					mParent.startActivity(i);
				}
			});
			break;
		}
		default:
			break;
		}
	}

	/** 请求关于内容 */
	private void requestAbout() {
		QueryAboutRequest request = new QueryAboutRequest();
		mRequestHandler = HttpRequestInvoker.execute(request, this,
				request.getPostContent(), this);
		showWaitDlg();
	}

	/**
	 * Does nothing while a dialog is showing, so repeated calls never stack dialogs. A dialog that
	 * was created while paused but not yet shown is replaced by a new one. The time value is
	 * passed straight to CustomProgressDialog; the overload without arguments passes 0.
	 */
	protected void showWaitDlg(int time) {
		if ((mWaitDlg == null) || (mWaitDlg != null && !mWaitDlg.isShowing())) {
			mAskShowDlg = true;
			mWaitDlg = new CustomProgressDialog(getParent().getParent(), time);
			mWaitDlg.setOnCancelListener(RingBaseActivity.this);
			mWaitDlg.setOnTimeoutListener(this);
			if (mShowDlg) {
				mWaitDlg.show();
				mAskShowDlg = false;
			}
		}
	}

	protected void showWaitDlg() {
		showWaitDlg(0);
	}

	/**
	 * Clearing the reference lets the next showWaitDlg build a new dialog and stops onResume from
	 * showing a dismissed one.
	 */
	protected void dismissWaitDlg() {
		if (mWaitDlg != null) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}

	/**
	 * Pushes the intent into the parent content group under the given id, with -1, -1 as in the
	 * other addActivity calls.
	 */
	protected void startMyActivity(String id, Intent i) {
		((TabContentActivityGroup)getParent()).addActivity(id, i, -1, -1);
	}
	
	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
		dlg.cancel();
		if (mWaitDlg == dlg) {
			if (mRequestHandler != null) {
				mRequestHandler.cancel();
				mRequestHandler = null;
			}
		}
		Toast.makeText(this, getString(R.string.network_timeout),
				Toast.LENGTH_SHORT).show();
	}

	/** 请求注销 */
	protected void requestLogout() {
		// Logout only changes local state: the config login status becomes "0" and listeners are
		// told the user is logged out with an empty caller. The frame group's listener acts only
		// on a login, so it ignores this; the login screen then opens with the switch-user request
		// code.
		App.getInstance().getConfig().setLoginStatus("0");
		LoginStatusNotifier.getInstance().notifyLoginStatusChanged(false, "");
		mParent.login(RingFrameActivityGroup.SWITCH_USER_WHEN_LOGIN);
	}
}
