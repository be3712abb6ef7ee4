/*
 * A content group that walks back through its page stack: switchPrevActivity restarts the previous
 * page, destroys the current one and drops its view, or ends the app when one page or none is
 * left. Results passed in go on to the current page when it is a BaseActivity.
 */
package com.iflytek.tabframework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.animation.AnimationUtils;

import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;

public abstract class TabContentActivityGroup extends BaseActivityGroup {

	
	public void switchPrevActivity(boolean anim) {
		if (mStack.size() <= 1) {
			exitApp();
			return;
		}

		// The class of the page below the top is read to build a single-top intent, so the manager
		// can hand the intent to the existing instance rather than recreate it.
		Class<? extends Activity> cls = (Class<? extends Activity>) getLocalActivityManager()
				.getActivity(mStack.getPrev()).getClass();
		final Intent i = new Intent();
		i.setClass(this, cls);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		destroy(mStack.peek());

		getLocalActivityManager().startActivity(mStack.getPrev(), i);

		int sdk_version = Build.VERSION.SDK_INT;
		if (anim && sdk_version >= 5) {
			try {
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}

		// The flipper moves to the previous view before its last child, the destroyed page's view,
		// is removed; the pop then shrinks the stack along with the flipper.
		mFlipper.showPrevious();
		mFlipper.removeViewAt(mFlipper.getChildCount() - 1);

		mStack.pop();
	}

	protected void exitApp() {
		TabFrameworkActivityGroup parent = (TabFrameworkActivityGroup) getParent();
		parent.exitApp();
	}
	
	public void handleActivityResult(int requestCode, int resultCode, Intent data){
		IFlytekLog.e("taglog", "act result");
		Activity act = getCurrentActivity();
		if (act != null){
			if (act instanceof BaseActivity){
				BaseActivity ba = (BaseActivity)act;
				ba.handleActivityResult(requestCode, resultCode, data);
			}else {
				IFlytekLog.e("ERROR", "handleActivityResult: activity is "+act.getClass().getName());
			}
		}
	}
	
}
