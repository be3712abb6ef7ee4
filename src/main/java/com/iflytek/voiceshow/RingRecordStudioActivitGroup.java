/*
 * Hosts the ring-recording tab. On creation it lays out a child flipper and opens
 * RingRecordActivity as the first child. On each resume it sets the parent frame's title from the
 * current child's ID. Whenever it steps back to a previous child, it re-broadcasts the app's login
 * state.
 */
package com.iflytek.voiceshow;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.tabframework.TabContentActivityGroup;
import com.iflytek.voiceshow.helper.LoginStatusNotifier;

public class RingRecordStudioActivitGroup extends TabContentActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayout(R.layout.childgrouplayout, R.id.child_rootlayout,
				R.id.childflipper);
		Intent intent = new Intent();
		intent.setClass(this, RingRecordActivity.class);
		addActivity("RingRecordActivity", intent, -1, -1);
	}

	
	@Override
	protected void onResume(){
        // The parent must be a RingFrameActivityGroup or these casts throw. The help, about and
        // feedback children get their own titles, and any other child shows the ring-record title.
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
            ((RingFrameActivityGroup)getParent()).setPageTitle(getString(R.string.ringrecord));
        }
	    
		super.onResume();
	}

    @Override
    public void switchPrevActivity(boolean isBack) {
        super.switchPrevActivity(isBack);
        LoginStatusNotifier.getInstance().notifyLoginStatusChanged( App.getInstance().getConfig().isLogin(), App.getInstance().getConfig().getCaller());
    }
}
