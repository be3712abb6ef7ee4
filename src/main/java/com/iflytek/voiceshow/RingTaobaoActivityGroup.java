/*
 * Hosts a tab that shows a web page in WebViewActivity, opened with the ring_url_taobao string as
 * its target_url extra. On resume it first leaves a LoginActivity child, then titles the parent
 * frame from whichever child is current. Each step back re-broadcasts the login state from the app
 * config.
 */
package com.iflytek.voiceshow;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.tabframework.TabContentActivityGroup;
import com.iflytek.voiceshow.helper.LoginStatusNotifier;

public class RingTaobaoActivityGroup extends TabContentActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayout(R.layout.childgrouplayout, R.id.child_rootlayout, R.id.childflipper);
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		intent.putExtra("target_url", this.getString(R.string.ring_url_taobao));
		addActivity("RingTaoBaoActivity", intent, -1, -1);
	}

	@Override
	protected void onResume() {
		
		// Leaving a login screen before getCurID is read makes the title below match the child
		// returned to, and the overridden switchPrevActivity also pushes the login state.
		Class<?> cls = this.getLocalActivityManager().getCurrentActivity().getClass();
		if (cls == LoginActivity.class) {
			this.switchPrevActivity(false);
		}
		
		if (this.getCurID() == "help") {
            ((RingFrameActivityGroup) this.getParent())
                    .setPageTitle(this.getString(R.string.help));
        } else if (this.getCurID() == "about") {
            ((RingFrameActivityGroup) this.getParent())
                    .setPageTitle(this.getString(R.string.about));

        }else if (this.getCurID() == "feedback") {
            ((RingFrameActivityGroup) this.getParent())
                    .setPageTitle(this.getString(R.string.feedback));
        }else {
            // The ringtaobao string is a format pattern, and its placeholder is filled with the
            // ring string.
            String title = String.format(this.getString(R.string.ringtaobao), this.getString(R.string.ring)) ;
    		((RingFrameActivityGroup) this.getParent()).setPageTitle(title);
        }
		
		super.onResume();
	}
	
	@Override
	public void switchPrevActivity(boolean isBack) {
	    super.switchPrevActivity(isBack);
	    LoginStatusNotifier.getInstance().notifyLoginStatusChanged( App.getInstance().getConfig().isLogin(), App.getInstance().getConfig().getCaller());
	}
}
