/*
 * Sets a layout with a container, then either reuses the fragment the manager already holds there
 * or creates one from the class name in the intent. It finishes when no class name is given. A
 * BaseFragment gets the back press and the back key-down first, and the activity handles them only
 * when it returns false.
 */
package com.iflytek.lib.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * Hosts the Fragment whose class is named by the extra "fragment_class_name"; the intent's extras
 * become its arguments. The back key goes to the fragment first.
 */
public class BaseFragmentActivity extends BaseActivity {
    public static final String EXTRA_FRAGMENT_CLASS_NAME = "fragment_class_name";

    protected Context mContext;
    protected BaseActivity mActivity;
    protected Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        setContentView(getLayoutId());
        // When the activity is recreated, the manager restores the fragment into the container, so
        // looking it up first avoids adding a second copy.
        mFragment = getSupportFragmentManager().findFragmentById(R.id.lib_view_fragment_container);
        if (mFragment == null) {
            String name = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS_NAME);
            if (name == null) {
                finish();
                return;
            }
            // commitNow adds the fragment at once, so getFragment returns it when onCreate ends.
            mFragment = Fragment.instantiate(this, name, getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.lib_view_fragment_container, mFragment).commitNow();
        }
    }

    /**
     * A subclass may return another layout, but it must hold a view with the id
     * lib_view_fragment_container.
     */
    protected int getLayoutId() {
        return R.layout.lib_view_activity_fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    @Override
    public void onBackPressed() {
        if (mFragment instanceof BaseFragment && ((BaseFragment<?>) mFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is offered, and only to a BaseFragment; any other key, or any other
        // fragment type, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mFragment instanceof BaseFragment
                && ((BaseFragment<?>) mFragment).onKeyBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
