/*
 * Abstract base for list screens inside a tab. onCreate sets the shared list layout and stores its
 * pull-to-refresh list, ad banner, close button, ad container and tip image in protected fields.
 * Subclasses must call super.onCreate before they use those fields. onPause and onResume forward
 * to UmengManager.
 */
package com.iflytek.voiceshow;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.tabframework.TabContentActivity;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.UmengManager;

public abstract class BaseListActivity extends TabContentActivity {

	public static final String UPDATE_TAG = "update_tag";

	protected ImageButton mCloseAd;
	protected ImageView mAdView;
	protected FrameLayout mAdLayout;
	protected RelativeLayout mRoot;
	protected DropDownToRefreshListView mListView;
	protected ImageView mTipImage;
	/**
	 * Not set anywhere in this class.
	 */
	protected boolean mAbleUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_list_layout);

		mRoot = (RelativeLayout) findViewById(R.id.baseroot);
		mListView = (DropDownToRefreshListView) findViewById(R.id.base_pulllist);
		mCloseAd = (ImageButton) findViewById(R.id.btn_close_ad);
		mAdView = (ImageView) findViewById(R.id.ad_banner);
		mAdLayout = (FrameLayout) findViewById(R.id.ad_layout);
		mTipImage = (ImageView) findViewById(R.id.script_tip_img);
	}

	/**
	 * 设置拖动
	 * 
	 * @param b
	 */
	public void setPullEnabled(boolean b) {
		// Before onCreate has run, the list is null, so the call logs an error and does nothing
		// instead of throwing.
		if (mListView != null) {
			mListView.setPullEnabled(b);
		} else {
			IFlytekLog.e("BaseListActivity", "列表尚未创建");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengManager.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengManager.onResume(this);
	}

	/**
	 * Both hooks are left to subclasses, and this class never calls them itself.
	 */
	protected abstract void initPullList();

	protected abstract void initData();
}
