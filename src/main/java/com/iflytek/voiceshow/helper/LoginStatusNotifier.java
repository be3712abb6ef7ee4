/*
 * Holds a lazily created shared list of login-state listeners and passes each login change to all
 * of them. unInit empties the list and drops the instance, so a later getInstance starts with no
 * listeners.
 */
package com.iflytek.voiceshow.helper;

import java.util.ArrayList;
import java.util.List;

public class LoginStatusNotifier {
	public interface LoginStatusChangedListener {
		public void onLoginStatusChanged(boolean isLogin, String mobile);
	}
	
	private List<LoginStatusChangedListener> mList;
	private static LoginStatusNotifier mInstance = null;
	private LoginStatusNotifier() {
		mList = new ArrayList<LoginStatusChangedListener>();
	}
	
	public void unInit() {
		mList.clear();
		mInstance = null;
	}
	
	public static LoginStatusNotifier getInstance() {
		if (mInstance == null) {
			mInstance = new LoginStatusNotifier();
		}
		return mInstance;
	}
	
	public void addListener(LoginStatusChangedListener listener) {
		// Ignores a listener already in the list, by equals, so none is called twice for one
		// event.
		if (mList.indexOf(listener) < 0) {
			mList.add(listener);
		}
	}
	
	public void removeListener(LoginStatusChangedListener listener) {
		mList.remove(listener);
	}
	
	public void notifyLoginStatusChanged(boolean isLogin, String mobile) {
		// Loops over a copy, so a callback may add or remove listeners without affecting this
		// loop.
		List<LoginStatusChangedListener> list = new ArrayList<LoginStatusChangedListener>(mList);
		for (int i = 0; i < list.size(); ++i) {
			list.get(i).onLoginStatusChanged(isLogin, mobile);
		}
	}
}
