/*
 * Hosts the works-management tab, a WebViewActivity opened on the ring_url_my_work address, and on
 * resume titles the parent frame from the current child's ID.
 */
package com.iflytek.voiceshow;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.tabframework.TabContentActivityGroup;

public class RingWorksManageActivityGroup extends TabContentActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayout(R.layout.childgrouplayout, R.id.child_rootlayout, R.id.childflipper);
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		intent.putExtra("target_url", this.getString(R.string.ring_url_my_work));
        addActivity("RingWorksManageActivity", intent, -1, -1);
	}

	@Override
	protected void onResume() {
		// A LoginActivity on top is dismissed first so the title comes from the child underneath.
		// This class does not override switchPrevActivity, so the LoginStatusNotifier call that
		// the other groups add is not made here.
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
            // Children other than help, about and feedback show the plain ringmgr string, with no
            // formatting.
            String title = this.getString(R.string.ringmgr);
    		((RingFrameActivityGroup) this.getParent()).setPageTitle(title);
        }
		
		
		super.onResume();
	}
}
