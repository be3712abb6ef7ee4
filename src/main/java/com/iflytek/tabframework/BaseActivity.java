/*
 * Makes the back key step back through the page stack of a hosting content group, and gives that
 * group a hook for forwarding activity results.
 */
package com.iflytek.tabframework;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.utility.IFlytekLog;

public class BaseActivity extends Activity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseActivityGroup parent = (BaseActivityGroup) getParent();
			if (parent instanceof TabContentActivityGroup) {
				TabContentActivityGroup pag = (TabContentActivityGroup) parent;
				// 返回键事件不做动画
				pag.switchPrevActivity(false);
			}
			// Back is reported handled even when the parent isn't a content group, so the default
			// back handling never runs.
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
	
	public void handleActivityResult(int requestCode, int resultCode, Intent data){
		IFlytekLog.e("taglog", "act result");
	}
}
