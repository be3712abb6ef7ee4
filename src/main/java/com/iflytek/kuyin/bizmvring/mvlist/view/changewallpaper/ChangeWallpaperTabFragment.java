/*
 * Builds a four-tab pager for picking a live wallpaper, hosting a tab strip over a ViewPager. Each
 * page is a list fragment supplied by the router's MV ring implementation. The pages get argument
 * bundles that differ only in from_page, 1 to 4. All four share the caller's entry stats and the
 * current user id. onCreateView must inflate and look up the views before initFragment runs,
 * because initFragment attaches the adapter to them.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.changewallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;
import com.iflytek.lib.view.BaseListFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class ChangeWallpaperTabFragment extends BaseFragment {

    // 顶部的导航栏
    private SlidingTabLayout mSlidingTabLayout;
    // 对应的Fragment的ViewPager
    private ViewPager mViewPager;
    // 存储对应Fragment的集合
    private ArrayList<Fragment> mFragmentList;

    @Override
    public String getTitle() {
        return "更换动态壁纸";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_mv_fragment_changewallpapertab, null);
        initView(view);
        initFragment();
        return view;
    }

    /**
     * Casts assume the layout's pager_indicator and viewpager ids are a SlidingTabLayout and a
     * ViewPager.
     */
    private void initView(View view) {
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.pager_indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
    }

    private void initFragment() {
        // The caller must supply arguments; the entry stats read here are passed unchanged into
        // every page's bundle.
        Bundle bundle = getArguments();
        StatsEntryInfo entryInfo = (StatsEntryInfo) bundle.getSerializable("bundle_argument_entry_stats");

        mFragmentList = new ArrayList<>();
        // Titles pair with fragments by index, so this order must match the add order below:
        // from_page 1 gets the first title and from_page 4 gets the last.
        String[] titles = new String[]{"推荐", "DIY", "收藏", "设置历史"};
        IMVRing mvRing = Router.getInstance().getMVRingImpl();
        // When the router has no MV ring implementation, no page is added and the adapter receives
        // an empty fragment list.
        if (null != mvRing) {
            // 推荐（动态壁纸列表页面→推荐）
            BaseListFragment fragment_Recommend = mvRing.getChangeMVListFragment();
            Bundle bundle_Recommend = new Bundle();
            // from_page is the value that tells the four pages apart; the other keys, including
            // change_is_wallpaper set to true, are the same on all four.
            bundle_Recommend.putInt("from_page", 1);
            bundle_Recommend.putString("queryed_userid", UserMgr.getInstance().getUsId());
            bundle_Recommend.putBoolean("change_is_wallpaper", true);
            bundle_Recommend.putSerializable("bundle_argument_entry_stats", entryInfo);
            fragment_Recommend.setArguments(bundle_Recommend);
            mFragmentList.add(fragment_Recommend);

            // DIY（动态壁纸列表页面→DIY）
            BaseListFragment fragment_DIY = mvRing.getChangeMVListFragment();
            Bundle bundle_DIY = new Bundle();
            bundle_DIY.putInt("from_page", 2);
            bundle_DIY.putString("queryed_userid", UserMgr.getInstance().getUsId());
            bundle_DIY.putBoolean("change_is_wallpaper", true);
            bundle_DIY.putSerializable("bundle_argument_entry_stats", entryInfo);
            fragment_DIY.setArguments(bundle_DIY);
            mFragmentList.add(fragment_DIY);

            // 收藏（动态壁纸列表页面→收藏）
            BaseListFragment fragment_Collected = mvRing.getChangeMVListFragment();
            Bundle bundle_Collected = new Bundle();
            bundle_Collected.putInt("from_page", 3);
            bundle_Collected.putString("queryed_userid", UserMgr.getInstance().getUsId());
            bundle_Collected.putBoolean("change_is_wallpaper", true);
            bundle_Collected.putSerializable("bundle_argument_entry_stats", entryInfo);
            fragment_Collected.setArguments(bundle_Collected);
            mFragmentList.add(fragment_Collected);

            // 设置历史（动态壁纸列表页面→设置历史）
            BaseListFragment fragment_SetHistory = mvRing.getChangeMVListFragment();
            Bundle bundle_SetHistory = new Bundle();
            bundle_SetHistory.putInt("from_page", 4);
            bundle_SetHistory.putString("queryed_userid", UserMgr.getInstance().getUsId());
            bundle_SetHistory.putBoolean("change_is_wallpaper", true);
            bundle_SetHistory.putSerializable("bundle_argument_entry_stats", entryInfo);
            fragment_SetHistory.setArguments(bundle_SetHistory);
            mFragmentList.add(fragment_SetHistory);
        }
        // 创建适配器
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
        adapter.setTitles(Arrays.asList(titles));
        mViewPager.setAdapter(adapter);
        // Binding has to follow setAdapter, because the tab strip builds its tabs from the pager's
        // adapter.
        mSlidingTabLayout.setViewPager(mViewPager);
    }
}
