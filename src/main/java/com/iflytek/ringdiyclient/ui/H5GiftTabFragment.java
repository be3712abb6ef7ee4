/*
 * A web view tab that hides the title layout, loads the gift page address from GlobalConfigCenter,
 * and lets the back key walk the page history. The base WebViewFragment supplies the layout id,
 * view setup, web view building and the loading hook that these overrides call.
 */
package com.iflytek.ringdiyclient.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.webview.WebViewFragment;

public class H5GiftTabFragment extends WebViewFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNeedTitlelLayout = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutID(), null);
        initView(root);
        buildWebView(mWebViewLayout);
        return root;
    }

    @Override
    protected void requestOrLoadData() {
        super.requestOrLoadData();
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
            // The URL is read from config on each load, so a changed gift tab address is picked up
            // the next time data is requested. A null web view skips loading, but the page event
            // is still logged.
            mUrl = GlobalConfigCenter.getInstance().getGiftTabUrl();
            mWebView.loadUrl(mUrl);
        }
        StatsHelper.onOptPageEvent("ft02010",null,null);
    }

    @Override
    public boolean onKeyBack() {
        // Returns true when the key was used to go back in web history, and false so the caller
        // handles back itself.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return false;
    }

}
