/*
 * Shows a web page in a fragment. onCreate reads the address, the title and the title-bar flag
 * from the arguments; onCreateView inflates the layout, then initView finds the title and the
 * container, then buildWebView adds a WebView to that container and loads the address. Subclasses
 * can change the layout, the view setup or the WebView through the three protected hooks. The back
 * key goes through page history before it leaves, and onDestroy destroys the WebView.
 */
package com.iflytek.corebusiness.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iflytek.corebusiness.R;
import com.iflytek.lib.view.BaseFragment;

/**
 * 网页页面：地址与标题来自参数 key_webview_url / key_webview_title
 */
public class WebViewFragment extends BaseFragment {
    public static final String KEY_WEBVIEW_URL = "key_webview_url";
    public static final String KEY_WEBVIEW_TITLE = "key_webview_title";
    public static final String KEY_WEBVIEW_NEED_TITLE_LAYOUT = "key_webview_need_title_layout";

    protected WebView mWebView;
    protected String mUrl;
    protected String mTitle;
    /**
     * The title bar shows unless the arguments turn it off.
     */
    protected boolean mNeedTitlelLayout = true;
    protected ViewGroup mWebViewLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString(KEY_WEBVIEW_URL);
            mTitle = args.getString(KEY_WEBVIEW_TITLE);
            // A missing key keeps the title bar, the same as the field's default.
            mNeedTitlelLayout = args.getBoolean(KEY_WEBVIEW_NEED_TITLE_LAYOUT, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutID(), container, false);
        initView(root);
        // Depends on initView having set mWebViewLayout; an override of initView must still assign
        // it.
        buildWebView(mWebViewLayout);
        // A null or empty address leaves the WebView blank instead of loading anything.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
        return root;
    }

    protected int getLayoutID() {
        return R.layout.core_biz_fragment_webview;
    }

    protected void initView(View root) {
        TextView titleTv = (TextView) root.findViewById(R.id.core_biz_webview_title_tv);
        // Hidden with GONE so that it takes no space; the text is still set.
        titleTv.setVisibility(mNeedTitlelLayout ? View.VISIBLE : View.GONE);
        titleTv.setText(mTitle);
        mWebViewLayout = (ViewGroup) root.findViewById(R.id.core_biz_webview_layout);
    }

    protected void buildWebView(ViewGroup parent) {
        // Created in code rather than in the layout, sized to fill the container the layout
        // supplies.
        mWebView = new WebView(parent.getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of opening
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        parent.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onKeyBack() {
        // Steps back through page history first; false lets the caller close the page once no
        // history is left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Nulled after destroy so that a later onKeyBack returns false and does not touch a
            // destroyed view.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
