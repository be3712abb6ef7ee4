/*
 * Lets other code switch the home screen's tab by index and read which tab is current.
 */
package com.iflytek.corebusiness.inter;

import android.content.Context;

/**
 * 首页：切换首页 tab
 */
public interface IHome {

    void goBackAndSwithHomeTab(Context context, int tabIndex);

    int getCurrentFragmentIndex(Context context);
}
