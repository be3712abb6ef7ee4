/*
 * Feeds a ViewPager from a list of ready-made grid views. Each page is added to the container when
 * it is instantiated and removed when it is destroyed. The view itself is the page key, so
 * isViewFromObject compares by identity.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Pages of the gift dialog, one gift grid each.
 */
public class MVGiftPageAdapter extends PagerAdapter {

    private List<GridView> mPages;

    public MVGiftPageAdapter(List<GridView> pages) {
        mPages = pages;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return mPages == null ? 0 : mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mPages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
