/*
 * Hosts child activities in one window by starting them through the group's LocalActivityManager
 * and placing each one's decor view in a ViewFlipper, while an id stack records the order in which
 * they were added. initLayout must run before addActivity, since it sets the flipper. addActivity
 * pushes and shows a page, destroy tears a page down and scrubs its records from the manager, and
 * dispatchKeyEvent hands back and menu presses to the current child.
 */
package com.iflytek.tabframework;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ViewFlipper;

import com.iflytek.utility.IFlytekLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public abstract class BaseActivityGroup extends ActivityGroup {

	private ViewGroup mRootLayout = null; // 根布局

	protected ViewFlipper mFlipper;
	/**
	 * Ids of the hosted pages in the order added; its size before a push is used as the flipper
	 * index of the new page.
	 */
	protected MyStack<String> mStack;

	public BaseActivityGroup() {
		mStack = new MyStack<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public ViewGroup getRootLayout() {
		return mRootLayout;
	}

	protected void initLayout(int mainlayoutId, int rootId, int flpId) {
		setContentView(mainlayoutId);

		mRootLayout = (ViewGroup) findViewById(rootId);
		mFlipper = (ViewFlipper) findViewById(flpId);
	}

	public boolean destroy(String id) {

		LocalActivityManager lam = getLocalActivityManager();

		if (null != lam) {
			// Passing true also has the manager call finish on the child activity.
			lam.destroyActivity(id, true);
		} else {
			return false;
		}

		// 通过反射把已销毁activity在LocalActivityManager中的记录全部删除
		try {
			Field mActivitiesField = LocalActivityManager.class
					.getDeclaredField("mActivities");

			if (mActivitiesField != null) {
				mActivitiesField.setAccessible(true);
				Map<String, Object> mActivities = (Map<String, Object>) mActivitiesField
						.get(lam);
				if (mActivities != null) {
					mActivities.remove(id);
				}
				Field mActivityArrayField = LocalActivityManager.class
						.getDeclaredField("mActivityArray");
				if (mActivityArrayField != null) {
					mActivityArrayField.setAccessible(true);
					ArrayList<Object> mActivityArray = (ArrayList<Object>) mActivityArrayField
							.get(lam);
					if (mActivityArray != null) {
						for (Object record : mActivityArray) {

							Field idField = record.getClass()
									.getDeclaredField("id");
							if (idField != null) {
								idField.setAccessible(true);
								String _id = (String) idField.get(record);
								if (id.equals(_id)) {
									mActivityArray.remove(record);
									// Iteration stops right after the removal, because continuing
									// a for-each over the list just modified would throw
									// ConcurrentModificationException.
									break;
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// A missing private field or record layout only prints the trace; the method still
			// returns true.
			e.printStackTrace();
		}

		return true;
	}

	public void addActivity(String id, Intent i, int InAnimationId,
			int OutAnimationId) {
		int index = mStack.search(id);
		if (index == -1) { // stack中没有此id，保存此activity的引用
			Window w = getLocalActivityManager().startActivity(id, i);
			// 获得Activity的视图
			View v = w.getDecorView();
			ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			v.setLayoutParams(p);
			// 将此视图加入
			mFlipper.addView(v);

			// The new view's index is the stack size before the push: with two pages already held
			// it is child 2, so it becomes the shown page.
			mFlipper.setDisplayedChild(mStack.size());
			mFlipper.invalidate();

			mStack.push(id);
			
			IFlytekLog.e("taglog", "push:"+id);
		}
	}

	public String getCurID() {
		return getLocalActivityManager().getCurrentId();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP){
			IFlytekLog.e("keylog2", "get volume key event");
		}
		
		// Back and menu key-down events are sent straight to the current child and reported
		// handled; their key-up events and all other keys take the normal route.
		boolean retValue = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			getLocalActivityManager().getCurrentActivity().dispatchKeyEvent(
					event);
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			getLocalActivityManager().getCurrentActivity().dispatchKeyEvent(
					event);
		} else {
			retValue = super.dispatchKeyEvent(event);
		}
		return retValue;
	}

}
