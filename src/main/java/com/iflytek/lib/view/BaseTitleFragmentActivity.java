/*
 * Sets up the title bar once the base activity has created: the back arrow forwards to
 * onBackPressed, and the text shows the hosted fragment's getTitle.
 */
package com.iflytek.lib.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * BaseFragmentActivity with a title bar: a back button and the hosted fragment's title.
 */
public class BaseTitleFragmentActivity extends BaseFragmentActivity {
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTv = (TextView) findViewById(R.id.lib_view_title_tv);
        findViewById(R.id.lib_view_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Does nothing while no BaseFragment is hosted; call refreshTitle again when the fragment
        // or its title changes.
        refreshTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lib_view_activity_title_fragment;
    }

    /**
     * Shows the hosted fragment's current title.
     */
    public void refreshTitle() {
        // Guards calls made before onCreate has found the title view, or while the hosted fragment
        // is of another type.
        if (mTitleTv != null && mFragment instanceof BaseFragment) {
            mTitleTv.setText(((BaseFragment<?>) mFragment).getTitle());
        }
    }
}
