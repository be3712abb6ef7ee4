/*
 * Home-screen router hooks: one method relaunches HomeTabActivity with a tab index extra, the
 * other reads the current page from its ViewPager.
 */
package com.iflytek.ringdiyclient.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.iflytek.corebusiness.inter.IHome;
import com.iflytek.ringdiyclient.R;

/**
 * Home module of the router: returns to the home screen on a given tab, and tells which tab shows.
 */
public class HomeImpl implements IHome {

    @Override
    public void goBackAndSwithHomeTab(Context context, int tabIndex) {
        Intent intent = new Intent(context, HomeTabActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes activities above an existing HomeTabActivity and
        // hands it this intent through onNewIntent, instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(HomeTabActivity.KEY_SWITCHTAB_INDEX, tabIndex);
        context.startActivity(intent);
    }

    @Override
    public int getCurrentFragmentIndex(Context context) {
        // Returns -1 when the context is not a HomeTabActivity or the pager is not in its layout.
        if (context instanceof HomeTabActivity) {
            ViewPager pager = (ViewPager) ((HomeTabActivity) context).findViewById(R.id.home_tab_viewpager);
            if (pager != null) {
                return pager.getCurrentItem();
            }
        }
        return -1;
    }
}
