/*
 * Loads the video-ring VIP web page into the base web fragment's web view and hides the title bar.
 * The address is read from the global config each time requestOrLoadData runs. The back key steps
 * back through the web history before the host handles it.
 */
package com.iflytek.kuyin.bizuser.vip.videoringvip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.webview.WebViewFragment;

public class VideoRingVipFragment extends WebViewFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off the base fragment's title layout for this page.
		mNeedTitlelLayout = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayoutID(), null);
		initView(rootView);
		buildWebView(mWebViewLayout);
		return rootView;
	}

	@Override
	protected void requestOrLoadData() {
		super.requestOrLoadData();

		if (mWebView != null) {
			mWebView.setVisibility(View.VISIBLE);
			mUrl = GlobalConfigCenter.getInstance().getVideoRingVipUrl();
			mWebView.loadUrl(mUrl);
		}
	}

	@Override
	public boolean onKeyBack() {
		// Returns true only when the web view went back one page; false leaves the back press to
		// the caller.
		boolean ret = false;
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			ret = true;
		}
		return ret;
	}
}
