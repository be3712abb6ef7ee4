/*
 * Content group for the daily change tab: its first child is a WebViewActivity that loads the page
 * named by a string resource. On resume it picks the frame's page title from the id of the current
 * child, using the help, about and feedback titles for those ids and the daily title otherwise.
 * Going back one child re-broadcasts the current login state and caller.
 */
package com.iflytek.voiceshow;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.tabframework.TabContentActivityGroup;
import com.iflytek.voiceshow.helper.LoginStatusNotifier;

public class RingEveryDayActivityGroup extends TabContentActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.childgrouplayout, R.id.child_rootlayout, R.id.childflipper);
		Intent i = new Intent();
		i.setClass(this, WebViewActivity.class);
		// The page address travels in the target_url extra, the same key the frame group uses for
		// the web login page.
		i.putExtra("target_url", getString(R.string.ring_url_daychange));
		addActivity("RingEveryDayActivity", i, -1, -1);
	}

	@Override
	protected void onResume() {
		RingFrameActivityGroup group = (RingFrameActivityGroup)getParent();
		if(getCurID() == "help") {
			group.setPageTitle(getString(R.string.help));
		}else if(getCurID() == "about") {
			group.setPageTitle(getString(R.string.about));
		}else if(getCurID() == "feedback") {
			group.setPageTitle(getString(R.string.feedback));
		}else {
			// The ring string fills the placeholder in the daily title format.
			String title = String.format(getString(R.string.ringeveryday), getString(R.string.ring));
			((RingFrameActivityGroup)getParent()).setPageTitle(title);
		}
		
		super.onResume();
	}
	
	@Override
	public void switchPrevActivity(boolean anim) {
		super.switchPrevActivity(anim);
		// Login state and caller are read fresh from the config after the switch, so listeners see
		// the child that is now current.
		LoginStatusNotifier.getInstance().notifyLoginStatusChanged(App
				.getInstance().getConfig().isLogin(), App.getInstance()
				.getConfig().getCaller());
	}
}
