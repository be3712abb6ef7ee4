/*
 * The top-level group holding a tab bar and the tab pages below it. Tab views go into a container
 * found by initTabLayout; switchToTab brings an already-added page back by id or stack index;
 * onActivityResult routes results to the current page, which a content group passes one level
 * further down; exitApp finishes this activity and kills the process.
 */
package com.iflytek.tabframework;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.utility.IFlytekLog;

/***
 * 定义一组分标签子界面：标签+各标签对应子界面
 * */

public abstract class TabFrameworkActivityGroup extends BaseActivityGroup {

	private ViewGroup mTabLayout;
	private boolean mSwitchTabEnable = true;

	public TabFrameworkActivityGroup() {
		mTabLayout = null;
	}

	/**
	 * If the id is not found, later tab adds and clears do nothing.
	 */
	protected void initTabLayout(int tabId) {
		mTabLayout = (ViewGroup) findViewById(tabId);
	}

	protected void clearTabsView() {

		if (null != mTabLayout) {
			mTabLayout.removeAllViews();
		}
	}

	protected void addTabLayou(View v,
			android.view.ViewGroup.LayoutParams params) {
		if (null != mTabLayout) {
			mTabLayout.addView(v, params);
		}
	}

	protected void addTabLayout(int tId,
			android.view.ViewGroup.LayoutParams params) {
		View v = LayoutInflater.from(this).inflate(tId, null);

		addTabLayou(v, params);
	}

	public void switchToTab(String id) {
		int index = mStack.search(id);
		Intent intent = new Intent();
		switchActivity(id, index, intent);
	}

	public void switchToTab(int index) {
		Intent intent = new Intent();
		String id = mStack.get(index);
		switchActivity(id, index, intent);
	}

	public void exitApp() {
		finish();
		// Killing the process right after finish ends the app at once rather than leaving it
		// running.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void switchActivity(String id, int index, Intent intent) {
		if (index != -1) {

			Activity act = getLocalActivityManager().getActivity(id);

			// Nothing happens when the id is unknown to the manager or its page is already
			// current, so the shown page never gets the intent again.
			if ((act != null)
					&& (act != getLocalActivityManager().getCurrentActivity())) {
				Class<? extends Activity> cls = (Class<? extends Activity>) act
						.getClass();
				intent.setClass(this, cls);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				getLocalActivityManager().startActivity(id, intent);

				// The flipper index counts back from the end of the stack: with three pages and
				// index 0 it shows child 2.
				mFlipper.setDisplayedChild(mStack.size() - 1 - index);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Activity act = getCurrentActivity();
		if (act != null){
			if (act instanceof TabContentActivityGroup){
				TabContentActivityGroup tag = (TabContentActivityGroup)act;
				tag.handleActivityResult(requestCode, resultCode, data);
			}else if (act instanceof TabContentActivity){
				TabContentActivity tca = (TabContentActivity)act;
				tca.handleActivityResult(requestCode, resultCode, data);
			}else {
				IFlytekLog.e("ERROR", "onActivityResult: activity is "+act.getClass().getName());
			}
		}
	}
	
	public void setTabSwitchEnable(boolean isEnable){
		mSwitchTabEnable = isEnable;
	}
	
	public boolean getTabSwitchEnable(){
		return mSwitchTabEnable;
	}
}
