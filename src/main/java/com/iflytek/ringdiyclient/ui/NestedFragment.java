/*
 * Shows a set of child fragments as swipeable tabs. onCreate loads tab entries from an XML config
 * through HomeTabPageMgr, and those entries already hold their fragment instances. onCreateView
 * inflates the layout and then calls initFragments, which builds a pager adapter from the entries
 * and links the tab strip to the pager. The entries must be loaded before the view is created,
 * since initFragments reads mTabEntries.
 */
package com.iflytek.ringdiyclient.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.helper.HomeTabPageMgr;
import com.iflytek.ringdiyclient.ui.helper.TabPageEntry;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 嵌套Tab页面
 */
public class NestedFragment extends BaseFragment {

    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ArrayList<TabPageEntry> mTabEntries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entries come back already initialized, with the invalid ones removed, so each one here
        // has a fragment and a class name.
        mTabEntries = HomeTabPageMgr.startLoadConfig(getContext(), R.xml.nestedpage_config);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View viewRoot = inflater.inflate(R.layout.fragment_nested, null);
        mSlidingTabLayout = (SlidingTabLayout) viewRoot.findViewById(R.id.pager_indicator);
        mViewPager = (ViewPager) viewRoot.findViewById(R.id.viewpager);

        // 加载tab页面
        initFragments();

        return viewRoot;
    }

    private void initFragments() {
        // With no entries the pager gets no adapter and the tab strip is never bound, which leaves
        // the tabs empty.
        if (ListUtils.isNotEmpty(mTabEntries)) {
            int count = ListUtils.size(mTabEntries);
            ArrayList fragments = new ArrayList<>(count);
            String[] titles = new String[count];
            // Fragments and titles are filled in the same index order, so tab i is labelled with
            // the name of page i.
            for (int i = 0; i < count; i++) {
                fragments.add(mTabEntries.get(i).mFragment);
                titles[i] = mTabEntries.get(i).name;
            }
            BaseFragmentPagerAdapter pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(),
                    fragments);
            pagerAdapter.setTitles(Arrays.asList(titles));
            mViewPager.setAdapter(pagerAdapter);
            // The tab strip is bound after the adapter and titles are set, so it can read the page
            // titles from the pager.
            mSlidingTabLayout.setViewPager(mViewPager);
        }
    }
}
