/*
 * A tab page activity that tracks whether it is paused and maps the back key to its host: a
 * content group steps back one page, while a page placed directly in the tab framework group ends
 * the app. getContext climbs the parent chain to find the enclosing tab framework group.
 */
package com.iflytek.tabframework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.utility.IFlytekLog;

public class TabContentActivity extends Activity {
	/**
	 * Set in onPause and cleared in onResume, so it reads false before the first pause.
	 */
	private boolean mIsPaused = false;

	@Override
	protected void onPause() {
		super.onPause();
		mIsPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsPaused = false;
	}

	// 是否被激活，Activity和某些View的同名方法还与一般理解的active有些差别
	public boolean isActivate() {
		return !mIsPaused;
	}

	public boolean isPaused() {
		return mIsPaused;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseActivityGroup parent = (BaseActivityGroup) getParent();
			if (parent instanceof TabContentActivityGroup) {
				TabContentActivityGroup pag = (TabContentActivityGroup) parent;
				// 返回键事件不做动画
				pag.switchPrevActivity(false);
			} else if (parent instanceof TabFrameworkActivityGroup) {
				exitApp();
			}
			// Back is consumed whatever the parent is, including no parent at all.
			handled = true;

		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	public void exitApp() {
		TabFrameworkActivityGroup parent = (TabFrameworkActivityGroup) getParent();
		parent.exitApp();
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data){
		IFlytekLog.e("taglog", "act result");
		
	}
	
	/**
	 * 获取当前Activity所在Activity树的TabFrameworkActivityGroup，
	 * 找不到时返回自身。
	 */
	public Context getContext() {
		Context ctx = this.getParent();
		// Each pass moves one level up the parent chain; a null parent ends the loop and falls
		// back to this activity.
		while (null != ctx) {
			 if (ctx instanceof TabFrameworkActivityGroup) {
				 return ctx;
			 } else {
				 ctx = ((Activity) ctx).getParent();
			 }
		}
		 
		return this;
	}
}
