/*
 * Fragment with a search bar above two pager tabs, recommend and category, joined to a sliding tab
 * strip. The search bar shows a hot search word fetched through the router's search module and
 * opens text search through that module when tapped. Both steps are skipped when the module is
 * absent. initFragments must run after the pager and tab strip are found, because it attaches the
 * adapter to the pager and the pager to the strip.
 */
package com.iflytek.ringres.recommend;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.inter.search.ISearch;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;
import com.iflytek.ringres.R;
import com.iflytek.ringres.category.CategoryListFragment;

import java.util.ArrayList;
import java.util.List;

public class RecommendCategoryFragment extends BaseFragment implements View.OnClickListener {
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private View mSearchView;
    private TextView mSearchTv;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent, so the root layout params in the XML are not applied.
        View rootView = layoutInflater.inflate(R.layout.biz_ring_fragment_recommend_category, null);
        mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.pager_indicator);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        //hot search word
        mSearchView = rootView.findViewById(R.id.search_layout);
        mSearchTv = (TextView) mSearchView.findViewById(R.id.tv_search);
        ISearch iSearch = Router.getInstance().getISearch();
        if (null != iSearch) {
            iSearch.requestSearchHotWord(new ISearch.OnGetSearchHotWordListener() {
                @Override
                public void onGetSearchHotWord(Word word) {
                    // A null word leaves the search text as it was.
                    if (null != word) {
                        mSearchTv.setText("大家都在搜 " + word.w);
                    }
                }
            });
        }
        mSearchView.setOnClickListener(this);
        initFragments();
        return rootView;
    }

    private void initFragments() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        RecommendTabFragment recommendTabFragment = new RecommendTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("layout_type", "3");
        recommendTabFragment.setArguments(bundle);
        fragments.add(recommendTabFragment);
        fragments.add(new CategoryListFragment());
        // Titles are added in the same order as the fragments, so 推荐 labels the recommend tab and
        // 分类 the category list.
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("推荐");
        tabTitles.add("分类");
        BaseFragmentPagerAdapter fragmentPagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments);
        fragmentPagerAdapter.setTitles(tabTitles);
        mViewPager.setAdapter(fragmentPagerAdapter);
        // The adapter must already be set, since the tab strip builds its tabs from the pager's
        // adapter.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onClick(View view) {
        if (view == mSearchView) {
            ISearch iSearch = Router.getInstance().getISearch();
            if (null != iSearch) {
                // Search is opened with a fixed StatsEntryInfo as its entry source.
                iSearch.startTextSearch(getContext(), new StatsEntryInfo("0201", "8", null));
            }
        }
    }
}
