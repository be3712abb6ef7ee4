/*
 * Content group for the ring editing tab, which seeds itself with RingEditActivity when created.
 * On resume it sets the frame's page title from the id of its current child: help, about and
 * feedback each get their own title, and any other id gets the ring editor title. Going back one
 * child re-broadcasts the login state and caller read from the config.
 */
package com.iflytek.voiceshow;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.tabframework.TabContentActivityGroup;
import com.iflytek.voiceshow.helper.LoginStatusNotifier;

public class RingEditActivityGroup extends TabContentActivityGroup {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The child layout and flipper ids must be set before addActivity can show a child.
		initLayout(R.layout.childgrouplayout, R.id.child_rootlayout, R.id.childflipper);
		Intent i = new Intent();
		i.setClass(this, RingEditActivity.class);
		addActivity("RingEditActivity", i, -1, -1);
	}

	
	protected void onResume() {
		RingFrameActivityGroup group = (RingFrameActivityGroup)getParent();
		if(getCurID() == "help") {
			group.setPageTitle(getString(R.string.help));
		}else if(getCurID() == "about") {
			group.setPageTitle(getString(R.string.about));
		}else if(getCurID() == "feedback") {
			group.setPageTitle(getString(R.string.feedback));
		}else {
			// The ring string fills the placeholder in the editor title format.
			String title = String.format(getString(R.string.ringediter), getString(R.string.ring));
			((RingFrameActivityGroup)getParent()).setPageTitle(title);
		}
		
		// The title is set before the superclass resume runs.
		super.onResume();
	}

	@Override
	public void switchPrevActivity(boolean anim) {
		super.switchPrevActivity(anim);
		// Called after the switch, so the frame group's listener checks the child that is now
		// current.
		LoginStatusNotifier.getInstance().notifyLoginStatusChanged(App
				.getInstance().getConfig().isLogin(), App.getInstance()
				.getConfig().getCaller());
	}
}
