/*
 * Pager adapter over a fixed list of ready-made views, with each page taking 0.9 of the pager
 * width so the next page can peek in. A view is added to the container when instantiated and
 * removed when destroyed. The view itself is the page key, and isViewFromObject compares it by
 * identity.
 */
package com.iflytek.kuyin.bizuser.vip.vipcenter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;

public class VipCenterViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> mViews;

    public VipCenterViewPagerAdapter(ArrayList<View> views) {
        this.mViews = views;
    }

    @Override
    public float getPageWidth(int position) {
        return 0.9f;
    }

    @Override
    public int getCount() {
        return ListUtils.size(mViews);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A null list or an out-of-range position adds nothing and returns null as the page key.
        if (mViews != null && position < mViews.size()) {
            container.addView(mViews.get(position));
            return mViews.get(position);
        } else {
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
            Object object) {
        container.removeView((View) object);
    }
}
