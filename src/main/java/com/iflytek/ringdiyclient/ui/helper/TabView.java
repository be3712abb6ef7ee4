package com.iflytek.ringdiyclient.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One bottom tab of the home screen: its views and the page index it selects.
 */
public class TabView {
    public View mRootView;
    public ImageView mTabIv;
    public TextView mTabTv;
    public View mRPView;
    public int mIndex = -1;
}
